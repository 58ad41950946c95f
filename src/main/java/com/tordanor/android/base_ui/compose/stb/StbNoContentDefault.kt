package com.tordanor.android.base_ui.compose.stb

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.freeworldnora.android.R
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens

/**
 * The message of a stb screen with nothing to show, in the middle of [modifier]'s area (the whole
 * screen by default). With [isShowLogo] the top bar with the logo stays over it, so the message
 * starts below that bar.
 */
@Composable
fun StbNoContentDefault(modifier: Modifier? = null, isShowLogo: Boolean = false) {
    Box(
        modifier = (modifier ?: Modifier.fillMaxSize())
            .padding(top = if (isShowLogo) appDimens.value100dp else 0.dp),
        contentAlignment = Alignment.Center,
    ) {
        StbTextTitle3Bold(
            text = LocalAppLocalizator.current.translateStringRes(R.string.uis_no_content),
            color = appColors.textAndIcons.secondary,
            textAlign = TextAlign.Center,
        )
    }
}

/** The same message called in compiled form: (changed flags, default mask, composer, modifier, logo). */
fun StbNoContentDefault(changed: Int, defaultMask: Int, composer: Composer, modifier: Modifier?, isShowLogo: Boolean) {
    val content: @Composable () -> Unit = {
        StbNoContentDefault(modifier, if (defaultMask and 0b10 != 0) false else isShowLogo)
    }
    @Suppress("UNCHECKED_CAST")
    (content as Function2<Composer, Int, Unit>).invoke(composer, changed)
}

package com.tordanor.android.login_ui.presentation.stb.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

import com.freeworldnora.android.R
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.stb.StbCommonButton
import com.tordanor.android.base_ui.compose.stb.StbTextTitle1Bold

import kotlin.reflect.KFunction1

/**
 * Create a profile at login: a name and a button. A blank name is not sent; a sent one closes the
 * form (updateVisibility(false)) and the use case activates the new profile.
 */
@Composable
fun MobileLoginCreateProfileScreen(updateVisibility: (Boolean) -> Unit, onActionFunc: KFunction1<LoginActionStb, Unit>) {
    val name = remember { mutableStateOf("") }
    Column(verticalArrangement = Arrangement.spacedBy(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        StbTextTitle1Bold(text = LocalAppLocalizator.current.translateStringRes(R.string.create_profile))
        LoginField(name, LocalAppLocalizator.current.translateStringRes(R.string.profile_name))
        StbCommonButton(textId = R.string.create_profile, width = 320.dp, height = 56.dp) {
            if (name.value.isNotBlank()) {
                onActionFunc(LoginActionStb.CreateProfile(name.value.trim()))
                updateVisibility(false)
            }
        }
    }
}

/*
 * Draws a playing recording's channel name, title and air time in a padded column. A second
 * overload runs the same content with an explicit composer and changed flags.
 */
package com.tordanor.android.catchup_ui.presentation.mobile.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.catchup_ui.presentation.common.CatchupPlayerUiState
import kotlin.reflect.KFunction

/** A recording playing on the phone: its channel, title and time (the player plays the state's media object). */
@JvmName("MobileCatchupPlayerScreenContent")
@Composable
fun MobileCatchupPlayerScreen(onAction: (Any?) -> Unit, state: CatchupPlayerUiState.Content, playerAction: KFunction<*>) {
    val programme = state.selectedProgram
    Column(modifier = Modifier.fillMaxSize().padding(appDimens.value16dp)) {
        Text(text = state.selectedCatchup.catchupChannel.name, color = appColors.textAndIcons.secondary)
        // Without a selected programme, the media object's contentTitle is shown instead and the
        // time line is left out.
        Text(text = programme?.name ?: state.mediaObject.contentTitle, color = appColors.textAndIcons.primary)
        if (programme != null) {
            // Programme times are epoch seconds, so they are multiplied by 1000 into the
            // milliseconds the formatter takes.
            Text(text = DateFormatUtils.formProgrammeTimeString(LocalContext.current, programme.startSec * 1000, programme.endSec * 1000), color = appColors.textAndIcons.secondary)
        }
    }
}

/** The same screen called in compiled form: (action, state, player action, composer, changed flags). */
fun MobileCatchupPlayerScreen(onAction: (Any?) -> Unit, state: CatchupPlayerUiState.Content, playerAction: KFunction<*>, composer: Composer, changed: Int) {
    // The composable lambda is invoked as a function of the composer and the changed flags. This
    // draws the three-argument screen above with them.
    val content: @Composable () -> Unit = { MobileCatchupPlayerScreen(onAction, state, playerAction) }
    @Suppress("UNCHECKED_CAST")
    (content as Function2<Composer, Int, Unit>).invoke(composer, changed)
}

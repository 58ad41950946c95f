/*
 * Builds the content of the paid catch-up dialog: the channel name, a paid-content note and two
 * buttons. Both buttons first clear the CrutchDialogController's item, which removes the frame's
 * dialog. The sign-in button then sends CheckPaymentStateAction for this catch-up through
 * onAction.
 */
package com.tordanor.android.ui_mobile.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.tv_core.catchup.Catchup
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.mobile.CrutchDialogController
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size14
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1S14
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B16Bold
import kotlin.reflect.KFunction1

/**
 * The crutch dialog a guest gets on a paid catch-up channel: "sign in to watch" asks the channel's
 * payment state again (which sends a guest to sign in); either button closes the dialog.
 */
@Composable
fun CrutchDialogComponent(catchup: Catchup, controller: CrutchDialogController, onAction: KFunction1<Action, Unit>) {
    // All texts are translated through the app localizator from string resource ids.
    val localizator = LocalAppLocalizator.current
    Column(
        modifier = Modifier.background(appColors.surface.dark1, RoundedCornerShape(appDimens.value12dp)).padding(appDimens.value16dp),
        verticalArrangement = Arrangement.spacedBy(appDimens.value8dp),
    ) {
        TextTitle1B16Bold(text = catchup.catchupChannel.name)
        TextBodyB1Size14(text = localizator.translateStringRes(R.string.uim_content_paid), color = appColors.textAndIcons.secondary)
        // The item is cleared before the action is sent, so the dialog is already gone when the
        // action's result arrives.
        TextButton(onClick = {
            controller.updateCrutchDialogItem(null)
            onAction(CommonAction.CheckPaymentStateAction(catchup = catchup))
        }) { TextLabel1S14(text = localizator.translateStringRes(R.string.sign_in_to_watch)) }
        // Cancel only clears the item and sends no action.
        TextButton(onClick = { controller.updateCrutchDialogItem(null) }) {
            TextLabel1S14(text = localizator.translateStringRes(R.string.uim_cancel))
        }
    }
}

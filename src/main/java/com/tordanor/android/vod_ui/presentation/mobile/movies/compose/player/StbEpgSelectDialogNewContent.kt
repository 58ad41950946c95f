/*
 * Draws the dialog offered when a movie with a partner app ends. It shows a title built around the
 * media object's title, then two buttons. Cancel only clears the dialog controller's current item.
 * Open runs a MobileMoviePlayerPartnerAction built from the partner data, media object, context
 * and that same controller.
 */
package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.player

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.entity.PartnerAppData
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_ui.compose.common.AppLocalizator
import com.tordanor.android.base_ui.compose.mobile.CrutchDialogController

/** At the end of a movie with a partner app: continue there (opens its link) or close. */
@Composable
fun StbEpgSelectDialogNewContent(
    localizator: AppLocalizator,
    partnerAppData: PartnerAppData?,
    dialogCrutchHelper: CrutchDialogController,
    tordanorMediaObject: TordanorMediaObject,
    context: Context,
) {
    // Remembered across recompositions and rebuilt only when the partner data or media object
    // changes; context and the controller are not keys, so a new instance of either alone keeps
    // the old action.
    val openPartner = remember(partnerAppData, tordanorMediaObject) {
        MobileMoviePlayerPartnerAction(partnerAppData, tordanorMediaObject, context, dialogCrutchHelper)
    }
    Column(modifier = Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        // The media object's title is passed as the string resource's format argument.
        Text(text = localizator.translateStringRes(R.string.vod_partner_app_title, tordanorMediaObject.provideTitle()))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Setting the controller's dialog item to null is the whole effect of this button; no
            // action reaches the player or the partner.
            TextButton(onClick = { dialogCrutchHelper.updateCrutchDialogItem(null) }) {
                Text(text = localizator.translateStringRes(R.string.vod_partner_app_cancel))
            }
            TextButton(onClick = openPartner) {
                Text(text = localizator.translateStringRes(R.string.vod_partner_app_open))
            }
        }
    }
}

/*
 * Effect body that keeps the shared dialog controller in step with the "more" flag. When the flag
 * is set, it installs content built from the selected item's description data along with a dismiss
 * callback. Otherwise it clears the controller, so a run with the flag off is what removes the
 * dialog.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_ui.compose.mobile.CrutchDialogController
import com.tordanor.android.base_ui.compose.mobile.CrutchDialogWorkaroundContentEntity

import kotlinx.coroutines.CoroutineScope

class MobileBaseDetailsPosterComponentEffect (
    private val selectedItem: BaseNameEntity,
    private val context: Context,
    private val dialogCrutchHelper: CrutchDialogController,
    private val isMoreActive: MutableState<Boolean>,
    private val updateMoreState: (active: Boolean) -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {

        if (isMoreActive.value) {

            // Description data is formed once per run from the item and context. It is then
            // wrapped in a composable lambda with a fixed group key, and the cast lets it be
            // stored as plain composable content.
            dialogCrutchHelper.updateCrutchDialogItem(
                CrutchDialogWorkaroundContentEntity(
                    composableLambdaInstance(
                        -1746534156, true,
                        accessMobileBaseDetailsPosterComponentEffect(
                            formDescriptionData(
                                selectedItem, context
                            ),
                            updateMoreState
                        )
                    ) as @Composable () -> Unit, {

                        // Dismissing does not clear the controller by itself; it only reports
                        // false through the callback, and clearing happens in the else branch.
                        updateMoreState(false)

                    }, false)
            )

        } else {

            // Null removes any item currently held, whoever installed it.
            dialogCrutchHelper.updateCrutchDialogItem(null)

        }

    }
}

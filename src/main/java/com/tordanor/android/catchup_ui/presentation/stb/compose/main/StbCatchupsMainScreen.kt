/*
 * Lays out the catchup main screen as a top spacer and the category row, followed by a no-content
 * message, the programme grids or a loading screen. The grids read a local copy of the catchups
 * rather than the state directly. A launched effect sets that copy to null and refills it after a
 * short pause whenever the selected category differs, so the loading screen shows in between.
 * Three focus managers and one focus requester are remembered here and handed down to the
 * categories and grids.
 */
package com.tordanor.android.catchup_ui.presentation.stb.compose.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

import com.tordanor.android.base_ui.compose.stb.CustomFocusManager
import com.tordanor.android.base_ui.compose.stb.StbLoadingPlayerScreen
import com.tordanor.android.base_ui.compose.stb.StbNoContentDefault
import com.tordanor.android.base_ui.compose.theme.getAppDimens
import com.tordanor.android.catchup_core.entity.CatchupsDto
import com.tordanor.android.catchup_ui.presentation.common.CatchupMainUiState

import kotlinx.coroutines.delay

import kotlin.reflect.KFunction1

@Composable
fun StbCatchupsMainScreen(
    state: CatchupMainUiState.Content,
    onAction: KFunction1<CatchupMainAction, Unit>,
) {

    // The same requester goes to both the category row and the grids.
    val categoryFocusRequester = remember { FocusRequester() }

    // Each section gets its own remembered manager, kept across recompositions.
    val categoryFocusManager = remember { CustomFocusManager(true) }
    val datesFocusManager = remember { CustomFocusManager(true) }
    val programsTableManager = remember { CustomFocusManager(true) }

    // Local copy of the catchups; while it is null the loading branch is composed.
    val catchupDtoState = remember { mutableStateOf<CatchupsDto?>(null) }
    // Reruns on every new state, but replaces the copy only when it is empty or holds another
    // type. For example, with stored type 3 and selected type 5 it clears, waits and loads. With
    // both at 5, newer catchups in the state are not copied.
    LaunchedEffect(state) {
        val typeId = catchupDtoState.value?.typeId
        // On a category change the old data is cleared first so the loading screen is shown
        if (typeId == null || (typeId != state.featureState.type.typeId)) {
            catchupDtoState.value = null
            // Without the pause both writes could fall into one recomposition and the loading
            // screen would be skipped.
            delay(150L)
            // state.catchups is stored whole even if its typeId differs from the selected type;
            // the branches below then keep showing loading.
            catchupDtoState.value = state.catchups
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(Modifier.height(getAppDimens().value80dp))
        StbCatchupsScreenCategories(
            catchupTypes = state.types,
            selectedCatchupId = state.featureState.type.typeId,
            catchupAction = onAction,
            categoryFocusRequester = categoryFocusRequester,
        )

        // The no-content message needs a matching type id and an empty list; a copy of another
        // type falls through to loading instead.
        if (catchupDtoState.value != null
            && catchupDtoState.value!!.typeId == state.featureState.type.typeId
            && catchupDtoState.value!!.persistentList.isEmpty()
        ) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                StbNoContentDefault(null)
            }
        } else if (catchupDtoState.value != null
            && catchupDtoState.value!!.typeId == state.featureState.type.typeId
        ) {
            // Weight 1 lets the grids take the height left under the spacer and categories; back
            // is available only when backFromScreen is set.
            StbCatchupsMainScreenGrids(
                modifier = Modifier.weight(1f),
                selectedItemId = state.selectedProgram?.id,
                selectedCatchup = state.selectedCatchup,
                selectedCatchupDto = state.selectedCatchupData,
                programsItemsList = catchupDtoState.value!!.persistentList,
                selectedDate = state.selectedDate,
                catchupAction = onAction,
                categoryFocusRequester = categoryFocusRequester,
                categoryFocusManager = categoryFocusManager,
                datesFocusManager = datesFocusManager,
                programsTableFocusManager = programsTableManager,
                isBackAvailable = state.featureState.backFromScreen != null,
            )
        } else {
            // Reached while the copy is null or belongs to a type other than the selected one.
            StbLoadingPlayerScreen()
        }
    }
}

/*
 * Builds the STB custom subtitles menu and the glue around its three option screens. Navigation
 * runs through InnerCustomSubsState values. The entry row sets Main(null). A menu row click passes
 * its item's screen to setOnBackClick. Back on a screen passes Main(screen), so the menu can
 * refocus the row it came from. Menu rows are Cards that ask for focus once on entering
 * composition and forward every key event to a supplied handler.
 */
package com.tordanor.media_ui.compose.stb.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.focusGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.testTag
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import coil.util.getAppColors
import coil.util.getAppDimens
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.CustomSubsBackground
import com.tordanor.android.base_core.domain.CustomSubsSize
import com.tordanor.android.base_ui.compose.common.AppLocalizator
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.stb.StbTextTitle3Bold
import com.tordanor.media_ui.compose.entity.InnerCustomSubsState
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf

/** The rows of the custom subtitles menu and the screen each one opens (none for reset). */
sealed class CustomSettingsItem(val titleRes: Int, val opens: InnerCustomSubsState?) {
    /**
     * ResetSettings is the only item with no screen, so settingsItems skips it when matching the
     * screen to refocus and runs the reset action when it is clicked.
     */
    data object ResetSettings : CustomSettingsItem(R.string.reset_setting, null)
    data object TextSize : CustomSettingsItem(R.string.text_size, InnerCustomSubsState.TextSize)
    data object TextColor : CustomSettingsItem(R.string.text_color, InnerCustomSubsState.TextColor)
    data object BackgroundTransparency : CustomSettingsItem(R.string.background_transparancy, InnerCustomSubsState.BackgroundColor)
}

/**
 * The custom subtitles menu rows. The row of the screen the user came back from ([state]) takes
 * focus, the first row otherwise; reset runs [resetSettingsAction], the others open their screen
 * through [onItemClick]. Key events of each row go to [updateSettingsState].
 */
fun LazyListScope.settingsItems(
    list: PersistentList<CustomSettingsItem>,
    state: InnerCustomSubsState?,
    resetSettingsAction: () -> Unit,
    updateSettingsState: (KeyEvent) -> Boolean,
    localizator: AppLocalizator,
    onItemClick: ((InnerCustomSubsState) -> Unit)? = null,
) {
    // The opens != null guard keeps a null state from matching ResetSettings. State TextColor
    // focuses the text colour row, while a null or Main state matches nothing and falls back to
    // the first row. An empty list gives null, and no row asks for focus.
    val focused = list.firstOrNull { it.opens != null && it.opens == state } ?: list.firstOrNull()
    // A click on a row with a screen hands that screen to onItemClick; ResetSettings, whose opens
    // is null, takes the elvis branch to resetSettingsAction.
    items(list) { item ->
        StbCustomSettingsRow(
            title = localizator.translateStringRes(item.titleRes),
            isFocusedFirst = item == focused,
            onKeyEvent = updateSettingsState,
            onClick = { item.opens?.let { onItemClick?.invoke(it) } ?: resetSettingsAction() },
        )
    }
}

@Composable
private fun StbCustomSettingsRow(title: String, isFocusedFirst: Boolean, onKeyEvent: (KeyEvent) -> Boolean, onClick: () -> Unit) {
    val focusRequester = remember { FocusRequester() }
    // This is keyed on Unit, so it runs once when the row enters composition; a later change of
    // isFocusedFirst does not move focus.
    LaunchedEffect(Unit) {
        // requestFocus can throw when the requester is not yet attached to a focus target;
        // runCatching drops that failure, and focus stays where it was.
        if (isFocusedFirst) runCatching { focusRequester.requestFocus() }
    }
    // onKeyEvent sees each key event that reaches the focused row; a true result from the handler
    // consumes it, and false lets it pass on to the parents.
    Card(
        modifier = Modifier
            .wrapContentSize()
            .testTag("stb_custom_subs_row")
            .focusRequester(focusRequester)
            .onKeyEvent { onKeyEvent(it) },
        onClick = onClick,
        colors = CardDefaults.colors(
            containerColor = getAppColors().surface.dark,
            contentColor = getAppColors().textAndIcons.primary,
            focusedContainerColor = getAppColors().surface.constantLight,
            focusedContentColor = getAppColors().textAndIcons.constantDark,
        ),
        scale = CardDefaults.scale(focusedScale = 1.04f),
        border = CardDefaults.border(Border.None, Border.None, Border.None),
    ) {
        // expandWidth true gives every menu row the same fixed width from value500dp instead of
        // wrapping the title.
        StbPlayerSettingsItemContent(focusRequester, title, true)
    }
}

/** A settings row's content: its title, across the row's width or wrapped. */
@Composable
fun StbPlayerSettingsItemContent(focusRequester: FocusRequester, title: String, expandWidth: Boolean) {
    Row(
        modifier = Modifier
            .then(if (expandWidth) Modifier.width(getAppDimens().value500dp) else Modifier)
            .height(getAppDimens().value83dp)
            .padding(start = getAppDimens().value40dp, end = getAppDimens().value40dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        StbTextTitle3Bold(text = title)
    }
}

/**
 * Builds the background option's content object on every call and invokes it with this ColumnScope
 * passed explicitly.
 */
@Composable
fun ColumnScope.StbPlayerSettingsBackgroundItemContent(
    background: CustomSubsBackground,
    localizator: AppLocalizator,
    isChecked: Boolean,
    checkmarkColor: Color,
) = StbPlayerSettingsBackgroundContent(background, localizator, isChecked, checkmarkColor).invoke(this)

@Composable
fun ColumnScope.StbPlayerSettingsTextSizeItemContent(
    size: CustomSubsSize,
    isChecked: Boolean,
    localizator: AppLocalizator,
    checkmarkColor: Color,
) {
    // Inside with, this becomes the StbTextSizeRow, so the column scope is saved first; invoke is
    // a ColumnScope extension declared inside StbTextSizeRow and needs both receivers.
    val scope = this
    with(StbTextSizeRow(size, isChecked, localizator, checkmarkColor)) { scope.invoke() }
}

/** Back (key down) on a custom subtitle screen returns to the menu; other Back events stay here. */
private fun backToMenu(setOnBackClick: (InnerCustomSubsState) -> Unit, from: InnerCustomSubsState): (KeyEvent) -> Boolean = { event ->
    if (event.key == Key.Back && event.type == KeyEventType.KeyDown) {
        // Main carries the screen being left, for example Main(TextColor) after Back on the text
        // colour screen; returning true consumes the key, so no parent handles the same press.
        setOnBackClick(InnerCustomSubsState.Main(from))
        true
    } else {
        // Back key up and every other key fall through to the shared settings handler, whose
        // result decides whether the event is consumed.
        onSettingsBackKeyEvent(event)
    }
}

/** The custom subtitles menu as the subtitle panel opens it: rows open their screen through [setOnBackClick]. */
@Composable
fun StbSettingsCustomSubsMainState(
    prevState: InnerCustomSubsState?,
    setOnBackClick: (InnerCustomSubsState) -> Unit,
    resetSettingsAction: () -> Unit,
) {
    // The list is remembered without keys, so it is built once per composition; its order sets the
    // row order and makes ResetSettings the fallback focus.
    val list = remember {
        persistentListOf(
            CustomSettingsItem.ResetSettings,
            CustomSettingsItem.TextSize,
            CustomSettingsItem.TextColor,
            CustomSettingsItem.BackgroundTransparency,
        )
    }
    val localizator = LocalAppLocalizator.current
    LazyColumn(
        modifier = Modifier.wrapContentSize().focusGroup(),
        contentPadding = PaddingValues(getAppDimens().value24dp),
        verticalArrangement = Arrangement.spacedBy(getAppDimens().value12dp),
    ) {
        // setOnBackClick serves as onItemClick, so clicking the text size row calls
        // setOnBackClick(InnerCustomSubsState.TextSize); menu rows pass key events straight to
        // onSettingsBackKeyEvent, not through backToMenu.
        settingsItems(list, prevState, resetSettingsAction, ::onSettingsBackKeyEvent, localizator, setOnBackClick)
    }
}

/**
 * Each of these three wrappers gives the other overload a Back handler tied to its own screen, so
 * Back from the background settings yields Main(BackgroundColor).
 */
@Composable
fun StbSettingsCustomSubsBackgroundState(setOnBackClick: (InnerCustomSubsState) -> Unit, subtitlesSettingsClick: (Any?) -> Unit) =
    StbSettingsCustomSubsBackgroundState(backToMenu(setOnBackClick, InnerCustomSubsState.BackgroundColor), subtitlesSettingsClick)

@Composable
fun StbSettingsCustomSubsTextColorState(setOnBackClick: (InnerCustomSubsState) -> Unit, subtitlesSettingsClick: (Any?) -> Unit) =
    StbSettingsCustomSubsTextColorState(backToMenu(setOnBackClick, InnerCustomSubsState.TextColor), subtitlesSettingsClick)

@Composable
fun StbSettingsCustomSubsTextSizeState(setOnBackClick: (InnerCustomSubsState) -> Unit, subtitlesSettingsClick: (Any?) -> Unit) =
    StbSettingsCustomSubsTextSizeState(backToMenu(setOnBackClick, InnerCustomSubsState.TextSize), subtitlesSettingsClick)

/**
 * The "custom settings" row under the subtitle tracks: opens the custom subtitles menu. Coming
 * back from that menu ([InnerCustomSubsState.SubsList] of Main) gives it the focus again.
 */
@Composable
fun CustomSubtitlesSettingsComponent(currentBottomComponent: androidx.compose.runtime.MutableState<InnerCustomSubsState>) {
    val focusRequester = remember { FocusRequester() }
    LaunchedEffect(Unit) {
        if (currentBottomComponent.value == InnerCustomSubsState.SubsList(InnerCustomSubsState.Main(null))) {
            runCatching { focusRequester.requestFocus() }
        }
    }
    // Main(null) records that no screen is being left; with a null previous state, settingsItems
    // falls back to the first row, ResetSettings.
    Card(
        modifier = Modifier.wrapContentSize().testTag("stb_custom_subs_open").focusRequester(focusRequester),
        onClick = { currentBottomComponent.value = InnerCustomSubsState.Main(null) },
        colors = CardDefaults.colors(
            containerColor = getAppColors().surface.dark,
            contentColor = getAppColors().textAndIcons.primary,
            focusedContainerColor = getAppColors().surface.constantLight,
            focusedContentColor = getAppColors().textAndIcons.constantDark,
        ),
        scale = CardDefaults.scale(focusedScale = 1.04f),
        border = CardDefaults.border(Border.None, Border.None, Border.None),
    ) {
        StbPlayerSettingsItemContent(focusRequester, LocalAppLocalizator.current.translateStringRes(R.string.custom_setting), true)
    }
}

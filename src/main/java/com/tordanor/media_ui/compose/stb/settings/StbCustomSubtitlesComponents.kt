/*
 * Builds the TV player's subtitle customization screens: three pickers for background, text color
 * and text size, plus a main menu of four fixed entries. Each picker reads its starting selection
 * from `AppConfigProvider.config.subtitlesSettings` and keeps it in local mutable state. It passes
 * that selection to a list composable that draws one focusable card per option, and on click it
 * notifies the caller first and then updates the local selection. Every option card requests focus
 * once when it first matches the selection, and sends its key events to `updateSettingsState`,
 * whose Boolean decides whether the event is consumed.
 */
package com.tordanor.media_ui.compose.stb.settings

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.ExperimentalTvMaterial3Api
import coil.util.getAppColors
import coil.util.getAppDimens
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.CustomSubsBackground
import com.tordanor.android.base_core.domain.CustomSubsColor
import com.tordanor.android.base_core.domain.CustomSubsSize
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.media_ui.compose.entity.InnerCustomSubsState
import kotlinx.collections.immutable.persistentListOf

/**
 * Card for one background option. `selectedBackground` decides whether this card grabs focus on
 * its first display, while `isSelected` goes to the content. The list passes both, so the two
 * agree on the first pass.
 */
@OptIn(ExperimentalTvMaterial3Api::class)
@Composable
fun StbPlayerSettingsBackgroundItem(
    background: CustomSubsBackground,
    onClick: (CustomSubsBackground) -> Unit,
    selectedBackground: CustomSubsBackground?,
    isSelected: Boolean,
    updateSettingsState: (KeyEvent) -> Boolean,
) {
    val backgroundColor = getAppColors().surface.dark
    val pressedColor = getAppColors().surface.constantLight
    val interactionSource: MutableInteractionSource = remember { MutableInteractionSource() }
    val isFocused = interactionSource.collectIsFocusedAsState()
    // Recomputed whenever focus changes, because `isFocused` is Compose state: focused cards get
    // `surface.dark3` and unfocused cards get the tertiary accent start color. The value is handed
    // to the content rather than to the Card.
    val borderColor =
        if (isFocused.value) {
            getAppColors().surface.dark3
        } else {
            getAppColors().accent.tertiary.startColor
        }

    val focusRequester = remember { FocusRequester() }
    val localizator = LocalAppLocalizator.current
    // Keyed on `Unit`, so this runs only when the card enters composition. A later change of
    // `selectedBackground` does not move focus. `requestFocus` throws when the requester is not
    // yet attached to a focus node, and that exception is caught and dropped.
    LaunchedEffect(Unit) {
        if (selectedBackground == background) {
            try {
                focusRequester.requestFocus()
            } catch (ex: Exception) {
                ex.stackTrace
            }
        }
    }
    // Remembered without keys, so the lambda keeps the `onClick` and `background` from the first
    // composition even if the caller later passes different ones.
    val onClickCard = remember { { onClick.invoke(background) } }

    Card(
        modifier =
        Modifier
            .fillMaxWidth()
            .padding(bottom = getAppDimens().value12dp)
            .focusRequester(focusRequester)
            .onKeyEvent { updateSettingsState(it) },
        onClick = onClickCard,
        colors = CardDefaults.colors(
            containerColor = backgroundColor,
            contentColor = getAppColors().textAndIcons.primary,
            focusedContainerColor = pressedColor,
            focusedContentColor = getAppColors().textAndIcons.constantDark
        ),
        scale = CardDefaults.scale(
            focusedScale = 1.04f
        ),
        border = CardDefaults.border(Border.None, Border.None, Border.None),
        interactionSource = interactionSource,
    ) {
        StbPlayerSettingsBackgroundItemContent(background, localizator, isSelected, borderColor)
    }
}

/**
 * Same structure as the background item, for a text color option. The difference is that the
 * content also receives the live `isFocused` state and the value of `borderColor`.
 */
@OptIn(ExperimentalTvMaterial3Api::class)
@Composable
fun StbPlayerSettingsTextColorItem(
    color: CustomSubsColor,
    onClick: (CustomSubsColor) -> Unit,
    selectedColor: CustomSubsColor?,
    isSelected: Boolean,
    updateSettingsState: (KeyEvent) -> Boolean,
) {
    val backgroundColor = getAppColors().surface.dark
    val pressedColor = getAppColors().surface.constantLight
    val interactionSource: MutableInteractionSource = remember { MutableInteractionSource() }
    val isFocused = interactionSource.collectIsFocusedAsState()
    val borderColor =
        if (isFocused.value) {
            getAppColors().surface.dark3
        } else {
            getAppColors().accent.tertiary.startColor
        }

    val focusRequester = remember { FocusRequester() }
    val localizator = LocalAppLocalizator.current
    LaunchedEffect(Unit) {
        if (selectedColor == color) {
            try {
                focusRequester.requestFocus()
            } catch (ex: Exception) {
                ex.stackTrace
            }
        }
    }
    val onClickCard = remember { { onClick.invoke(color) } }

    Card(
        modifier =
        Modifier
            .fillMaxWidth()
            .padding(bottom = getAppDimens().value12dp)
            .focusRequester(focusRequester)
            .onKeyEvent { updateSettingsState(it) },
        onClick = onClickCard,
        colors = CardDefaults.colors(
            containerColor = backgroundColor,
            contentColor = getAppColors().textAndIcons.primary,
            focusedContainerColor = pressedColor,
            focusedContentColor = getAppColors().textAndIcons.constantDark
        ),
        scale = CardDefaults.scale(
            focusedScale = 1.04f
        ),
        border = CardDefaults.border(Border.None, Border.None, Border.None),
        interactionSource = interactionSource
    ) {
        // The content type is constructed here, and its `Content()` composable is then called with
        // that instance as the receiver.
        with(StbPlayerSettingsTextColorItemContent(color, isFocused, isSelected, localizator, borderColor.value, 0)) { Content() }
    }
}

/**
 * Same structure as the background item, for a text size option. The content gets the size, the
 * selection flag, the localizator and `borderColor`.
 */
@OptIn(ExperimentalTvMaterial3Api::class)
@Composable
fun StbPlayerSettingsTextSizeItem(
    size: CustomSubsSize,
    onClick: (CustomSubsSize) -> Unit,
    selectedSize: CustomSubsSize?,
    isSelected: Boolean,
    updateSettingsState: (KeyEvent) -> Boolean,
) {
    val backgroundColor = getAppColors().surface.dark
    val pressedColor = getAppColors().surface.constantLight
    val interactionSource: MutableInteractionSource = remember { MutableInteractionSource() }
    val isFocused = interactionSource.collectIsFocusedAsState()
    val borderColor =
        if (isFocused.value) {
            getAppColors().surface.dark3
        } else {
            getAppColors().accent.tertiary.startColor
        }

    val focusRequester = remember { FocusRequester() }
    val localizator = LocalAppLocalizator.current
    LaunchedEffect(Unit) {
        if (selectedSize == size) {
            try {
                focusRequester.requestFocus()
            } catch (ex: Exception) {
                ex.stackTrace
            }
        }
    }
    val onClickCard = remember { { onClick.invoke(size) } }

    Card(
        modifier =
        Modifier
            .fillMaxWidth()
            .padding(bottom = getAppDimens().value12dp)
            .focusRequester(focusRequester)
            .onKeyEvent { updateSettingsState(it) },
        onClick = onClickCard,
        colors = CardDefaults.colors(
            containerColor = backgroundColor,
            contentColor = getAppColors().textAndIcons.primary,
            focusedContainerColor = pressedColor,
            focusedContentColor = getAppColors().textAndIcons.constantDark
        ),
        scale = CardDefaults.scale(
            focusedScale = 1.04f
        ),
        border = CardDefaults.border(Border.None, Border.None, Border.None),
        interactionSource = interactionSource
    ) {
        StbPlayerSettingsTextSizeItemContent(size, isSelected, localizator, borderColor)
    }
}

/**
 * Background picker screen. Its `focusGroup` lets directional navigation treat the option cards as
 * one unit within the surrounding settings layout.
 */
@Composable
fun StbSettingsCustomSubsBackgroundState(
    updateSettingsState: (KeyEvent) -> Boolean,
    subtitlesSettingsClick: (CustomSubsBackground) -> Unit,
) {
    // The options are read once per entry into composition; later changes to `allBackgrounds` are
    // not picked up until the screen is recreated.
    val list = remember { CustomSubsBackground.allBackgrounds }

    Column(
        modifier =
        Modifier
            .focusGroup()
            .fillMaxSize(1f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Seeded from the app config only on first composition. After that, only `onItemClick`
        // changes it, so config edits made elsewhere are not reflected while this screen stays
        // composed.
        val selectedBackground = remember { mutableStateOf(AppConfigProvider.config.subtitlesSettings.backgroundColor) }
        // Rebuilt only when the caller supplies a new `subtitlesSettingsClick`. The caller is
        // notified before the local selection changes. The resulting recomposition flips
        // `isSelected` on the old and new cards, but focus stays where it is, because each card's
        // focus effect ran only once.
        val onItemClick: (CustomSubsBackground) -> Unit = remember(subtitlesSettingsClick) {
            { item: CustomSubsBackground ->
                subtitlesSettingsClick.invoke(item)
                selectedBackground.value = item
            }
        }
        StbSubsBackgroundList(
            dto = ListDto(list),
            onClick = onItemClick,
            modifier = Modifier.padding(horizontal = getAppDimens().value24dp),
            selectedBackground = selectedBackground.value,
            updateSettingsState = updateSettingsState
        )
    }
}

/**
 * Text color picker, mirroring the background picker: its selection starts from
 * `subtitlesSettings.textColor` and then follows clicks.
 */
@Composable
fun StbSettingsCustomSubsTextColorState(
    updateSettingsState: (KeyEvent) -> Boolean,
    subtitlesSettingsClick: (CustomSubsColor) -> Unit,
) {
    val list = remember { CustomSubsColor.allColors }

    Column(
        modifier =
        Modifier
            .focusGroup()
            .fillMaxSize(1f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val selectedColor = remember { mutableStateOf(AppConfigProvider.config.subtitlesSettings.textColor) }
        // Same order as the background picker: the caller's callback runs before the local
        // `selectedColor` update, which is what recomposes the list with the new selection.
        val onItemClick: (CustomSubsColor) -> Unit = remember(subtitlesSettingsClick) {
            { item: CustomSubsColor ->
                subtitlesSettingsClick.invoke(item)
                selectedColor.value = item
            }
        }
        StbSubsColorsList(
            dto = ListDto(list),
            onClick = onItemClick,
            modifier = Modifier.padding(horizontal = getAppDimens().value24dp),
            selectedColor = selectedColor.value,
            updateSettingsState = updateSettingsState
        )
    }
}

/**
 * Text size picker, mirroring the other two: its selection starts from
 * `subtitlesSettings.textSize` and then follows clicks.
 */
@Composable
fun StbSettingsCustomSubsTextSizeState(
    updateSettingsState: (KeyEvent) -> Boolean,
    subtitlesSettingsClick: (CustomSubsSize) -> Unit,
) {
    val list = remember { CustomSubsSize.allSizes }

    Column(
        modifier =
        Modifier
            .focusGroup()
            .fillMaxSize(1f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val selectedSize = remember { mutableStateOf(AppConfigProvider.config.subtitlesSettings.textSize) }
        val onItemClick: (CustomSubsSize) -> Unit = remember(subtitlesSettingsClick) {
            { item: CustomSubsSize ->
                subtitlesSettingsClick.invoke(item)
                selectedSize.value = item
            }
        }
        StbSubsTextSizeList(
            dto = ListDto(list),
            onClick = onItemClick,
            modifier = Modifier.padding(horizontal = getAppDimens().value24dp),
            selectedSize = selectedSize.value,
            updateSettingsState = updateSettingsState
        )
    }
}

/**
 * Main subtitle settings menu. `state` may be `null` and is passed through unchanged to
 * `settingsItems`, which renders the rows.
 */
@Composable
fun StbSettingsCustomSubsMainState(
    state: InnerCustomSubsState?,
    updateSettingsState: (KeyEvent) -> Boolean,
    resetSettingsAction: () -> Unit,
) {
    // The row order is fixed at reset, text size, text color and background transparency, and the
    // list is built once per composition entry.
    val list = remember {
        persistentListOf(
            CustomSettingsItem.ResetSettings,
            CustomSettingsItem.TextSize,
            CustomSettingsItem.TextColor,
            CustomSettingsItem.BackgroundTransparency
        )
    }

    // Remembered so the scroll position survives recomposition while the menu stays composed.
    val listState = rememberLazyListState()

    val focusRequester = remember { FocusRequester() }
    val localizator = LocalAppLocalizator.current

    // The padding applies to all four sides of the content, and the rows are spaced 12 dp apart by
    // the vertical arrangement.
    LazyColumn(
        modifier =
        Modifier
            .wrapContentSize()
            .focusRequester(focusRequester)
            .focusGroup(),
        state = listState,
        contentPadding = PaddingValues(getAppDimens().value24dp),
        verticalArrangement = Arrangement.spacedBy(getAppDimens().value12dp)
    ) {
        settingsItems(
            list = list,
            state = state,
            resetSettingsAction = resetSettingsAction,
            updateSettingsState = updateSettingsState,
            localizator = localizator
        )
    }
}

/**
 * Draws one background card per option. A `null` `dto` or `null` data yields an empty column with
 * no cards.
 */
@Composable
fun StbSubsBackgroundList(
    dto: ListDto<CustomSubsBackground>?,
    onClick: (CustomSubsBackground) -> Unit,
    modifier: Modifier,
    selectedBackground: CustomSubsBackground,
    updateSettingsState: (KeyEvent) -> Boolean,
) {
    // `fillMaxHeight` comes before the caller's modifier, so the caller's padding is applied
    // inside the full-height bounds. `focusGroup` comes last, so it wraps the cards.
    Column(
        modifier = Modifier
            .fillMaxHeight(1f)
            .then(modifier)
            .focusGroup(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Cards are emitted without keys, so Compose matches them by position. A list that is
        // reordered between compositions would reuse each card's remembered state, including the
        // captured click lambda, for a different option. `isSelected` is true only for options
        // equal to `selectedBackground`.
        dto?.data?.forEach { item ->
            StbPlayerSettingsBackgroundItem(item, onClick, selectedBackground, item == selectedBackground, updateSettingsState)
        }
    }
}

/**
 * Text color counterpart of the background list: the same `null` handling, modifier order and
 * positional identity of cards.
 */
@Composable
fun StbSubsColorsList(
    dto: ListDto<CustomSubsColor>?,
    onClick: (CustomSubsColor) -> Unit,
    modifier: Modifier,
    selectedColor: CustomSubsColor,
    updateSettingsState: (KeyEvent) -> Boolean,
) {
    Column(
        modifier = Modifier
            .fillMaxHeight(1f)
            .then(modifier)
            .focusGroup(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        dto?.data?.forEach { item ->
            StbPlayerSettingsTextColorItem(item, onClick, selectedColor, item == selectedColor, updateSettingsState)
        }
    }
}

/**
 * Text size counterpart of the background list: the same `null` handling, modifier order and
 * positional identity of cards.
 */
@Composable
fun StbSubsTextSizeList(
    dto: ListDto<CustomSubsSize>?,
    onClick: (CustomSubsSize) -> Unit,
    modifier: Modifier,
    selectedSize: CustomSubsSize,
    updateSettingsState: (KeyEvent) -> Boolean,
) {
    Column(
        modifier = Modifier
            .fillMaxHeight(1f)
            .then(modifier)
            .focusGroup(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        dto?.data?.forEach { item ->
            StbPlayerSettingsTextSizeItem(item, onClick, selectedSize, item == selectedSize, updateSettingsState)
        }
    }
}

/**
 * Generic settings card that takes its content from `StbPlayerSettingsItemContent`. Unlike the
 * option cards, it ignores `updateSettingsState` and handles keys itself.
 */
@OptIn(ExperimentalTvMaterial3Api::class)
@Composable
private fun StbPlayerSettingsItem(
    isVisible: Boolean = false,
    onClick: () -> Unit = {},
    title: String = "",
    expandWidth: Boolean = true,
    requester: FocusRequester? = null,
) {
    // A supplied `requester` is captured on first composition only; passing a different one later
    // has no effect. Without a requester, a private one is created.
    val focusRequester = remember { requester ?: FocusRequester() }
    val backgroundColor = getAppColors().surface.dark
    val pressedColor = getAppColors().surface.constantLight

    val interactionSource = remember { MutableInteractionSource() }

    // Focus is requested only if `isVisible` was `true` when the card entered composition. A later
    // change of that flag does not trigger it.
    LaunchedEffect(Unit) {
        if (isVisible) {
            try {
                focusRequester.requestFocus()
            } catch (ex: Exception) {
                ex.stackTrace
            }
        }
    }

    Card(
        modifier =
        Modifier
            .wrapContentSize()
            .focusRequester(focusRequester)
            .onKeyEvent { event -> event.key == Key.DirectionRight || event.key == Key.Enter }
            .focusGroup(),
        onClick = onClick,
        colors = CardDefaults.colors(
            containerColor = backgroundColor,
            contentColor = getAppColors().textAndIcons.primary,
            focusedContainerColor = pressedColor,
            focusedContentColor = getAppColors().textAndIcons.constantDark
        ),
        scale = CardDefaults.scale(
            focusedScale = 1.04f
        ),
        border = CardDefaults.border(Border.None, Border.None, Border.None),
        interactionSource = interactionSource
    ) {
        StbPlayerSettingsItemContent(focusRequester, title, expandWidth)
    }
}

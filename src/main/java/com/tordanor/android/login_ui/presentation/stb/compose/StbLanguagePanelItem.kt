/*
 * Renders one row of a lazy list for four kinds of row from a single class, so a list can pass one
 * object and call it for each index. Each secondary constructor fixes classId and stores its
 * arguments in the seven untyped slots of the primary constructor, in an order that differs by
 * kind. invoke then switches on classId and casts each slot back to the type that constructor put
 * there. A slot's meaning comes only from the constructor used, not from its field name, so
 * constructors and branches must be changed together.
 */
package com.tordanor.android.login_ui.presentation.stb.compose

import androidx.collection.MutableScatterMap
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import com.tordanor.android.base_core.domain.localization.getLangDisplayName
import com.tordanor.android.base_core.domain.login.LoginDomainState
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.login_ui.presentation.mobile.compose.MobileLangDivider
import com.tordanor.android.login_ui.presentation.mobile.compose.MobileLanguageItem
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_ui.presentation.stb.SettingsScreens
import com.tordanor.android.settings_ui.presentation.stb.compose.StbSettingsItem
import com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.details.MobileTvShowPlayerSeasonItem
import kotlinx.collections.immutable.PersistentList
import java.util.Locale
import kotlin.reflect.KFunction

/**
 * Indexed list item content shared by several lists; [classId] selects which list the
 * item belongs to: 0 - STB login languages, 1 - mobile login languages,
 * 2 - STB guest settings, 3 - TV show seasons.
 */
class StbLanguagePanelItemContent private constructor(
    val classId: Int,
    val items: List<*>,
    val firstItemRequester: Any?,
    val updateLangPanelVisibility: Any?,
    val onActionFunc: Any?,
    val appLangList: Any?,
    val selectedLang: Any?
) {

    /**
     * Kind 0 slots: requester goes to firstItemRequester, function (a Boolean callback) to
     * updateLangPanelVisibility, function1 to onActionFunc, state (the language code list) to
     * appLangList and state1 (the selected index) to selectedLang.
     */
    constructor(
        list: List<*>,
        requester: FocusRequester,
        function: Function1<*, *>,
        function1: KFunction<*>,
        state: MutableState<*>,
        state1: MutableIntState
    ) : this(0, list, requester, function, function1, state, state1)

    /**
     * Kind 2 slots: list1 (the screen list read by index) goes to firstItemRequester, function (a
     * focus callback taking a FocusRequester) to updateLangPanelVisibility, function2 to
     * onActionFunc, state (the current screen state) to appLangList and function1 (the key event
     * handler) to selectedLang.
     */
    constructor(
        list: List<*>,
        list1: List<*>,
        state: SettingsDomainState,
        function: Function1<*, *>,
        function1: Function1<*, *>,
        function2: KFunction<*>
    ) : this(2, list, list1, function, function2, state, function1)

    /**
     * Kind 1 slots: language goes to firstItemRequester, state1 (a Boolean state set on click) to
     * updateLangPanelVisibility, function to onActionFunc, state (the selected language code) to
     * appLangList and state2 (whose list decides where dividers stop) to selectedLang.
     */
    constructor(
        list: List<*>,
        function: KFunction<*>,
        language: LoginDomainState.ChangeLanguage,
        state: MutableState<*>,
        state1: MutableState<*>,
        state2: MutableState<*>
    ) : this(1, list, language, state1, function, state, state2)

    /**
     * Kind 3 slots: season (the fallback for null rows) goes to firstItemRequester, function
     * (called with the row index) to updateLangPanelVisibility, integer (the selected season id)
     * to onActionFunc, map (scroll states by season id) to appLangList and function1 (the click
     * handler) to selectedLang.
     */
    constructor(
        list: PersistentList<*>,
        function: Function1<*, *>,
        season: TvShowSeason?,
        integer: Int?,
        map: MutableScatterMap<*, *>,
        function1: Function1<*, *>
    ) : this(3, list, season, function, integer, map, function1)

    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Any classId other than 0, 1 or 2 reaches the else branch, which is where kind 3 is
        // drawn.
        when (classId) {
            0 -> {
                val lang = items[index] as String
                // Keying by the language string ties remembered values to that language rather
                // than to the row position when the list changes.
                key(lang) {
                    val appLangListState = appLangList as MutableState<List<String>>
                    val selectedLangState = selectedLang as MutableIntState
                    // The locale comes from the state's list at the same index, not from items, so
                    // the two lists must line up. Only a lowercase first letter of the display
                    // name is title-cased, so "español" would become "Español".
                    val locale = Locale(appLangListState.value[index])
                    val langDisplayName = getLangDisplayName(locale).replaceFirstChar {
                        if (it.isLowerCase()) it.titlecase(locale) else it.toString()
                    }
                    // Only the selected row gets the shared requester, so a focus request on it
                    // lands on the current language.
                    val focusRequester =
                        if (selectedLangState.intValue == index) firstItemRequester as FocusRequester else null
                    val isSelected = selectedLangState.intValue == index
                    val isLast = index == appLangListState.value.lastIndex
                    val isFirst = index == 0
                    val updateVisibility = updateLangPanelVisibility as (Boolean) -> Unit
                    val onAction = onActionFunc as KFunction<*>
                    // A click sets the selected index, hides the panel through the Boolean
                    // callback and then reports the code. The code is read from the state at click
                    // time, so it matches the list as it is then.
                    val onItemClick = remember(index, updateVisibility, onAction) {
                        {
                            selectedLangState.intValue = index
                            updateVisibility(false)
                            (onAction as (String) -> Unit)(appLangListState.value[index])
                        }
                    }
                    StbLoginLanguageItem(onItemClick, langDisplayName, isSelected, focusRequester, isLast, isFirst)
                }
            }

            1 -> {
                val lang = items[index] as String
                val locale = Locale(lang)
                val langDisplayName = getLangDisplayName(locale).replaceFirstChar {
                    if (it.isLowerCase()) it.titlecase(locale) else it.toString()
                }
                // Kind 1 tracks the selection by language code rather than by index.
                val selectedLangState = appLangList as MutableState<String>
                val selected = selectedLangState.value
                val onAction = onActionFunc as KFunction<*>
                val language = firstItemRequester as LoginDomainState.ChangeLanguage
                // A click sets the Boolean state to true and replaces the selected code, then
                // passes the stored ChangeLanguage object to the action. That object is the same
                // for every row, so newLang reaches the action only through the selected state.
                val onLanguageClick = remember(onAction, language) {
                    { newLang: String ->
                        (updateLangPanelVisibility as MutableState<Boolean>).value = true
                        selectedLangState.value = newLang
                        (onAction as (LoginDomainState.ChangeLanguage) -> Unit)(language)
                    }
                }
                MobileLanguageItem(langDisplayName, lang, selected, onLanguageClick)
                // A divider follows every row except the last index of the list in selectedLang;
                // with three languages, rows 0 and 1 get one and row 2 does not.
                if (index < (selectedLang as MutableState<List<*>>).value.lastIndex) {
                    MobileLangDivider()
                }
            }

            2 -> {
                val screen = items[index] as SettingsScreens
                // Each row keeps its own requester across recompositions, so the focus callback
                // always gets the one tied to this row.
                val focusRequester = remember { FocusRequester() }
                // State and label come from screens at this index, while the spacer check uses
                // items, so both lists must hold the same screens in the same order.
                val screens = firstItemRequester as List<SettingsScreens>
                val state = screens[index].state
                // A row is highlighted when its state equals the current one, and any row whose
                // state is MainScreen is always highlighted.
                val isSelected = state == appLangList as SettingsDomainState ||
                    state is SettingsDomainState.MainScreen
                val text = LocalAppLocalizator.current.translateStringRes(screens[index].stringRes)
                val onAction = onActionFunc as KFunction<*>
                // onClick is not remembered, so a new lambda is created on each recomposition.
                val onClick = {
                    (onAction as (SettingsDomainState) -> Unit)(screens[index].state)
                }
                val onItemFocused = updateLangPanelVisibility as (FocusRequester) -> Unit
                // Only gaining focus reports the row; losing focus does nothing.
                val onFocusChanged = remember(onItemFocused) {
                    { focusState: FocusState ->
                        if (focusState.hasFocus) onItemFocused(focusRequester)
                    }
                }
                val onItemKeyEvent = selectedLang as (Any?) -> Unit
                // A key event goes to the handler first, and then the row's requester is reported,
                // the same way as on focus gain.
                val onKeyEvent = remember(onItemKeyEvent, onItemFocused) {
                    { event: Any? ->
                        onItemKeyEvent(event)
                        onItemFocused(focusRequester)
                    }
                }
                StbSettingsItem(
                    isSelected = isSelected,
                    onClick = onClick,
                    onFocusChanged = onFocusChanged,
                    text = text,
                    focusRequester = focusRequester,
                    onItemKeyEvent = onItemKeyEvent,
                    onKeyEvent = onKeyEvent
                )
                // The SIGN_IN row is followed by a gap sized by value40dp from the app dimensions.
                if (SettingsScreens.valueOf(screen.name) == SettingsScreens.SIGN_IN) {
                    Spacer(Modifier.size(getAppDimens().value40dp))
                }
            }

            else -> {
                // Rows may be null and then draw the fallback season. The index callback on the
                // next line runs on every composition of this row.
                val season = items[index] as TvShowSeason?
                (updateLangPanelVisibility as (Int) -> Unit)(index)
                val currentSeason = season ?: firstItemRequester as TvShowSeason
                val scrollStates = appLangList as MutableScatterMap<Int, MutableIntState>
                // Per-season scroll state, registered only for real seasons
                val scrollState = remember {
                    // Only a non-null season with an id other than -1 gets a state starting at 0,
                    // stored in the shared map under its id. The remember has no keys, so this
                    // choice is made once each time the row enters composition.
                    if (season != null && season.id != -1) {
                        mutableIntStateOf(0).also { scrollStates[season.id] = it }
                    } else {
                        null
                    }
                }
                // Season id 12 with scroll value 3 gives "123", and a row without a state gives
                // "12null". Changing the scroll value changes the key and restarts the keyed block
                // below.
                val seasonKey = currentSeason.id.toString() + scrollState?.intValue.toString()
                // Keyed on Unit, so the removal runs only when the row leaves composition. It
                // removes the id of any non-null season, including id -1, which was never added.
                DisposableEffect(Unit) {
                    onDispose {
                        if (season != null) scrollStates.remove(season.id)
                    }
                }
                key(seasonKey) {
                    val onSeasonClick = selectedLang as (TvShowSeason) -> Unit
                    // The click lambda is remembered without keys but sits inside key(seasonKey),
                    // so it is rebuilt whenever the season id or scroll value changes.
                    val onClick = remember { { onSeasonClick(currentSeason) } }
                    // A row is marked selected only when the selected id is non-null and equals
                    // the current season's id, which may be the fallback's.
                    val selectedSeasonId = onActionFunc as Int?
                    MobileTvShowPlayerSeasonItem(
                        currentSeason.displayNumber,
                        onClick,
                        selectedSeasonId != null && currentSeason.id == selectedSeasonId
                    )
                }
            }
        }
    }
}

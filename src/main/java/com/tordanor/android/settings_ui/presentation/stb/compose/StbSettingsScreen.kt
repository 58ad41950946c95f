/*
 * Draws every set-top box settings page from the view model's current ui state and turns the
 * remote's clicks and text entry into SettingsAction or BrainAction calls on that view model.
 * StbSettingsScreen picks one page per state and shares two callbacks with the pages: onBack,
 * which steps back or leaves, and openScreen, which asks for a row's domain state. The private
 * helpers are the page shapes reused across states: a titled menu, a text page, a single-choice
 * list, a yes/no question and a text form, each starting with the same title block. Pages keep
 * edits in remembered state and pass them to the view model only on a click or a submit.
 */
package com.tordanor.android.settings_ui.presentation.stb.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.foundation.focusable
import com.tordanor.android.base_ui.compose.common.saveRequest
import androidx.compose.ui.text.input.PasswordVisualTransformation
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.CustomSubsBackground
import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.base_core.domain.SettingsDataDTO
import com.tordanor.android.base_core.domain.account.ChangePasswordDto
import com.tordanor.android.base_core.domain.account.ChangeUsernameDto
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.common.provideDefaultBg
import com.tordanor.android.base_ui.compose.stb.StbSettingsCheckItem
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Regular
import com.tordanor.android.base_ui.compose.stb.StbTextTitle0_1Bold
import com.tordanor.android.base_ui.compose.stb.keyboard.remoteInputHandler
import com.tordanor.android.repository.settings.SettingsRepositoryImpl
import com.tordanor.android.settings_core.InternalProfileStates
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_core.entity.SettingsAction
import com.tordanor.android.settings_ui.presentation.stb.SettingsScreens
import com.tordanor.android.settings_ui.presentation.stb.StbSettingsViewModel
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import java.util.Locale
import kotlin.reflect.KFunction1
import com.tordanor.android.base_ui.compose.stb.StbSettingsItem as StbSettingsRow

/** The main settings menu of a signed-in account; the account row is followed by a gap. */
internal val stbSettingsMainItems = listOf(
    SettingsScreens.PROFILES, SettingsScreens.ACCOUNT_SETTINGS, SettingsScreens.GLOBAL_SETTINGS,
    SettingsScreens.ACCOUNT_PORTAL, SettingsScreens.ABOUT_MAIN_SETTINGS, SettingsScreens.LOG_OUT,
)

/** The menu a guest sees: no profiles or account, sign in instead of log out. */
internal val stbSettingsGuestItems = listOf(
    SettingsScreens.GLOBAL_SETTINGS, SettingsScreens.ABOUT_MAIN_SETTINGS, SettingsScreens.SIGN_IN,
)

/** The general settings rows; the rows after AUTO_PLAY_CHANNEL sit below a gap. */
internal val stbSettingsGlobalItems = listOf(
    SettingsScreens.INTERFACE_LANGUAGE, SettingsScreens.AUDIO_LANGUAGE, SettingsScreens.SUBTITLES,
    SettingsScreens.MAIN_MENU_ORIENTATION, SettingsScreens.TIME_FORMAT, SettingsScreens.AUTO_PLAY_CHANNEL,
    SettingsScreens.NETWORK_DETAILS,
)

/**
 * The set-top box settings route: shows the screen of the view model's state. Back on the remote
 * steps one level up through the use case, and leaves settings from its menu.
 */
@Composable
fun StbSettingsScreen(viewModel: StbSettingsViewModel) {
    val uiState = viewModel.uiState.value
    // Passed as a function reference because the subtitle screens and subtitlesResetAction take a
    // KFunction1 rather than a plain lambda.
    val onActionFunc: KFunction1<SettingsAction, Unit> = viewModel::onAction
    // Remembered per view model, so the lambda outlives a single ui state; it reads
    // viewModel.uiState.value when called instead of the captured uiState, which would still hold
    // the state from the composition that created the lambda.
    val onBack = remember(viewModel) {
        {
            // Only the two top menus count as the menu: there back sends BrainAction.BackAction
            // and leaves settings; on any other page, such as Logout or a form, it sends
            // OnBackAction.
            val isMenu = viewModel.uiState.value.let { it is StbSettingsUiState.MainScreen || it is StbSettingsUiState.GuestScreen }
            viewModel.onAction(if (isMenu) BrainAction.BackAction else SettingsAction.OnBackAction)
        }
    }
    // Kept as one remembered lambda per view model so the menus get the same callback on every
    // recomposition; a click sends the row's fixed state from SettingsScreens.
    val openScreen: (SettingsScreens) -> Unit = remember(viewModel) {
        { screen -> viewModel.onAction(SettingsAction.UpdateModelAction(screen.state)) }
    }
    val localizator = LocalAppLocalizator.current
    Box(
        modifier = Modifier.fillMaxSize().provideDefaultBg().remoteInputHandler(onBackKeyEvent = onBack),
        contentAlignment = Alignment.Center,
    ) {
        // One page per ui state; the branches without is match single objects by equality, and
        // Default draws nothing, though the box still handles the back key.
        when (uiState) {
            is StbSettingsUiState.MainScreen ->
                StbSettingsMenu(R.string.settings, stbSettingsMainItems, uiState.previousState, openScreen)

            is StbSettingsUiState.GuestScreen ->
                StbSettingsMenu(R.string.settings, stbSettingsGuestItems, uiState.previousState, openScreen)

            is StbSettingsUiState.About -> StbSettingsMenu(
                R.string.about, listOf(SettingsScreens.DEVICE_INFO, SettingsScreens.TERMS_OF_USE), null, openScreen,
                footer = uiState.settingsDataDTO?.version.orEmpty(),
            )

            is StbSettingsUiState.DeviceInfo -> StbSettingsInfo(R.string.device_information, deviceInfoLines(uiState.settingsDataDTO))

            is StbSettingsUiState.Toa -> StbSettingsInfo(R.string.settings_terms_of_use, listOf(uiState.toa.orEmpty()))

            // The credential forms are offered where the phone offers them (both changes enabled); else the page names the account.
            is StbSettingsUiState.AccountSettings ->
                if (AppConfigProvider.config.isPasswordChangeEnable && AppConfigProvider.config.isInAppCredentialChangeEnable) StbSettingsMenu(
                    R.string.account, listOf(SettingsScreens.CHANGE_USERNAME, SettingsScreens.CHANGE_PASSWORD), null, openScreen,
                    footer = uiState.settingsDataDTO?.subscriberName.orEmpty(),
                ) else StbSettingsInfo(R.string.account, listOfNotNull(uiState.settingsDataDTO?.subscriberName))

            is StbSettingsUiState.ChangeUsername -> StbSettingsForm(
                R.string.settings_change_username, listOf(R.string.username to uiState.username, R.string.password to ""),
            ) { values -> viewModel.onAction(SettingsAction.OnChangeUsername(ChangeUsernameDto(values[0].trim(), values[1]))) }

            // Old password is sent as typed, without a trim or empty check; only the new one is
            // checked. Example: new "abc" with confirmation "abd" sends nothing and the form stays
            // as it is, with no message.
            StbSettingsUiState.ChangePassword -> StbSettingsForm(
                R.string.change_password, listOf(R.string.old_password to "", R.string.new_password to "", R.string.confirm_password to ""),
            ) { values ->
                // The new password is sent only when it is given and confirmed.
                if (values[1].isNotEmpty() && values[1] == values[2]) {
                    // The old and new passwords go to the view model in field order; values[2] is
                    // only used for the match above.
                    viewModel.onAction(SettingsAction.OnChangePassword(ChangePasswordDto(values[0], values[1], false)))
                }
            }

            // The account link is shown as a single text line of the info page.
            StbSettingsUiState.AccountQrScreen -> StbSettingsInfo(
                R.string.settings_account_portal, listOf(AppConfigProvider.config.systemProvider.accountSettingsLink),
            )

            is StbSettingsUiState.InnerSettings -> StbSettingsGlobalScreen(viewModel, uiState)

            is StbSettingsUiState.NetworkDetails -> {
                // The use case watches the connection while the screen is shown.
                val scope = rememberCoroutineScope()
                // Keyed on connectionEngine, so a new engine in a later NetworkDetails state stops
                // the old one and starts the new one.
                DisposableEffect(uiState.connectionEngine) {
                    // Started in the composition's scope, so the call is cancelled if the page
                    // leaves while it is still running.
                    scope.launch { uiState.connectionEngine(true) }
                    // UNDISPATCHED makes connectionEngine(false) start at once inside the dispose
                    // call; a normal launch would wait for its dispatcher while this scope, which
                    // is cancelled when the branch leaves composition, may already be gone, and
                    // then the call would not run at all.
                    onDispose { scope.launch(start = CoroutineStart.UNDISPATCHED) { uiState.connectionEngine(false) } }
                }
                // Missing network fields are left out, so the page can show fewer than five lines.
                StbSettingsInfo(R.string.settings_network_details, networkLines(uiState.settingsDataDTO))
            }

            // Values are language codes; each is labelled in its own language and capitalised by
            // that language's rules, e.g. "fr" becomes "Français".
            StbSettingsUiState.InterfaceLanguage -> StbSettingsChoice(
                R.string.interface_language,
                AppConfigProvider.config.appLangsList.map { it.language },
                AppConfigProvider.config.selectedLanguageLocale.language,
                { Locale(it).getDisplayLanguage(Locale(it)).replaceFirstChar { c -> c.titlecase(Locale(it)) } },
            ) { viewModel.onAction(SettingsAction.OnLanguageChanged(it)) }

            // Labels use the device's language plus the code, e.g. "de" is shown as "German (de)"
            // on an English device; a null stored audio language leaves no row checked.
            StbSettingsUiState.AudioLanguage -> StbSettingsChoice(
                R.string.button_audio,
                AppConfigProvider.config.systemProvider.availableLanguages,
                settingsPrefs(viewModel).getDefaultAudioLang(),
                { Locale(it).displayLanguage.replaceFirstChar { c -> c.titlecase(Locale.getDefault()) } + " ($it)" },
            ) { viewModel.onAction(SettingsAction.OnSetDefaultAudioLang(it)) }

            // Two values only: true stands for the vertical menu and false for the horizontal one.
            StbSettingsUiState.MainMenuOrientation -> StbSettingsChoice(
                R.string.settings_main_menu_orientation,
                listOf(true, false),
                AppConfigProvider.config.isVerticalNavBar,
                { localizator.translateStringRes(if (it) R.string.settings_menu_vertical else R.string.settings_menu_horizontal) },
            ) {
                // The config flag is set before the action, so the general screen, which reads
                // isVerticalNavBar when drawn, shows the new orientation as soon as it is drawn
                // again.
                AppConfigProvider.config.isVerticalNavBar = it
                viewModel.onAction(SettingsAction.OnMainMenuOrientation(it))
            }

            // No runs onBack, the same as the remote's back key; since Logout is not a top menu,
            // that sends OnBackAction.
            StbSettingsUiState.Logout -> StbSettingsConfirm(R.string.settings_log_out_question, onNo = onBack) {
                viewModel.onAction(SettingsAction.LogOutAction)
            }

            is StbSettingsUiState.ProfilesMain -> StbSettingsProfiles(viewModel, uiState)

            // A blank name sends nothing; otherwise the name is trimmed, e.g. "  Kids " becomes
            // "Kids".
            StbSettingsUiState.ProfilesCreate -> StbSettingsForm(R.string.create_profile, listOf(R.string.profile_name to "")) { values ->
                if (values[0].isNotBlank()) viewModel.onAction(SettingsAction.OnCreateProfile(values[0].trim()))
            }

            is StbSettingsUiState.ProfilesEdit -> StbSettingsForm(R.string.settings_profile_rename, listOf(R.string.profile_name to uiState.profile.name)) { values ->
                if (values[0].isNotBlank()) {
                    // The profile keeps its id and gets the trimmed new name; the old profile goes
                    // along with it in the same action.
                    viewModel.onAction(SettingsAction.OnUpdateProfile(uiState.profile, Profile(uiState.profile.id, values[0].trim())))
                }
            }

            is StbSettingsUiState.ProfilesDelete -> StbSettingsConfirm(R.string.settings_profile_delete_question, uiState.profile.name, onNo = onBack) {
                // Deletion goes by profile id; No steps back through onBack like the back key.
                viewModel.onAction(SettingsAction.OnDeleteProfile(uiState.profile.id))
            }

            is StbSettingsUiState.SubtitlesMain -> StbSettingsSubtitleMainScreen(onActionFunc, uiState.previousState)

            // The three subtitle option screens get the view model's action function directly.
            StbSettingsUiState.SubtitlesLang -> StbSubsLanguageScreen(onActionFunc)

            StbSettingsUiState.SubtitlesColor -> StbSettingsSubsColorScreen(onActionFunc)

            StbSettingsUiState.SubtitlesSize -> StbSettingsSubsSizeScreen(onActionFunc)

            // The setter is remembered per view model; its bound set method is handed to the
            // background screen, which calls it with the picked background and its own selected
            // state.
            StbSettingsUiState.SubtitlesBackground -> StbSettingsSubsBackgroundScreen(remember(viewModel) { StbSubsBackgroundSetter(viewModel) }::set)

            // Nothing is drawn for Default.
            StbSettingsUiState.Default -> Unit
        }
    }
}

/** Stores the picked subtitle background and moves the screen's check mark to it. */
internal class StbSubsBackgroundSetter(private val viewModel: StbSettingsViewModel) {
    /**
     * The check mark moves first, so the screen redraws it whatever the view model does with the
     * action.
     */
    fun set(background: CustomSubsBackground, selected: MutableState<CustomSubsBackground>) {
        selected.value = background
        // Only the background's color value is sent, not the CustomSubsBackground itself.
        viewModel.onAction(SettingsAction.SetSubtitlesBackground(background.color))
    }
}

/** The app's preference store behind the settings repository. */
internal fun settingsPrefs(viewModel: StbSettingsViewModel) =
    (viewModel.useCase.repository as SettingsRepositoryImpl).dataSource.sharedPreferencesGet

/**
 * Every page in this file starts with this title and a fixed 68dp gap under it.
 */
@Composable
private fun StbSettingsTitle(titleRes: Int) {
    StbTextTitle0_1Bold(
        text = LocalAppLocalizator.current.translateStringRes(titleRes),
        color = appColors.textAndIcons.primary,
    )
    Spacer(modifier = Modifier.size(appDimens.value68dp))
}

/** A titled menu: each row opens its screen; the row of the last open screen takes the focus. */
@Composable
private fun StbSettingsMenu(
    titleRes: Int,
    items: List<SettingsScreens>,
    previousState: SettingsDomainState?,
    onClick: (SettingsScreens) -> Unit,
    footer: String = "",
) {
    // Rows are spaced 4dp apart, both here and in the lazy list below.
    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(appDimens.value4dp)) {
        StbSettingsTitle(titleRes)
        // The rows as StbSettingsItemContent draws them; without a row of the last open screen the top row takes the focus.
        val initialFocusState = items.first().state.takeIf { items.none { it.state == previousState } }
        // items must not be empty, since first() throws on an empty list; the main, guest, About
        // and account lists passed here all have rows. Example: the About menu gets a null
        // previousState, so no row matches and DEVICE_INFO's state becomes the initial focus
        // state. The two handlers passed as {} do nothing, and onClick is the route's openScreen.
        val itemContent = StbSettingsItemContent(items, items, previousState, initialFocusState, {}, {}, onClick)
        // The lazy list calls itemContent with each index from 0 up to items.size - 1.
        LazyColumn(verticalArrangement = Arrangement.spacedBy(appDimens.value4dp)) { items(count = items.size, itemContent = itemContent) }
        // An empty footer draws neither the gap nor the text; About passes the version, and
        // account settings the subscriber name, each orEmpty.
        if (footer.isNotEmpty()) {
            Spacer(modifier = Modifier.size(appDimens.value40dp))
            StbTextBody1Regular(text = footer, color = appColors.textAndIcons.secondary)
        }
    }
}

/** A titled page of text lines; the page takes the focus, so the remote's keys reach it. */
@Composable
private fun StbSettingsInfo(titleRes: Int, lines: List<String>) {
    val requester = remember { FocusRequester() }
    // Runs once, when the page enters composition, and hands the page's requester to saveRequest.
    LaunchedEffect(Unit) { requester.saveRequest() }
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        StbSettingsTitle(titleRes)
        // Fixed at 784dp wide; focusable lets the list itself hold the focus, since its lines are
        // plain text and cannot.
        LazyColumn(modifier = Modifier.width(appDimens.value784dp).focusRequester(requester).focusable()) {
            // Each entry of lines is one text; an empty list leaves only the title.
            items(lines) { StbTextBody1Regular(text = it, color = appColors.textAndIcons.primary) }
        }
    }
}

/**
 * listOfNotNull drops null fields and keeps the order of the rest; a null DTO gives an empty list,
 * so the page shows only its title.
 */
private fun deviceInfoLines(data: SettingsDataDTO?): List<String> = listOfNotNull(
    data?.deviceModel, data?.deviceFirmware, data?.serialNumber, data?.macAddress, data?.deviceIdentifier,
    data?.version, data?.apiVersion,
)

/**
 * Same rule as deviceInfoLines: missing values are skipped, and a null DTO gives no lines.
 */
private fun networkLines(data: SettingsDataDTO?): List<String> = listOfNotNull(
    data?.deviceExternalIP, data?.deviceISP, data?.location, data?.timezone, data?.macAddress,
)

/** A titled list of values; the current one has the check mark and clicking one picks it. */
@Composable
private fun <T> StbSettingsChoice(
    titleRes: Int,
    values: List<T>,
    current: T?,
    label: @Composable (T) -> String,
    onPick: (T) -> Unit,
) {
    // Remembered without a key, so the check mark starts at the first current passed in and a
    // later current does not move it; only a click does, and that click also runs onPick.
    val selected = remember { mutableStateOf(current) }
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        StbSettingsTitle(titleRes)
        LazyColumn(verticalArrangement = Arrangement.spacedBy(appDimens.value4dp)) {
            // label is composable, so it is called here, inside each row's composition, for every
            // value.
            items(values) { value ->
                StbSettingsCheckItem(
                    onClick = {
                        selected.value = value
                        onPick(value)
                    },
                    text = label(value),
                    isSelected = value == selected.value,
                )
            }
        }
    }
}

/** A question with Yes (runs [onYes]) and No (runs [onNo]). */
@Composable
private fun StbSettingsConfirm(questionRes: Int, subject: String = "", onNo: () -> Unit, onYes: () -> Unit) {
    // Yes is focused by default, so pressing OK right away confirms; No needs a move down first.
    val localizator = LocalAppLocalizator.current
    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(appDimens.value4dp)) {
        StbSettingsTitle(questionRes)
        // The subject line is drawn only when given, e.g. the profile name on the delete question.
        if (subject.isNotEmpty()) StbTextBody1Regular(text = subject, color = appColors.textAndIcons.primary)
        StbSettingsRow(isFocusedByDefault = true, onClick = onYes, title = localizator.translateStringRes(R.string.settings_yes))
        StbSettingsRow(onClick = onNo, title = localizator.translateStringRes(R.string.settings_no))
    }
}

/** A titled form of text fields (label and first value each) with a Submit row. */
@Composable
private fun StbSettingsForm(titleRes: Int, fields: List<Pair<Int, String>>, onSubmit: (List<String>) -> Unit) {
    val localizator = LocalAppLocalizator.current
    // One state per field, seeded once from each pair's second value; because there is no key, a
    // later change of those values, such as a new uiState.username, does not reset what is typed.
    val values = remember { fields.map { mutableStateOf(it.second) } }
    val firstField = remember { FocusRequester() }
    // Runs once when the form is shown, with the requester attached to the first field only.
    LaunchedEffect(Unit) { firstField.saveRequest() }
    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(appDimens.value4dp)) {
        StbSettingsTitle(titleRes)
        fields.forEachIndexed { index, (labelRes, _) ->
            val isSecret = labelRes != R.string.username && labelRes != R.string.profile_name
            OutlinedTextField(
                value = values[index].value,
                onValueChange = { values[index].value = it },
                label = { Text(localizator.translateStringRes(labelRes)) },
                singleLine = true,
                visualTransformation = if (isSecret) PasswordVisualTransformation() else androidx.compose.ui.text.input.VisualTransformation.None,
                modifier = Modifier.width(appDimens.value784dp).then(if (index == 0) Modifier.focusRequester(firstField) else Modifier),
            )
        }
        // onSubmit gets the current texts in field order, which is why callers read values[0],
        // values[1] and so on; submitting does not clear the fields.
        StbSettingsRow(onClick = { onSubmit(values.map { it.value }) }, title = localizator.translateStringRes(R.string.submit))
    }
}

/**
 * The general settings: the rows of [stbSettingsGlobalItems] with their current values. Time
 * format and auto-play are changed in place; the other rows open their screens.
 */
@Composable
private fun StbSettingsGlobalScreen(viewModel: StbSettingsViewModel, uiState: StbSettingsUiState.InnerSettings) {
    val localizator = LocalAppLocalizator.current
    // The preference store is read once per view model and then used for the time format,
    // auto-play and audio language values below.
    val prefs = remember(viewModel) { settingsPrefs(viewModel) }
    // The handler created with 1 is invoked below with 24 or 12, and the one created with 2 with
    // the new auto-play Boolean.
    val timeFormatHandler = remember(viewModel) { StbSettingsProfileHandler(viewModel, 1) }
    val autoPlayHandler = remember(viewModel) { StbSettingsProfileHandler(viewModel, 2) }
    // 1 is the 24-hour clock, 2 the 12-hour one, 0 the device's own.
    val selectedTimeFormat = remember {
        androidx.compose.runtime.mutableIntStateOf(
            when (prefs.getTimeFormat()) {
                24 -> 1
                12 -> 2
                else -> 0
            }
        )
    }
    val defaultTime = localizator.translateStringRes(R.string.settings_time_format_default)
    val time24 = localizator.translateStringRes(R.string.settings_time_format_24)
    val time12 = localizator.translateStringRes(R.string.settings_time_format_12)
    // Starts at the default text until the effect below has run.
    val timeFormatText = remember { mutableStateOf(defaultTime) }
    // Reruns on every change of selectedTimeFormat, first when the screen enters composition, and
    // passes the three texts and both states to syncTimeFormatText.
    LaunchedEffect(selectedTimeFormat.intValue) {
        syncTimeFormatText(defaultTime, time24, time12, selectedTimeFormat, timeFormatText)
    }
    // Both auto-play states are seeded once from the preference store; resultClick flips
    // isPlayLastChannelEnabled and then calls changePlayLastChannelAbility, which keeps
    // autoPlayValue in step. Example: on "on", a click sets the flag false, invokes the handler
    // with false and shows the "off" text.
    val isPlayLastChannelEnabled = remember { mutableStateOf(prefs.getIsAutoPlayLastChannelActive()) }
    val onText = localizator.translateStringRes(R.string.button_on)
    val offText = localizator.translateStringRes(R.string.off)
    val autoPlayValue = remember { mutableStateOf(if (isPlayLastChannelEnabled.value) onText else offText) }
    // These values are not remembered, so each recomposition reads them again; a null audio
    // language shows as an empty end text.
    val audioLang = prefs.getDefaultAudioLang().orEmpty()
    val subsLang = AppConfigProvider.config.defaultSubsLang.orEmpty()
    // The app language is named in its own language and, unlike on the language choice page, is
    // not capitalised here.
    val appLang = AppConfigProvider.config.selectedLanguageLocale.let { it.getDisplayLanguage(it) }
    val orientation = localizator.translateStringRes(
        if (AppConfigProvider.config.isVerticalNavBar) R.string.settings_menu_vertical else R.string.settings_menu_horizontal
    )
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        StbSettingsTitle(R.string.settings_general)
        LazyColumn(verticalArrangement = Arrangement.spacedBy(appDimens.value4dp)) {
            // Time format toggling, traced: from state 1 the next format is 12 and the state
            // becomes 2; from 2 or from the device default 0 it is 24 and the state becomes 1, so
            // the first click on a default clock selects 24 hours. Screen rows ignore the index
            // and send their own state.
            stbInnerSettingsItems(
                namedItems = stbSettingsGlobalItems,
                displayedAudioLang = audioLang,
                displayedSubsLang = subsLang,
                displayedAppLang = appLang,
                currOrientationValue = orientation,
                previousState = uiState.previousState,
                timeFormatText = timeFormatText,
                autoPlayValue = autoPlayValue,
                changeTimeFormatAction = {
                    // The clock switches between 24 and 12 hours.
                    val next = if (selectedTimeFormat.intValue == 1) 12 else 24
                    timeFormatHandler.invoke(next)
                    selectedTimeFormat.intValue = if (next == 24) 1 else 2
                },
                changePlayLastChannelAbility = { enabled ->
                    autoPlayHandler.invoke(enabled)
                    autoPlayValue.value = if (enabled) onText else offText
                },
                onActionFunc = { screen, _ -> viewModel.onAction(SettingsAction.UpdateModelAction(screen.state)) },
                isPlayLastChannelEnabled = isPlayLastChannelEnabled,
            )
        }
    }
}

/**
 * The profiles: a row per profile (the active one checked) that switches to it, with rename and
 * delete rows under it, and a row that creates a new one.
 */
@Composable
private fun StbSettingsProfiles(viewModel: StbSettingsViewModel, uiState: StbSettingsUiState.ProfilesMain) {
    val localizator = LocalAppLocalizator.current
    // The three handlers get the row's Profile: activate on the profile row, edit on the rename
    // row, delete on the delete row.
    val activate = remember(viewModel) { StbSettingsProfileHandler(viewModel, 4) }
    val edit = remember(viewModel) { StbSettingsProfileHandler(viewModel, 3) }
    val delete = remember(viewModel) { StbSettingsProfileHandler(viewModel, 0) }
    // A null DTO or profile list gives no profile rows; only the create row remains.
    val profiles = uiState.profilesDataDTO?.profiles.orEmpty()
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        StbSettingsTitle(R.string.settings_profiles)
        // A plain scrolling Column, so every profile's rows are composed at once, three per
        // profile.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(appDimens.value4dp),
        ) {
            // The profile equal to editProfile takes the focus first; the check mark follows
            // defaultProfileId, compared by id.
            profiles.forEach { profile ->
                StbSettingsRow(
                    isFocusedByDefault = profile == uiState.editProfile,
                    onClick = { activate.invoke(profile) },
                    title = profile.name,
                    isNeedCheckMark = profile.id == uiState.profilesDataDTO?.defaultProfileId,
                )
                // The profile's name at the end tells one profile's rename row from another's.
                StbSettingsRow(
                    onClick = { edit.invoke(profile) },
                    title = localizator.translateStringRes(R.string.settings_profile_rename),
                    endText = profile.name,
                )
                // Like the rename row, named after its profile.
                StbSettingsRow(
                    onClick = { delete.invoke(profile) },
                    title = localizator.translateStringRes(R.string.settings_profile_delete),
                    endText = profile.name,
                )
            }
            // The create row sits 40dp below the last profile and asks for the profile screen in
            // its CreateProfile state instead of creating anything itself.
            run {
                Spacer(modifier = Modifier.size(appDimens.value40dp))
                StbSettingsRow(
                    onClick = {
                        viewModel.onAction(
                            SettingsAction.UpdateModelAction(SettingsDomainState.ProfileScreen(InternalProfileStates.CreateProfile))
                        )
                    },
                    title = localizator.translateStringRes(R.string.create_profile),
                    hasEndIcon = true,
                )
            }
        }
    }
}

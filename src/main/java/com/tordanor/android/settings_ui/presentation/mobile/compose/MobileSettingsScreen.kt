/*
 * Renders the phone settings pages and routes every tap to the settings view model.
 * MobileSettingsScreen reads the view model's UI state once per composition and draws one page for
 * it. Page changes go through lambdas that pass a SettingsDomainState to viewModel.changeScreen,
 * and user actions go to viewModel.onAction. The shared menu and text helpers draw the header and
 * rows, and wire both the header arrow and the system back key to the same callback. The password,
 * username and profile forms keep their field text and error flags in remembered state and only
 * send an action once their own checks pass.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.TextFieldValue
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.account.ChangeUsernameDto
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.common.isPortrait
import com.tordanor.android.base_ui.compose.common.provideDefaultBg
import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton
import com.tordanor.android.base_ui.compose.mobile.components.MobileBaseHeaderPart
import com.tordanor.android.base_ui.compose.mobile.components.MobileScreenColumnLayout
import com.tordanor.android.base_ui.compose.mobile.components.MobileTextInputComponent
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B16Regular
import com.tordanor.android.repository.settings.SettingsRepositoryImpl
import com.tordanor.android.settings_core.InternalGlobalStates
import com.tordanor.android.settings_core.InternalProfileStates
import com.tordanor.android.settings_core.InternalSubtitlesState
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_core.entity.SettingsAction
import com.tordanor.android.settings_ui.presentation.mobile.MobileSettingsUiState
import com.tordanor.android.settings_ui.presentation.mobile.MobileSettingsViewModel
import com.tordanor.android.settings_ui.presentation.mobile.SettingsUiModel
import java.util.Locale
import java.util.regex.Pattern

/**
 * The phone settings route: shows the screen of the view model's state. Back on the main list
 * asks the frame's exit dialog ([exitDialog]); on the other screens it returns to the main list.
 */
@Composable
fun MobileSettingsScreen(viewModel: MobileSettingsViewModel, exitDialog: () -> Unit) {
    // The when below branches on this one read, so each composition shows exactly one page for the
    // state as it was at that moment.
    val uiState = viewModel.uiState.value
    // Id 1 is in MobileSettingsDispatch's onAction group, so every value passed here is cast to
    // Action and sent to viewModel.onAction, and any other type throws ClassCastException.
    // remember(viewModel) keeps one instance across recompositions and builds a new one only when
    // the view model changes.
    val onAction: (Any) -> Unit = remember(viewModel) { MobileSettingsDispatch(viewModel, 1) }
    val changeScreen: (SettingsDomainState) -> Unit = remember(viewModel) { { viewModel.changeScreen(it) } }
    val onSettingsAction: (SettingsAction) -> Unit = remember(viewModel) { { viewModel.onAction(it) } }
    // Maps PROFILES to a fresh ProfileScreen() and every other page, that is MAIN, to MainScreen.
    // The QR and profiles pages go back through it.
    val toPage: (SettingsPages) -> Unit = remember(viewModel) {
        { page -> changeScreen(if (page == SettingsPages.PROFILES) SettingsDomainState.ProfileScreen() else SettingsDomainState.MainScreen) }
    }
    // The argument is ignored: whatever the colour, size or background screens pass, the result is
    // always the custom subtitles menu.
    val toCustomSubs: (Any) -> Unit = remember(viewModel) {
        { changeScreen(SettingsDomainState.SubtitlesScreen(InternalSubtitlesState.CustomSubs)) }
    }
    // Opens GlobalScreen with no inner state, which is the general list. The language, audio and
    // subtitles pages use it as their back target.
    val toGlobal = remember(viewModel) { { changeScreen(SettingsDomainState.GlobalScreen()) } }
    val onAboutChange: (SettingsAboutScreensModel) -> Unit = remember(viewModel) { { changeScreen(it.toDomainState()) } }
    val localizator = LocalAppLocalizator.current
    // The use case's repository must be a SettingsRepositoryImpl, or this cast throws. Keyed on
    // the view model, the lookup runs once, not on every recomposition.
    val prefs = remember(viewModel) { (viewModel.useCase.repository as SettingsRepositoryImpl).dataSource.sharedPreferencesGet }

    // Every page is drawn inside this one full-screen column, so all pages share the default
    // background and the 16dp side padding.
    Column(modifier = Modifier.fillMaxSize().provideDefaultBg().padding(horizontal = appDimens.value16dp)) {
        // Some branches test a type with is, and others compare against a single state object. A
        // state that matches no branch draws nothing inside the column.
        when (uiState) {
            is MobileSettingsUiState.MainSimple -> MobileSettingsMenu(
                R.string.settings,
                listOf(
                    R.string.settings_profiles to { changeScreen(SettingsDomainState.ProfileScreen()) },
                    R.string.account to { changeScreen(SettingsDomainState.AccountInfoScreen()) },
                    R.string.settings_general to { changeScreen(SettingsDomainState.GlobalScreen()) },
                    R.string.scan_qr to { changeScreen(SettingsDomainState.QRScannerScreen) },
                    R.string.settings_account_portal to { changeScreen(SettingsDomainState.AccountWebPage) },
                    R.string.about to { changeScreen(SettingsDomainState.About()) },
                    R.string.settings_log_out to { viewModel.onAction(SettingsAction.LogOutAction) },
                ),
                onBack = exitDialog,
            )

            is MobileSettingsUiState.MainGuest -> MobileSettingsMenu(
                R.string.settings,
                listOf(
                    R.string.settings_general to { changeScreen(SettingsDomainState.GlobalScreen()) },
                    R.string.about to { changeScreen(SettingsDomainState.About()) },
                    R.string.settings_sign_in to { viewModel.onAction(SettingsAction.LogOutAction) },
                ),
                onBack = exitDialog,
            )

            is MobileSettingsUiState.QRScannerScreen -> MobileSettingsQRScreenContent(viewModel, uiState.model, toPage)

            is MobileSettingsUiState.AccountWeb -> MobileSettingsAccountPortalScreen(viewModel, exitDialog)

            is MobileSettingsUiState.About -> MobileSettingsAboutScreenContent(uiState.model, onAboutChange, 0).invoke(this)

            is MobileSettingsUiState.DeviceInfo -> MobileSettingsAboutScreenContent(uiState.model, onAboutChange, 2).invoke(this)

            is MobileSettingsUiState.TOA -> MobileSettingsText(R.string.settings_terms_of_use, listOf(uiState.model.toa.orEmpty())) {
                // Leaving the terms page returns to About, its parent, rather than to the main
                // list.
                changeScreen(SettingsDomainState.About())
            }

            is MobileSettingsUiState.AccountInfo -> MobileSettingsAboutScreenContent(uiState.model, onAboutChange, 1).invoke(this)

            is MobileSettingsUiState.ChangePassword -> MobileSettingsChangePassword(uiState.model, onSettingsAction) {
                // Both account forms return to the account info page on back, whether or not
                // anything was submitted.
                changeScreen(SettingsDomainState.AccountInfoScreen())
            }

            is MobileSettingsUiState.ChangeUserName -> MobileSettingsChangeUsername(uiState.model, onSettingsAction) {
                changeScreen(SettingsDomainState.AccountInfoScreen())
            }

            is MobileSettingsUiState.Global -> {
                // Read from preferences only when this branch first enters composition. Leaving
                // the general page and coming back reads the stored value again.
                val playInBackground = remember { mutableStateOf(prefs.getPlayingInBgModeOption()) }
                MobileSettingsMenu(
                    R.string.settings_general,
                    listOf(
                        R.string.interface_language to { changeScreen(SettingsDomainState.GlobalScreen(InternalGlobalStates.Language)) },
                        R.string.button_audio to { changeScreen(SettingsDomainState.GlobalScreen(InternalGlobalStates.Audio)) },
                        R.string.settings_subtitles to { changeScreen(SettingsDomainState.SubtitlesScreen(InternalSubtitlesState.Main)) },
                    ),
                    onBack = { changeScreen(SettingsDomainState.MainScreen) },
                ) {
                    // The switch updates the local state first, so it moves at once, and then
                    // sends the change to the view model to be stored.
                    MobileSettingsBlock {
                        MobileSettingsSwitchItem(
                            onCheckedChanged = {
                                playInBackground.value = it
                                viewModel.onAction(SettingsAction.OnPlayingInBgModeChanged(it))
                            },
                            title = localizator.translateStringRes(R.string.settings_background_playback),
                            checked = playInBackground,
                        )
                    }
                }
            }

            is MobileSettingsUiState.Language -> {
                // Holds the language code of the current app locale. The list below is also mapped
                // to language codes, so the selected tag and each row tag are compared in the same
                // form.
                val selected = remember { mutableStateOf(AppConfigProvider.config.selectedLanguageLocale.language) }
                MobileSettingsLanguagesScreenContent(
                    onBack = toGlobal,
                    languageList = AppConfigProvider.config.appLangsList.map { it.language },
                    selectedLang = selected,
                    onAction = onAction,
                )
            }

            is MobileSettingsUiState.Audio -> {
                // orEmpty stores "" when no default audio language is saved, so the state never
                // holds null. As on the language page, onAction here is the id-1 dispatcher, so
                // whatever the content sends must be an Action.
                val selected = remember { mutableStateOf(prefs.getDefaultAudioLang().orEmpty()) }
                MobileSettingsAudioScreenContent(
                    onBack = toGlobal,
                    audioList = AppConfigProvider.config.systemProvider.availableLanguages,
                    defAudioLang = selected,
                    onAction = onAction,
                )
            }

            is MobileSettingsUiState.Subtitles, is MobileSettingsUiState.SubtitlesMain ->
                MobileSettingsSubtitlesMain(changeScreen = { toGlobal() }, onAction = onSettingsAction)

            // The reset row sends ResetSubtitlesSettings straight to the view model and stays on
            // this page. Back opens the subtitles main screen.
            MobileSettingsUiState.SubtitlesCustomSettings -> MobileSettingsMenu(
                R.string.custom_setting,
                listOf(
                    R.string.text_color to { changeScreen(SettingsDomainState.SubtitlesScreen(InternalSubtitlesState.TextColor)) },
                    R.string.text_size to { changeScreen(SettingsDomainState.SubtitlesScreen(InternalSubtitlesState.TextSize)) },
                    R.string.settings_subtitles_background to { changeScreen(SettingsDomainState.SubtitlesScreen(InternalSubtitlesState.Background)) },
                    R.string.reset_setting to { viewModel.onAction(SettingsAction.ResetSubtitlesSettings) },
                ),
                onBack = { changeScreen(SettingsDomainState.SubtitlesScreen(InternalSubtitlesState.Main)) },
            )

            // The check mark starts on the configured default subtitle language, or on "en" when
            // none is set.
            MobileSettingsUiState.SubtitlesList -> {
                val selected = remember { mutableStateOf(AppConfigProvider.config.defaultSubsLang ?: "en") }
                // No plain rows are passed, so the menu skips its row block and shows only the
                // header and the language block in the extra slot.
                MobileSettingsMenu(R.string.subtitles_language, emptyList(), onBack = {
                    changeScreen(SettingsDomainState.SubtitlesScreen(InternalSubtitlesState.Main))
                }) {
                    MobileSettingsBlock {
                        // Each title is the language's display name in the device locale with its
                        // first letter title-cased. For example, "fr" shows as "French" under an
                        // English locale and "Français" under a French one. A tap moves the check
                        // mark locally before OnSetDefaultSubsTrack is sent.
                        AppConfigProvider.config.systemProvider.availableLanguages.forEach { lang ->
                            MobileSettingsListItem(
                                itemTitle = Locale(lang).displayLanguage.replaceFirstChar { it.titlecase(Locale.getDefault()) },
                                itemTag = lang,
                                selectedItem = selected,
                                onItemClick = {
                                    selected.value = it
                                    viewModel.onAction(SettingsAction.OnSetDefaultSubsTrack(it))
                                },
                            )
                        }
                    }
                }
            }

            // The colour and background screens take an AppAction handler, so they get the adapter
            // below. The size screen takes a SettingsAction handler and gets onSettingsAction
            // directly.
            MobileSettingsUiState.SubtitlesColor -> MobileSettingsSubtitlesColor(onAction = onSettingsActionAsApp(viewModel), changeScreen = toCustomSubs)

            MobileSettingsUiState.SubtitlesSize -> MobileSettingsSubtitlesSize(onAction = onSettingsAction, changeScreen = toCustomSubs)

            MobileSettingsUiState.SubtitlesBackground ->
                MobileSettingsSubtitlesBackground(onAction = onSettingsActionAsApp(viewModel), changeScreen = toCustomSubs)

            is MobileSettingsUiState.ProfilesMain -> MobileSettingsProfilesContent(viewModel, uiState.model, toPage)

            is MobileSettingsUiState.ProfilesCreate -> MobileSettingsProfilesContent(viewModel, uiState.model, toPage)

            is MobileSettingsUiState.ProfilesEdit -> MobileSettingsProfilesContent(viewModel, uiState.model, toPage)
        }
    }
}

/**
 * Builds a new forwarding lambda on every call, since it is not remembered. Each one hands the
 * action to viewModel.onAction unchanged.
 */
private fun onSettingsActionAsApp(viewModel: MobileSettingsViewModel): (com.tordanor.android.base_core.domain.AppAction) -> Unit =
    { viewModel.onAction(it) }

/** The Composer-level form of [MobileSettingsScreen], as the route's content class calls it. */
@JvmName("MobileSettingsScreenComposerLevel")
fun MobileSettingsScreen(viewModel: MobileSettingsViewModel, exitDialog: () -> Unit, composer: Composer?, changed: Int) {
    // Wraps the composable call in a composable lambda and calls that lambda as a (Composer, Int)
    // function with the given composer and change flags. A null composer throws
    // NullPointerException at the !!.
    val content: @Composable () -> Unit = { MobileSettingsScreen(viewModel, exitDialog) }
    @Suppress("UNCHECKED_CAST")
    (content as Function2<Composer, Int, Unit>).invoke(composer!!, changed)
}

/**
 * The account portal: opens the portal, signed in with a one-time token, in the browser and
 * shows its address; back returns to the main list.
 */
@Composable
fun MobileSettingsAccountPortalScreen(viewModel: MobileSettingsViewModel, exitDialog: () -> Unit) {
    val context = LocalContext.current
    // The token, link and browser flag start empty and are filled in by loadAccountPortalLink. The
    // page reads only portalLink.
    val linkToken = remember { mutableStateOf<String?>(null) }
    val portalLink = remember { mutableStateOf<String?>(null) }
    val showInBrowser = remember { mutableStateOf(false) }
    // Keyed on Unit, the load runs once when the page enters composition and is not restarted on
    // recomposition. It is cancelled if the page leaves composition first.
    LaunchedEffect(Unit) {
        loadAccountPortalLink(AppConfigProvider.config.systemProvider.accountSettingsLink, context, linkToken, portalLink, showInBrowser)
    }
    // listOfNotNull gives an empty list while the link is still null, so the page shows only its
    // title until the address arrives.
    MobileSettingsText(R.string.settings_account_portal, listOfNotNull(portalLink.value)) {
        viewModel.changeScreen(SettingsDomainState.MainScreen)
    }
}

@JvmName("MobileSettingsAccountPortalScreenComposerLevel")
fun MobileSettingsAccountPortalScreen(viewModel: MobileSettingsViewModel, exitDialog: () -> Unit, composer: Composer?, changed: Int) {
    // Same wrapping as the screen's composer-level form. The composer must not be null.
    val content: @Composable () -> Unit = { MobileSettingsAccountPortalScreen(viewModel, exitDialog) }
    @Suppress("UNCHECKED_CAST")
    (content as Function2<Composer, Int, Unit>).invoke(composer!!, changed)
}

/** A titled list of rows (title and action); back runs [onBack]. */
@Composable
private fun MobileSettingsMenu(
    titleRes: Int,
    rows: List<Pair<Int, () -> Unit>>,
    onBack: () -> Unit,
    extra: @Composable () -> Unit = {},
) {
    val localizator = LocalAppLocalizator.current
    // The header's back arrow runs the same onBack as the system back key registered at the end,
    // so both leave the page the same way. The search slot does nothing.
    MobileBaseHeaderPart(screenName = localizator.translateStringRes(titleRes), onClick = onBack, onSearchClick = {})
    // An empty row list skips the rounded block entirely, so no empty card is drawn.
    if (rows.isNotEmpty()) {
        MobileSettingsBlock {
            rows.forEachIndexed { index, (title, action) ->
                MobileSettingsRow(localizator.translateStringRes(title), onClick = action)
                // Dividers go only between rows. With three rows, one follows index 0 and one
                // follows index 1, and none follows the last.
                if (index < rows.lastIndex) MobileSettingsDivider()
            }
        }
    }
    // The extra content is drawn below the row block, which is where the general page puts its
    // background-playback switch.
    extra()
    BackHandler(onBack = onBack)
}

/** A titled page of text; back runs [onBack]. */
@Composable
private fun MobileSettingsText(titleRes: Int, lines: List<String>, onBack: () -> Unit) {
    MobileScreenColumnLayout {
        // Each string in lines becomes its own text line under the header, in list order.
        MobileBaseHeaderPart(screenName = LocalAppLocalizator.current.translateStringRes(titleRes), onClick = onBack, onSearchClick = {})
        lines.forEach { TextTitle1B16Regular(text = it, color = appColors.textAndIcons.primary) }
    }
    BackHandler(onBack = onBack)
}

/** The password form: the app's own checks, then the use case; the server's refusal shows under it. */
@Composable
private fun MobileSettingsChangePassword(model: SettingsUiModel, onAction: (SettingsAction) -> Unit, onBack: () -> Unit) {
    val localizator = LocalAppLocalizator.current
    val invalidPasswordError = localizator.translateStringRes(R.string.login_not_valid_password_message)
    // Three text fields share one index across states, errors and messages. Messages has a fourth
    // slot for the server's answer.
    val states = remember { List(3) { mutableStateOf(TextFieldValue("")) } }
    val errors = remember { List(3) { mutableStateOf(false) } }
    val messages = remember { List(4) { mutableStateOf<String?>(null) } }
    val submitEnabled = remember { mutableStateOf(true) }
    val isNeedLogout = remember { mutableStateOf(false) }
    // A non-empty password of printable characters, as the login form asks.
    val pswMatcher = remember { Pattern.compile("\\S{4,}") }
    // Recomputed on every composition: any non-null second value in changePassword shows the
    // refusal text, and null clears it. Only whether that value is present matters, not its
    // content.
    messages[3].value = model.changePassword?.second?.let { localizator.translateStringRes(R.string.settings_change_refused) }
    // Gets each field's error flag and message holder, the pattern and the error text, and is
    // rebuilt on each composition. The pattern's matches() has to cover the whole text: "abcd"
    // passes, while "abc" (too short) and "ab cd" (contains a space) fail.
    val onSubmit = MobileSettingsChangePasswordSubmit(
        errors[0], pswMatcher, invalidPasswordError, messages[0], errors[1], messages[1], errors[2], messages[2],
        invalidPasswordError, onAction,
    )
    Column(modifier = Modifier.fillMaxSize()) {
        // Each field's state, error flag and message are passed side by side with the same index.
        // The refusal message (index 3), the focus manager and the orientation go in too, and the
        // result is drawn in this column's scope.
        MobileSettingsChangePasswordContent(
            onBack, states[0], errors[0], messages[0], states[1], errors[1], messages[1], states[2], onSubmit,
            errors[2], messages[2], messages[3], appDimens.value16dp, isPortrait(), LocalFocusManager.current, pswMatcher,
            invalidPasswordError, submitEnabled, isNeedLogout, Modifier.fillMaxWidth(),
        ).invoke(this)
    }
}

/** The username form: the new name and the current password go to the use case. */
@Composable
private fun MobileSettingsChangeUsername(model: SettingsUiModel, onAction: (SettingsAction) -> Unit, onBack: () -> Unit) {
    val localizator = LocalAppLocalizator.current
    // Starts from the current subscriber name, or empty when the model has no settings data yet.
    val username = remember { mutableStateOf(TextFieldValue(model.settingsDataDTO?.subscriberName.orEmpty())) }
    val password = remember { mutableStateOf(TextFieldValue("")) }
    val noError = remember { mutableStateOf(false) }
    val errorText: MutableState<String?> = remember { mutableStateOf(null) }
    // Set again on every composition: any rejection in changeUsername shows the invalid-username
    // text under the name field, and hasErrorMessage follows it through derivedStateOf.
    errorText.value = model.changeUsername?.second?.let { localizator.translateStringRes(R.string.login_not_valid_username_message) }
    MobileBaseHeaderPart(screenName = localizator.translateStringRes(R.string.settings_change_username), onClick = onBack, onSearchClick = {})
    MobileTextInputComponent(
        inputString = username.value, inputHint = R.string.username, onInputChanged = { username.value = it },
        textInputErrorMessageText = errorText, hasErrorMessage = remember { derivedStateOf { errorText.value != null } }, keyboardActions = KeyboardActions.Default,
        onClearTxtField = { username.value = TextFieldValue("") },
    )
    // The password field's error flag is a local that the code shown here never sets to true, so
    // no error is drawn under this field.
    MobileTextInputComponent(
        inputString = password.value, inputHint = R.string.password, onInputChanged = { password.value = it },
        textInputErrorMessageText = remember { mutableStateOf(null) }, hasErrorMessage = noError,
        onClearTxtField = { password.value = TextFieldValue("") }, passwordInput = true,
    )
    // The name is trimmed and the password is sent as typed. A name that is empty after trimming
    // sends nothing and shows no message.
    BaseMobileButton(
        btnText = localizator.translateStringRes(R.string.submit),
        enabled = remember { mutableStateOf(true) },
        onClick = {
            val name = username.value.text.trim()
            if (name.isNotEmpty()) onAction(SettingsAction.OnChangeUsername(ChangeUsernameDto(name, password.value.text)))
        },
    )
    BackHandler(onBack = onBack)
}

/**
 * The profiles pages: the list (tap switches to a profile, then the app opens Home), rename and
 * delete of each, and the create and rename forms; back returns to the main list or the profiles.
 */
@Composable
internal fun MobileSettingsProfiles(viewModel: MobileSettingsViewModel, model: SettingsUiModel, changeScreen: (SettingsPages) -> Unit) {
    val localizator = LocalAppLocalizator.current
    // Any domain state other than a ProfileScreen falls back to the profile list.
    val state = (model.domainState as? SettingsDomainState.ProfileScreen)?.internalProfileStates ?: InternalProfileStates.MainProfile
    val errorToShort = localizator.translateStringRes(R.string.profile_name_enter)
    // Only the rename form starts from a profile: the one picked for it stays held when its form is left unsaved.
    val editProfile = model.profilesDataDTO?.editProfile?.takeIf { state == InternalProfileStates.EditProfile }
    // Keyed on the inner state, so switching between list, create and rename rebuilds the text:
    // empty for create, the held profile's name for rename.
    val newProfileName = remember(state) { mutableStateOf(TextFieldValue(editProfile?.name.orEmpty())) }
    val isError = remember { mutableStateOf(false) }
    val errorMessageId = remember { mutableStateOf(false) }
    val submitEnabled = remember { mutableStateOf(true) }
    when (state) {
        InternalProfileStates.CreateProfile, InternalProfileStates.EditProfile -> {
            // Rename runs the edit submit only when a profile is held. In EditProfile without one,
            // the form behaves as create in both its title and its action.
            val onSubmit: (String) -> Unit = if (state == InternalProfileStates.EditProfile && editProfile != null) {
                mobileSettingsProfileEditSubmit(errorToShort, errorMessageId, isError, submitEnabled, { viewModel.onAction(it) }, editProfile, newProfileName)
            } else {
                { name -> viewModel.onAction(SettingsAction.OnCreateProfile(name)) }
            }
            // The title follows the same editProfile check as onSubmit, so the heading always
            // matches the action the form will send.
            MobileBaseHeaderPart(
                screenName = localizator.translateStringRes(if (editProfile != null) R.string.settings_profile_rename else R.string.create_profile),
                onClick = { changeScreen(SettingsPages.PROFILES) }, onSearchClick = {},
            )
            // The input gets the same submit and error states as the button, plus a callback that
            // sets submitEnabled to false.
            MobileSettingsProfileCreate(newProfileName, errorToShort, isError, onSubmit, { submitEnabled.value = false }, submitEnabled, errorMessageId)
            // Validates the trimmed name before submitting. "  Kids " submits "Kids", while "   "
            // trims to "", which sets both error flags and sends nothing.
            BaseMobileButton(
                btnText = localizator.translateStringRes(R.string.submit),
                enabled = remember { mutableStateOf(true) },
                onClick = {
                    val name = newProfileName.value.text.trim()
                    if (isValidProfileName(errorMessageId, isError, errorToShort, name)) onSubmit(name)
                },
            )
            // Back from either form returns to the profile list, not to the main settings list.
            BackHandler { changeScreen(SettingsPages.PROFILES) }
        }

        else -> {
            // A model without profile data shows an empty list, with only the create row left in
            // the block.
            val profiles = model.profilesDataDTO?.profiles.orEmpty()
            MobileBaseHeaderPart(screenName = localizator.translateStringRes(R.string.settings_profiles), onClick = { changeScreen(SettingsPages.MAIN) }, onSearchClick = {})
            MobileSettingsBlock {
                profiles.forEach { profile ->
                    val active = profile.id == model.profilesDataDTO?.defaultProfileId
                    // The check mark goes on the profile whose id equals defaultProfileId. A tap
                    // activates that profile and names HOME as the next destination.
                    MobileSettingsRow(profile.name, if (active) "✓" else "") {
                        viewModel.onAction(SettingsAction.OnActivateProfile(profile, NavigationItems.HOME))
                    }
                    MobileSettingsRow(localizator.translateStringRes(R.string.settings_profile_rename), profile.name) {
                        // The profile is picked before the form opens, so the form shows its name.
                        viewModel.useCase.model.selectedProfile = profile
                        // The edit state opens only after the profile is stored on the use case
                        // model, which is where the rename form reads its starting name.
                        viewModel.changeScreen(SettingsDomainState.ProfileScreen(InternalProfileStates.EditProfile))
                    }
                    MobileSettingsRow(localizator.translateStringRes(R.string.settings_profile_delete), profile.name) {
                        // Sends the delete at once with the profile's id. No confirmation step
                        // appears in this code.
                        viewModel.onAction(SettingsAction.OnDeleteProfile(profile.id))
                    }
                    // A divider follows every profile's three rows, the last one included, which
                    // separates the final profile from the create row.
                    MobileSettingsDivider()
                }
                MobileSettingsRow(localizator.translateStringRes(R.string.create_profile)) {
                    viewModel.changeScreen(SettingsDomainState.ProfileScreen(InternalProfileStates.CreateProfile))
                }
            }
            // Both the header arrow and system back leave the list for the main settings list.
            BackHandler { changeScreen(SettingsPages.MAIN) }
        }
    }
}

/** The QR scan page of the settings pages. */
@Composable
internal fun MobileSettingsQRScreen(viewModel: MobileSettingsViewModel, model: SettingsUiModel, changeScreen: (SettingsPages) -> Unit) =
    MobileSettingsQrScreenContent(model, { changeScreen(SettingsPages.MAIN) }, viewModel)

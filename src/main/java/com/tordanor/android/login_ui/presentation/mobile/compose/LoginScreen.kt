/*
 * Draws the phone login flow in Compose. The screen content reads the view model's login state and
 * the use case's profile flag on each recomposition, picks one step to show, and sends taps back
 * to the view model as login actions or login requests. Two thin wrappers take an explicit
 * Composer and hand their body to runComposable, so callers that hold a Composer can reach the
 * screen and its back-arrow row. The view model is registered as a lifecycle observer for as long
 * as the content is composed. The local language-list flag takes priority over every step, for
 * back presses as well.
 */
package com.tordanor.android.login_ui.presentation.mobile.compose

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner

import androidx.lifecycle.viewModelScope
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.login.LoginAction
import com.tordanor.android.base_core.domain.login.LoginDomainState
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.runComposable
import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B28Bold
import com.tordanor.android.login_core.loginDefaultOnAction
import com.tordanor.android.login_ui.presentation.mobile.MobileLoginViewModel
import com.tordanor.android.login_ui.presentation.stb.compose.onLoginActionStb
import com.tordanor.android.login_ui.presentation.stb.compose.openLink
import com.tordanor.android.login_ui.presentation.stb.compose.MobileLoginCreateProfileScreen

import kotlin.reflect.KFunction
import kotlinx.coroutines.launch


/** The phone login screen as the main frame's route calls it (view model, back, composer, changed). */
fun LoginScreen(viewModel: MobileLoginViewModel, onBack: () -> Unit, composer: Composer, changed: Int) =
    runComposable(composer) { MobileLoginScreenContent(viewModel, onBack) }

/** The back arrow row above the login steps; shown on every step after the provider id. */
fun LoginScreenTopBar(state: LoginDomainState, onBack: KFunction<Unit>, composer: Composer, changed: Int) =
    runComposable(composer) {
        // The provider-id step and the first sign-in choice get no back arrow; on them a back
        // press leaves the screen through the system back handler instead.
        if (state !is LoginDomainState.PROVIDER && state !is LoginDomainState.BEGIN) {
            Row(modifier = Modifier.fillMaxWidth().padding(8.dp)) {
                @Suppress("UNCHECKED_CAST")
                TextButton(onClick = { (onBack as (LoginAction) -> Unit)(LoginAction.BackAction) }) { Text("←") }
            }
        }
    }

/**
 * One sign-in step at a time: provider id, username and password (error toast with the block
 * countdown, forgot password, sign-up, link code, external sign-in) or link code; a spinner while
 * a request runs; the language list; the create-profile form for an account without profiles.
 */
@Composable
fun MobileLoginScreenContent(viewModel: MobileLoginViewModel, onBack: () -> Unit) {
    // Adds the view model as an observer of the hosting lifecycle while this content is composed;
    // the dispose step removes it, also when the lifecycle or view model changes, so re-entering
    // the screen does not stack observers.
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    DisposableEffect(lifecycle, viewModel) {
        lifecycle.addObserver(viewModel)
        onDispose { lifecycle.removeObserver(viewModel) }
    }
    val context = LocalContext.current
    // Reading the Compose state here makes the whole content recompose whenever the view model
    // publishes a new login state.
    val state = viewModel.loginState.value
    // collectAsState without an initial value works on a StateFlow, so the first frame already has
    // the flag's current value.
    val isProfileNeeded by viewModel.useCase.isProfileNeeded.collectAsState()
    val localizator = LocalAppLocalizator.current
    // Held with remember only, so an open language list is lost when the activity is recreated.
    val showLanguages = remember { mutableStateOf(false) }

    // The order decides what a back press does: first it closes the language list, then it leaves
    // the screen on the provider and first-choice steps, and otherwise it hands
    // viewModel::onAction to LoginBackClick and calls the result.
    BackHandler {
        when {
            showLanguages.value -> showLanguages.value = false
            state is LoginDomainState.PROVIDER || state is LoginDomainState.BEGIN -> onBack()
            else -> LoginBackClick(viewModel::onAction)()
        }
    }

    Box(modifier = Modifier.fillMaxSize().background(appColors.background.constantDark)) {
        Column(
            modifier = Modifier.align(Alignment.Center).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Passing currentComposer lets the Composer-level top bar draw into this composition.
            LoginScreenTopBar(state, viewModel::onAction, currentComposer, 0)
            // The form stays on screen during a request it sent. For a plain CredentialUsPsw state
            // it is that state, and for REQUEST it is the previous state if that was a
            // CredentialUsPsw. For example, REQUEST after the link-code step gives null, so the
            // title and the spinner branch below are shown instead.
            val formState = state as? LoginDomainState.CredentialUsPsw
                ?: (state as? LoginDomainState.REQUEST)?.previousState as? LoginDomainState.CredentialUsPsw
            // The generic title is left out while the form is shown, with or without its request.
            if (formState == null) TextTitle1B28Bold(text = localizator.translateStringRes(R.string.sign_in))
            // Branches are tried in order: the language list hides everything, profile creation
            // comes next, and the form branch must stay above the REQUEST branch or a form request
            // would show only a spinner.
            when {
                // The list closes before the language change is asked for.
                showLanguages.value -> MobileLoginLanguages { showLanguages.value = false; viewModel.useCase.changeLanguage(it) }
                // The visibility callback does nothing here; the form stays until the use case's
                // profile flag turns false.
                isProfileNeeded -> MobileLoginCreateProfileScreen({ }, viewModel.useCase::onLoginActionStb)
                state is LoginDomainState.PROVIDER -> {
                    // Remembered inside the branch, so the typed id is dropped whenever the state
                    // leaves the provider step.
                    val pid = remember { mutableStateOf("") }
                    MobileLoginField(pid, localizator.translateStringRes(R.string.provider_id))
                    BaseMobileButton(text = localizator.translateStringRes(R.string.submit)) {
                        viewModel.loginProcess(context, pid = pid.value)
                    }
                }
                // A request sent from the form keeps the form, with what is typed in it, under its spinner.
                formState != null -> {
                    TextButton(onClick = CredentialsLoginClick(viewModel::onAction)) {
                        Text(localizator.translateStringRes(R.string.sign_in_with_link_code))
                    }
                    // The partner sign-in button appears only when the configured system provider
                    // reports isTrueVision.
                    if (AppConfigProvider.config.systemProvider.isTrueVision) {
                        TextButton(onClick = TrueVisionLoginClick(viewModel::onAction)) {
                            Text(localizator.translateStringRes(R.string.horeca_login))
                        }
                    }
                    // The spinner sits above the form instead of replacing it.
                    if (state is LoginDomainState.REQUEST) CircularProgressIndicator()
                    // The form: fields, forgot password, submit (enabled while both fields are filled and no block runs), sign-up, error toast.
                    MobileLoginCredentialUSPSW(
                        // Without its error while the request runs, so that a refusal like the last one is shown again.
                        domainState = if (state is LoginDomainState.REQUEST) formState.copy(loginStateErrorBlock = null) else formState,
                        // The retry block is over: the form comes back without it, so Submit works again.
                        spamTimeFinishedEvent = { viewModel.viewModelScope.launch { viewModel.useCase.loginDefaultOnAction() } },
                        signUpWithRedirectLink = { openLink(context, AppConfigProvider.config.systemProvider.signUpRedirectToWebUrl) },
                        submitClick = { username, password, c -> viewModel.loginProcess(c, username = username, password = password) },
                        action = viewModel::onBackAction,
                    )
                }
                // The link-code step keeps its typed code and block flag only while the state
                // stays CredentialLink.
                state is LoginDomainState.CredentialLink -> {
                    val code = remember { mutableStateOf("") }
                    val isBlocked = remember { mutableStateOf(false) }
                    MobileLoginField(code, localizator.translateStringRes(R.string.link_code))
                    // Submit stays disabled while the toast's countdown runs: each tick sets
                    // isBlocked, and the end of the block clears it.
                    BaseMobileButton(text = localizator.translateStringRes(R.string.submit), enabled = !isBlocked.value) {
                        viewModel.loginProcess(context, linkCode = code.value)
                    }
                    TextButton(onClick = CredentialsLoginClick(viewModel::onAction)) {
                        Text(localizator.translateStringRes(R.string.sign_in_with_password))
                    }
                    // The toast counts as shown whenever an error block exists, so each countdown
                    // tick reaches the block flag; tapping it does nothing on this step.
                    MobileErrorToast(state.loginStateErrorBlock != null, state.loginStateErrorBlock, { isBlocked.value = false }, { isBlocked.value = true }, { })
                }
                // The first choice and the redirect wait are Composer-level functions, drawn into
                // this composition through currentComposer.
                state is LoginDomainState.BEGIN -> MobileExternalLogin(viewModel::onAction, currentComposer, 0)
                state is LoginDomainState.REDIRECTING -> TrueIdLogin(viewModel::onAction, currentComposer, 0)
                // Reached only for a request whose previous state was not the password form, such
                // as one sent from the provider or link-code step.
                state is LoginDomainState.REQUEST -> CircularProgressIndicator()
            }
            // The language button is hidden while the list is open.
            if (!showLanguages.value) {
                TextButton(onClick = { showLanguages.value = true }) { Text(localizator.translateStringRes(R.string.language)) }
            }
        }
    }
}

/** The app languages, the current one first in its own name; picking one changes the app language. */
@Composable
private fun MobileLoginLanguages(onPick: (String) -> Unit) {
    // Codes are sorted by code, not by display name, so the rows keep one order whatever the app
    // language is.
    val languages = AppConfigProvider.config.appLangsList.map { it.language }.sorted()
    // Only the language part of the selected locale is kept, so it can be compared with the codes
    // above for the check mark.
    val selected = AppConfigProvider.config.selectedLanguageLocale.language
    languages.forEachIndexed { index, code ->
        val locale = java.util.Locale(code)
        val name = com.tordanor.android.base_core.domain.localization.getLangDisplayName(locale)
            .replaceFirstChar { if (it.isLowerCase()) it.titlecase(locale) else it.toString() }
        MobileLanguageItem(name, code, selected, onPick)
        // A divider goes between rows only, never after the last one.
        if (index < languages.lastIndex) MobileLangDivider()
    }
}

/**
 * The caller owns the text state, so the typed value lives as long as the caller's remember;
 * isPassword masks the text and asks for a password keyboard.
 */
@Composable
private fun MobileLoginField(value: MutableState<String>, label: String, isPassword: Boolean = false) {
    OutlinedTextField(
        value = value.value,
        onValueChange = { value.value = it },
        label = { Text(label) },
        singleLine = true,
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = if (isPassword) KeyboardType.Password else KeyboardType.Text),
        modifier = Modifier.fillMaxWidth(),
    )
}

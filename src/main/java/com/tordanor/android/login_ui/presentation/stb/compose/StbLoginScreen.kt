/*
 * Draws the set-top-box login flow in Compose. The content reads the view model's login state and
 * the use case's profile flag, picks one step, and sends taps back as login actions or as form
 * checks through loginProcess. The language panel is drawn over the steps while open and hands
 * focus back to the language button when it closes. The file also holds the text field shared by
 * these screens and a helper that opens a web link with an ACTION_VIEW intent.
 */
package com.tordanor.android.login_ui.presentation.stb.compose

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner

import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.login.LoginAction
import com.tordanor.android.base_core.domain.login.LoginDomainState
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.runComposable
import com.tordanor.android.base_ui.compose.stb.StbCommonButton
import com.tordanor.android.base_ui.compose.stb.StbTextTitle1Bold
import com.tordanor.android.login_ui.presentation.stb.StbLoginViewModel

/** The stb login screen as the main frame's route calls it (view model, back, composer, changed). */
fun StbLoginScreen(viewModel: StbLoginViewModel, onBack: () -> Unit, composer: Composer, changed: Int) =
    runComposable(composer) { StbLoginScreenContent(viewModel, onBack) }

/**
 * One step of the sign-in flow at a time: provider id, username and password (with the error
 * block, forgot-password and sign-up links) or link code; a spinner while a request runs. The
 * language button opens the language panel; an account without profiles creates one here.
 */
@Composable
fun StbLoginScreenContent(viewModel: StbLoginViewModel, onBack: () -> Unit) {
    // The observer is added while the content is composed and removed on dispose, so re-entering
    // the screen does not stack observers.
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    DisposableEffect(lifecycle, viewModel) {
        lifecycle.addObserver(viewModel)
        onDispose { lifecycle.removeObserver(viewModel) }
    }
    val context = LocalContext.current
    // Read in composition, so each new login state recomposes the content.
    val state = viewModel.loginState.value
    val isProfileNeeded by viewModel.useCase.isProfileNeeded.collectAsState()
    // Kept with remember, so the panel state and the focus flag last only as long as this
    // composition.
    val langPanelVisible = remember { mutableStateOf(false) }
    val langBtnRequester = remember { FocusRequester() }
    val isLangBtnFocused = remember { mutableStateOf(false) }
    // Focus goes back to the language button when the panel closes.
    LaunchedEffect(langPanelVisible.value) {
        // The effect also runs on first composition, when the panel is closed, so the language
        // button takes focus at start as well.
        if (!langPanelVisible.value) requestLanguageButtonFocus(langBtnRequester, isLangBtnFocused)
    }
    val localizator = LocalAppLocalizator.current
    // Kept while a sign-in request runs, so that a refused one comes back with it.
    val username = remember { mutableStateOf("") }

    // Back first closes the panel, then leaves the screen on the provider and first-choice steps,
    // and otherwise sends BackAction to the use case.
    BackHandler {
        when {
            langPanelVisible.value -> langPanelVisible.value = false
            state is LoginDomainState.PROVIDER || state is LoginDomainState.BEGIN -> onBack()
            else -> viewModel.onAction(LoginAction.BackAction)
        }
    }

    Box(modifier = Modifier.fillMaxSize().background(appColors.background.constantDark)) {
        Column(
            modifier = Modifier.align(Alignment.Center).width(640.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            StbTextTitle1Bold(text = localizator.translateStringRes(R.string.sign_in))
            // Order matters: profile creation hides every login step.
            when {
                // The visibility callback does nothing here; the form goes away once the use
                // case's profile flag turns false.
                isProfileNeeded -> MobileLoginCreateProfileScreen({ }, viewModel::onActionStb)
                state is LoginDomainState.BEGIN -> {
                    StbCommonButton(textId = R.string.horeca_login, width = 620.dp, height = 56.dp) {
                        viewModel.onAction(LoginAction.InitTrueVisionLoginAction)
                    }
                    StbCommonButton(textId = R.string.sign_in_with_password, width = 620.dp, height = 56.dp) {
                        // The link-code and password buttons of the other steps send this same
                        // action.
                        viewModel.onAction(LoginAction.SelectCredentialsTypeStateAction)
                    }
                }
                state is LoginDomainState.PROVIDER -> {
                    // Remembered inside the branch, so the typed id is dropped when the state
                    // leaves the provider step.
                    val pid = remember { mutableStateOf("") }
                    LoginField(pid, localizator.translateStringRes(R.string.provider_id))
                    StbCommonButton(textId = R.string.submit, width = 320.dp, height = 56.dp) {
                        viewModel.loginProcess(context, pid = pid.value)
                    }
                }
                state is LoginDomainState.CredentialUsPsw -> {
                    // Unlike username, the password lives inside this branch. It is emptied
                    // whenever the state leaves the form, a request included, and must be typed
                    // again after a refusal.
                    val password = remember { mutableStateOf("") }
                    val isBlocked = remember { mutableStateOf(false) }
                    LoginField(username, localizator.translateStringRes(R.string.username_email))
                    LoginField(password, localizator.translateStringRes(R.string.password), isPassword = true)
                    // With no error block it clears isBlocked during composition, before the
                    // submit button below reads it.
                    StbLoginErrorBlock(state.loginStateErrorBlock, isBlocked)
                    StbCommonButton(enabled = !isBlocked.value, textId = R.string.submit, width = 320.dp, height = 56.dp) {
                        viewModel.loginProcess(context, username = username.value, password = password.value)
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                        // The forgot-password link depends on the app config, and the sign-up link
                        // on a flag of the current state.
                        if (AppConfigProvider.config.isForgotEnable) {
                            StbCommonButton(textId = R.string.forgot_password, width = 300.dp, height = 48.dp) {
                                openLink(context, AppConfigProvider.config.systemProvider.accountSettingsLink)
                            }
                        }
                        if (state.isSignUpButtonEnable) {
                            StbCommonButton(textId = R.string.sign_up, width = 300.dp, height = 48.dp) {
                                openLink(context, AppConfigProvider.config.systemProvider.signUpRedirectToWebUrl)
                            }
                        }
                    }
                    StbCommonButton(textId = R.string.sign_in_with_link_code, width = 620.dp, height = 48.dp) {
                        viewModel.onAction(LoginAction.SelectCredentialsTypeStateAction)
                    }
                }
                // The code and the block flag are kept only while the state stays CredentialLink.
                state is LoginDomainState.CredentialLink -> {
                    val code = remember { mutableStateOf("") }
                    val isBlocked = remember { mutableStateOf(false) }
                    LoginField(code, localizator.translateStringRes(R.string.link_code))
                    StbLoginErrorBlock(state.loginStateErrorBlock, isBlocked)
                    // Submit is off while the error block's countdown runs.
                    StbCommonButton(enabled = !isBlocked.value, textId = R.string.submit, width = 320.dp, height = 56.dp) {
                        viewModel.loginProcess(context, linkCode = code.value)
                    }
                    StbCommonButton(textId = R.string.sign_in_with_password, width = 620.dp, height = 48.dp) {
                        viewModel.onAction(LoginAction.SelectCredentialsTypeStateAction)
                    }
                }
                // Both a running request and the partner redirect show only the spinner, with back
                // as the way out.
                state is LoginDomainState.REQUEST || state is LoginDomainState.REDIRECTING -> CircularProgressIndicator()
            }
            // Sets the focus flag that requestLanguageButtonFocus receives, then opens the panel.
            StbLanguageButton(langBtnRequester, { isLangBtnFocused.value = true; langPanelVisible.value = true }, currentComposer, 0)
        }
        // Drawn after the column inside the same Box, so the panel lies over the steps.
        if (langPanelVisible.value) {
            // The panel hides itself through this callback, which sets langPanelVisible and so
            // restarts the focus effect.
            StbLanguagePanel({ langPanelVisible.value = it }, viewModel::onActionStb)
        }
    }
}

/**
 * Shared by the stb steps and the profile form; the caller owns the text state, and isPassword
 * masks it and asks for a password keyboard.
 */
@Composable
internal fun LoginField(value: MutableState<String>, label: String, isPassword: Boolean = false) {
    OutlinedTextField(
        value = value.value,
        onValueChange = { value.value = it },
        label = { Text(label) },
        singleLine = true,
        visualTransformation = if (isPassword) PasswordVisualTransformation() else androidx.compose.ui.text.input.VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = if (isPassword) KeyboardType.Password else KeyboardType.Text),
        modifier = Modifier.width(620.dp).padding(horizontal = 8.dp),
    )
}

/** Opens a web page (account portal, sign-up) in the browser; nothing when no link is set. */
internal fun openLink(context: Context, url: String?) {
    // A null or blank link does nothing.
    if (url.isNullOrBlank()) return
    // FLAG_ACTIVITY_NEW_TASK lets the call work when the context is not an Activity.
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

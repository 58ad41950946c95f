package com.tordanor.android.login_core

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseUseCase
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SystemProvider
import com.tordanor.android.base_core.domain.login.FeaturesDataDto
import com.tordanor.android.base_core.domain.login.LoginAction
import com.tordanor.android.base_core.domain.login.LoginDomainState
import com.tordanor.android.base_core.domain.login.LoginStateErrorBlock
import com.tordanor.android.base_core.domain.login.entity.LoginSendToRepositoryDTO
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.repository.login.repository.LoginRepositoryImpl
import com.tordanor.android.repository.push.PushRepositoryImpl

import java.util.Locale

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * The login flow: which sign-in step shows (loginDomainState), the sign-in requests, the error
 * block with its retry time, the terms, the subscription data and the profile to activate. The
 * main frame hears the outcome through the master brain (LoginDoneAction, ErrorAction).
 */
class LoginUseCase(
    @JvmField val repository: LoginRepositoryImpl,
    private val systemProvider: SystemProvider,
    private val baseCoreSystemProvider: SystemProvider,
    // Held in the graph's form; the login steps send no push token and read no fingerprint.
    private val pushRepository: PushRepositoryImpl?,
    private val pushProvider: Any?,
    @JvmField val masterBrain: MasterBrain,
    private val fingerPrintObserver: Any?,
    private val trueIdLogin: TrueIdLogin,
) : BaseUseCase {

    @JvmField val loginModel = LoginModel()

    /** The latest state is replayed, so a screen that starts collecting late still gets it. */
    internal val _loginStateFlow = MutableSharedFlow<LoginDomainState?>(replay = 1)
    val loginDomainState: SharedFlow<LoginDomainState?> = _loginStateFlow

    /** The account's profiles from the last login, sent with the login analytics event. */
    var profiles: List<Profile>? = null
        internal set

    /** True after a login to an account without profiles, until one is created here. */
    val isProfileNeeded = MutableStateFlow(false)

    // One thread: actions start in the order they came, so a later step never runs before an earlier one.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default.limitedParallelism(1))

    private var failedAttempts = 0
    private var retryAllowedAtMillis = 0L

    init {
        masterBrain.registerUseCase(this)
    }

    override fun onAction(action: Action) {
        when (action) {
            is LoginAction.InitialAction -> scope.launch {
                loginModel.isReLogin = action.isReLogin
                // The screen comes back after a language change: it keeps the step it was on.
                if (loginModel.isAfterLanguageChanged) {
                    loginModel.isAfterLanguageChanged = false
                    emitLoginState(loginModel.loginDomainState)
                } else {
                    setupBeginState(null)
                }
            }
            is LoginAction.OnLoginAction -> scope.launch { onLoginAction(action) }
            is LoginAction.BackAction -> scope.launch { onBack() }
            is LoginAction.SelectCredentialsTypeStateAction -> scope.launch {
                // Password form <-> link code; from the sign-in choice (BEGIN) to the password form.
                val next = if (loginModel.loginDomainState is LoginDomainState.CredentialUsPsw) LoginDomainState.CredentialLink() else credentialState(null)
                applyState(next, false, null)
            }
            is LoginAction.InitTrueVisionLoginAction -> scope.launch { startExternalLogin() }
        }
    }

    /** A log out (or a profile switch) ends the session: the next login starts from the sign-in form, not the last request. */
    override suspend fun onBrainEvent(event: Event) {
        if (event is BrainEvent.ClearEvent) scope.launch { loginModel.isAfterLanguageChanged = false; isProfileNeeded.value = false; setupBeginState(null) }
    }

    /**
     * Sets the state and, unless isSilent, tells the screens. A block is attached to the
     * credential states; on other states it goes to the main frame as an error message.
     */
    suspend fun applyState(state: LoginDomainState, isSilent: Boolean, errorBlock: LoginStateErrorBlock?) {
        val shown = when {
            errorBlock == null -> state
            state is LoginDomainState.CredentialUsPsw -> state.copy(loginStateErrorBlock = errorBlock)
            state is LoginDomainState.CredentialLink -> state.copy(loginStateErrorBlock = errorBlock)
            else -> {
                masterBrain.onAction(BrainAction.ErrorAction(DataResult.error(errorBlock.message, errorBlock.errorCode)))
                state
            }
        }
        loginModel.loginDomainState = shown
        if (!isSilent) emitLoginState(shown)
    }

    /**
     * The first step: for a partner-sign-in (TrueVision) app the sign-in choice; else with a
     * stored provider id the sign-in form, else the provider id entry. errorMessage, when given,
     * is shown on that step.
     */
    suspend fun setupBeginState(errorMessage: String?) {
        val block = errorMessage?.let { LoginStateErrorBlock(it) }
        applyStoredFeatures()
        if (systemProvider.isTrueVision) {
            applyState(LoginDomainState.BEGIN, false, block)
        } else if (!repository.loginSharedPrefDataSource.sharedPreferencesGet.getPid().isNullOrBlank()) {
            loginDefault(isForced = true, reason = errorMessage)
        } else {
            applyState(LoginDomainState.PROVIDER, false, block)
        }
    }

    /**
     * Shows the default sign-in form (username and password). A running request is left alone
     * unless isForced; reason is shown as its error.
     */
    suspend fun loginDefault(isForced: Boolean, reason: String?) {
        if (!isForced && loginModel.loginDomainState is LoginDomainState.REQUEST) return
        applyState(credentialState(null), false, reason?.let { LoginStateErrorBlock(it) })
    }

    private fun credentialState(errorBlock: LoginStateErrorBlock?): LoginDomainState.CredentialUsPsw {
        val config = AppConfigProvider.config
        return LoginDomainState.CredentialUsPsw(
            isInAppEnable = false,
            isSignUpButtonEnable = !config.isForceHideSignUp && !systemProvider.signUpRedirectToWebUrl.isNullOrBlank() &&
                repository.loginSharedPrefDataSource.sharedPreferencesGet.getIsRegisterAllowed(),
            loginStateErrorBlock = errorBlock,
        )
    }

    private suspend fun onLoginAction(action: LoginAction.OnLoginAction) {
        val current = loginModel.loginDomainState
        // A request already running takes no second one.
        if (current is LoginDomainState.REQUEST || current is LoginDomainState.REDIRECTING) return
        // The screen's own check found the input invalid: show it, send nothing.
        if (action.errorMessage != null) {
            applyState(current, false, LoginStateErrorBlock(action.errorMessage))
            return
        }
        val now = System.currentTimeMillis()
        if (now < retryAllowedAtMillis && current !is LoginDomainState.PROVIDER) {
            applyState(current, false, LoginStateErrorBlock(null, null, retryAllowedAtMillis - now))
            return
        }
        when {
            current is LoginDomainState.PROVIDER -> {
                repository.loginSharedPrefDataSource.sharedPreferencesGet.savePid(action.pid?.trim())
                AppConfigProvider.config.organizationID = action.pid?.trim()
                // What the provider allows; a failed request keeps what was stored before.
                val features = try {
                    (repository.netDataSource.api.getFeaturesInformation(action.pid?.trim()) as? DataResult<*>)?.data as? FeaturesDataDto
                } catch (se: Exception) {
                    null
                }
                features?.let { repository.loginSharedPrefDataSource.sharedPreferencesGet.setupFeaturesDataAllowed(it) }
                applyStoredFeatures()
                applyState(credentialState(null), false, null)
            }
            current is LoginDomainState.CredentialLink -> login(null, null, action.linkCode, null)
            action.externalToken != null -> login(null, null, null, action.externalToken)
            else -> login(action.username, action.password, null, null)
        }
    }

    private suspend fun login(username: String?, password: String?, code: String?, bearer: String?) {
        applyState(loginModel.changeStateToRequest(), false, null)
        val config = AppConfigProvider.config
        val result = try {
            repository.netDataSource.api.login(
                username, password, systemProvider.serial, systemProvider.deviceModel, android.os.Build.VERSION.RELEASE,
                systemProvider.appVersion, Locale.getDefault().toString(), null, config.selectedLanguageLocale.language,
                repository.getCountryIso(), code, false, bearer,
            )
        } catch (se: Exception) {
            DataResult.error(se.message, null, se)
        }
        val status = result.requestStatus
        val authData = result.data
        if (status !is RequestStatus.SUCCESS || authData == null) {
            val form = loginModel.getPreviousLoginDomainState() ?: credentialState(null)
            handleErrorStatus(status as? RequestStatus.ERROR ?: RequestStatus.ERROR(), result, form)
            return
        }
        failedAttempts = 0
        retryAllowedAtMillis = 0L
        config.authData = authData
        val prefs = repository.loginSharedPrefDataSource.sharedPreferencesGet
        prefs.saveLoginData(
            LoginSendToRepositoryDTO(
                providerId = prefs.getPid(), profileId = authData.profileId, defaultProfileId = authData.profileId,
                subscriberId = authData.subscriberID, accountNumber = authData.accountId, lastName = authData.lastName,
                deviceModel = systemProvider.deviceModel, deviceIdentifier = systemProvider.serial,
                subscriberName = authData.accountId, version = systemProvider.appVersion,
                isGuestMode = config.isGuestMode(), subscriberPin = authData.subscriberPin, packageName = authData.packageName,
                deviceExternalIP = authData.deviceExternalIP, deviceISP = authData.deviceISP, location = authData.location, timezone = authData.timezone,
            )
        )
        authData.features?.let(prefs::saveFeaturesAvailability)
        applyStoredFeatures()
        doAcceptToa()
        // A refused terms step leaves its error on the form: the login goes no further.
        if (loginModel.loginDomainState !is LoginDomainState.REQUEST) return
        chooseProfile(authData.profileId)
    }

    /** The stored features that the server enabled, into the configuration that forms and menus read. */
    private fun applyStoredFeatures() {
        val prefs = repository.loginSharedPrefDataSource.sharedPreferencesGet
        val config = AppConfigProvider.config
        // The sign-in form offers the forgot-password link where the provider allows it.
        config.isForgotEnable = repository.getIsResetPasswordAllowed()
        config.setPartnersProgramEnabled(prefs.getIsPartnersProgramEnabled())
        config.isTvEnable = prefs.isTVAvailability()
        config.isEpgEnable = prefs.isEPGAvailability()
        config.isCatchUpEnable = prefs.isCatchUpAvailability()
        config.isMoviesEnable = prefs.isMoviesAvailability()
        config.isTvShowEnable = prefs.isTvshowAvailability()
        config.isLiveEventsEnable = prefs.isLiveEventsAvailability()
        config.isInAppCredentialChangeEnable = prefs.isInAppCredentialChangeAvailable()
    }

    /** The stored default profile, else the one the server has active, else the first. */
    private suspend fun chooseProfile(activeProfileId: String?) {
        val result = try {
            repository.netDataSource.api.getProfiles()
        } catch (se: Exception) {
            DataResult.error(se.message, null, se)
        }
        // Only a list that came back can show that the account has no profiles yet.
        if (result.requestStatus !is RequestStatus.SUCCESS) return handleErrorStatus(result.requestStatus as? RequestStatus.ERROR ?: RequestStatus.ERROR(), result, null)
        val list = result.data
        profiles = list
        val defaultId = repository.loginSharedPrefDataSource.sharedPreferencesGet.getDefaultProfileId()
        val profile = list?.firstOrNull { it.id == defaultId } ?: list?.firstOrNull { it.id == activeProfileId } ?: list?.firstOrNull()
        if (profile != null) {
            activateOrShowError(profile)
        } else {
            // An account without profiles creates one on the login screen first.
            isProfileNeeded.value = true
        }
    }

    /**
     * Activates [profile]; a failed account request, which activateProfile lets through, shows its error on the form.
     * Once logged in, the form is ready again for a later login (a session that expires brings the login back).
     */
    private suspend fun activateOrShowError(profile: Profile) {
        try {
            activateProfile(profile)
            if (loginModel.loginDomainState is LoginDomainState.REQUEST) loginDefault(isForced = true, reason = null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            val error = DataResult.error<Any>(ex = e)
            handleErrorStatus(error.requestStatus as RequestStatus.ERROR, error, null)
        }
    }

    /** Creates a profile named name on the login screen and activates it. */
    fun createProfile(name: String) {
        scope.launch {
            val result = try {
                repository.netDataSource.api.createProfile(name)
            } catch (se: Exception) {
                DataResult.error(se.message, null, se)
            }
            val profile = result.data
            if (result.requestStatus is RequestStatus.SUCCESS && profile != null) {
                profiles = profiles.orEmpty() + profile
                isProfileNeeded.value = false
                activateOrShowError(profile)
            } else {
                handleErrorStatus(result.requestStatus as? RequestStatus.ERROR ?: RequestStatus.ERROR(), result, null)
            }
        }
    }

    /** Switches the app language from the login screen; the main frame re-applies the locale. */
    fun changeLanguage(lang: String) {
        scope.launch {
            AppConfigProvider.config.selectedLanguageLocale = Locale(lang)
            repository.loginSharedPrefDataSource.sharedPreferencesGet.saveAppLanguage(lang)
            loginModel.isAfterLanguageChanged = true
            masterBrain.onAction(BrainAction.LocaleChangeAction(lang))
            emitLoginState(loginModel.loginDomainState)
        }
    }

    /**
     * A failed request: a redirect is followed and the default form shown again; a lost session
     * starts over; anything else returns to fallbackState (the sign-in request passes the form
     * it came from, where a refusal is no lost session) or the step before the request, with the
     * error block. After MAX_ATTEMPTS refused sign-ins in a row the block carries how long
     * sign-in stays blocked (spamBlockTime).
     */
    suspend fun handleErrorStatus(status: RequestStatus.ERROR, result: DataResult<*>, fallbackState: LoginDomainState?) {
        if (fallbackState == null && status.internalError == InternalErrorResult.NO_SESSION) {
            setupBeginState(null)
            return
        }
        val redirectUrl = status.message
        if (status.code in REDIRECT_CODES && redirectUrl != null && redirectUrl.startsWith("http")) {
            applyState(LoginDomainState.REDIRECTING(loginModel.loginDomainState), false, null)
            followRedirect(redirectUrl)
            loginDefault(isForced = true, reason = null)
            return
        }
        // Past every request wrapper (the terms step wraps the sign-in request once more).
        val back = fallbackState
            ?: loginModel.getPreviousLoginDomainState()?.let { loginModel.getInnerPreviousLoginDomainState(it) }
            ?: LoginDomainState.PROVIDER
        if (fallbackState != null) failedAttempts++
        if (failedAttempts >= MAX_ATTEMPTS) {
            retryAllowedAtMillis = System.currentTimeMillis() + RETRY_BLOCK_MILLIS
            failedAttempts = 0
        }
        val blockTime = (retryAllowedAtMillis - System.currentTimeMillis()).takeIf { it > 0 }
        val block = LoginStateErrorBlock(status.message ?: result.requestStatus.toString(), status.code, blockTime)
        applyState(back, false, block)
    }

    private suspend fun followRedirect(url: String): Unit = suspendCoroutineUninterceptedOrReturn { cont ->
        repository.redirect(url, RedirectContinuation(cont))
    }

    /** Asks the external (TrueID) sign-in for a token and logs in with it. */
    private suspend fun startExternalLogin() {
        val previous = loginModel.loginDomainState
        applyState(LoginDomainState.REDIRECTING(previous), false, null)
        val token = trueIdLogin.signIn()
        if (token.isNullOrBlank()) {
            applyState(previous, false, LoginStateErrorBlock(trueIdLogin.lastError))
        } else {
            repository.loginSharedPrefDataSource.sharedPreferencesGet.saveTrueIdToken(token)
            loginModel.loginDomainState = previous
            login(null, null, null, token)
        }
    }

    private suspend fun onBack() {
        when (loginModel.loginDomainState) {
            is LoginDomainState.CredentialUsPsw, is LoginDomainState.CredentialLink -> {
                repository.clearStoredPid()
                applyState(LoginDomainState.PROVIDER, false, null)
            }
            is LoginDomainState.ChangeLanguage -> loginDefault(isForced = true, reason = null)
            is LoginDomainState.REDIRECTING -> applyState((loginModel.loginDomainState as LoginDomainState.REDIRECTING).previousState, false, null)
            else -> masterBrain.onAction(BrainAction.BackAction)
        }
    }

    companion object {
        const val MAX_ATTEMPTS = 3
        const val RETRY_BLOCK_MILLIS = 30_000L
        private val REDIRECT_CODES = setOf(301, 302, 307, 308)
    }
}

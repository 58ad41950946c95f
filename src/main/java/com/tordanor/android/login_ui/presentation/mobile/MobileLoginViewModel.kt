/*
 * Checks sign-in input against the login step that the use case currently reports, then sends a
 * login action to the use case that carries any error message. Once per view model it collects the
 * use case's login state flow into Compose state, using Default when the flow emits null, and
 * sends an initial action. Until onCreateLogic runs, loginState stays Default.
 */
package com.tordanor.android.login_ui.presentation.mobile

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope

import com.freeworldnora.android.R
import com.tordanor.android.base_core.PidBlackList
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.login.LoginAction
import com.tordanor.android.base_core.domain.login.LoginDomainState
import com.tordanor.android.base_ui.mobile.base_controls.MobileBaseViewModel
import com.tordanor.android.login_core.LoginModel
import com.tordanor.android.login_core.LoginUseCase

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MobileLoginViewModel(val useCase: LoginUseCase) : MobileBaseViewModel() {
    private val _loginState: MutableState<LoginDomainState> = mutableStateOf(LoginDomainState.Default)
    val loginState: State<LoginDomainState> = _loginState

    fun loginProcess(
        context: Context,
        organizationId: String? = null,
        pid: String? = null,
        username: String? = null,
        password: String? = null,
        linkCode: String? = null,
    ) {
        // organizationId goes into the shared app config before validation, so it is kept even
        // when an error results, and a null argument sets it to null.
        AppConfigProvider.config.organizationID = organizationId
        val loginModel: LoginModel = useCase.loginModel
        // The first matching branch wins. In PROVIDER state only the pid is checked. In
        // CredentialUsPsw a blank username is reported before a blank password, so when both are
        // blank only the username message is shown. Other states give null.
        val errorMessage: String? = when {
            (loginModel.loginDomainState is LoginDomainState.PROVIDER) -> {
                when {
                    pid.isNullOrBlank() -> context.resources.getString(R.string.login_not_valid_pid_message)
                    // pid is non-blank here, and the format puts it into the black-list message.
                    PidBlackList.isPidInBlackList(AppConfigProvider.config.appId, pid) -> {
                        val errorMessage = context.resources.getString(R.string.pid_in_black_list_error)
                        String.format(errorMessage, pid)
                    }
                    else -> null
                }
            }
            (username.isNullOrBlank() && loginModel.loginDomainState is LoginDomainState.CredentialUsPsw) -> context.resources.getString(R.string.login_not_valid_username_message)
            (password.isNullOrBlank() && loginModel.loginDomainState is LoginDomainState.CredentialUsPsw) -> context.resources.getString(R.string.login_not_valid_password_message)
            (linkCode.isNullOrBlank() && loginModel.loginDomainState is LoginDomainState.CredentialLink) -> context.resources.getString(R.string.login_not_valid_linkcode_message)
            else -> null
        }
        // The action is sent even when errorMessage is non-null, so the use case gets the error
        // along with the raw inputs.
        onAction(LoginAction.OnLoginAction(pid, username, password, linkCode, null, errorMessage, null, false))
    }

    /**
     * Reads the stored pid from shared preferences through the use case's repository.
     */
    fun getPID(): String? = useCase.repository.loginSharedPrefDataSource.sharedPreferencesGet.getPid()

    override fun onCreateLogic() {
        // The flag makes the collector and InitialAction run only once, even if onCreateLogic is
        // called again.
        if (!isAlreadyCreateLogicDone) {
            isAlreadyCreateLogicDone = true
            viewModelScope.launch {
                // The collector runs in viewModelScope, so it stops when the view model is
                // cleared.
                useCase.loginDomainState.collectLatest {
                    _loginState.value = it ?: LoginDomainState.Default
                }
            }

            onAction(LoginAction.InitialAction(null, false))
        }
    }

    fun onAction(action: Action) {
        useCase.onAction(action)
    }

    /** Back from the sign-in form to the step before it (the form's back, forgot-password and in-app sign-up). */
    fun onBackAction() = onAction(LoginAction.BackAction)
}

package com.tordanor.android.login_ui.presentation.stb

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.freeworldnora.android.R
import com.tordanor.android.base_core.PidBlackList
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.login.LoginAction
import com.tordanor.android.base_core.domain.login.LoginDomainState
import com.tordanor.android.login_core.LoginUseCase
import com.tordanor.android.login_ui.presentation.stb.compose.LoginActionStb
import com.tordanor.android.login_ui.presenter.di.LoginPresenter

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/** The stb login screen's state and actions, over the login use case the presenter holds. */
class StbLoginViewModel(private val presenter: LoginPresenter) : ViewModel() {
    val useCase: LoginUseCase
        get() = presenter.useCase

    private val _loginState: MutableState<LoginDomainState> = mutableStateOf(LoginDomainState.Default)
    val loginState: State<LoginDomainState> = _loginState

    private var isAlreadyCreateLogicDone = false

    fun onCreateLogic() {
        if (isAlreadyCreateLogicDone) return
        isAlreadyCreateLogicDone = true
        viewModelScope.launch {
            useCase.loginDomainState.collectLatest { _loginState.value = it ?: LoginDomainState.Default }
        }
        onAction(LoginAction.InitialAction(null, false))
    }

    /** Same form check as on mobile: the first invalid field of the current step is reported. */
    fun loginProcess(context: Context, pid: String? = null, username: String? = null, password: String? = null, linkCode: String? = null) {
        val state = useCase.loginModel.loginDomainState
        val res = context.resources
        val errorMessage: String? = when {
            state is LoginDomainState.PROVIDER -> when {
                pid.isNullOrBlank() -> res.getString(R.string.login_not_valid_pid_message)
                PidBlackList.isPidInBlackList(AppConfigProvider.config.appId, pid) -> String.format(res.getString(R.string.pid_in_black_list_error), pid)
                else -> null
            }
            username.isNullOrBlank() && state is LoginDomainState.CredentialUsPsw -> res.getString(R.string.login_not_valid_username_message)
            password.isNullOrBlank() && state is LoginDomainState.CredentialUsPsw -> res.getString(R.string.login_not_valid_password_message)
            linkCode.isNullOrBlank() && state is LoginDomainState.CredentialLink -> res.getString(R.string.login_not_valid_linkcode_message)
            else -> null
        }
        onAction(LoginAction.OnLoginAction(pid, username, password, linkCode, null, errorMessage, null, false))
    }

    fun onAction(action: Action) {
        useCase.onAction(action)
    }

    fun onActionStb(action: LoginActionStb) {
        when (action) {
            is LoginActionStb.ChangeLanguage -> useCase.changeLanguage(action.language)
            is LoginActionStb.CreateProfile -> useCase.createProfile(action.name)
        }
    }
}

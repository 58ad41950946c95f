/*
 * Renders the username-and-password login screen in one of two layouts: a centred, fixed-width
 * column when the device is not a phone, and a full-width, start-aligned column on a phone.
 * Remembered Compose state holds both text fields, their error flags, whether the spam toast is
 * showing, and whether the inputs are locked. Every recomposition recomputes the error flags and
 * whether submit is allowed from that state. A LaunchedEffect keyed on domainState copies its
 * error block in, which drives MobileErrorToast; the toast's callbacks lock or unlock the inputs,
 * and any edit to a field clears the lock. Submit, back, forgot-password and sign-up leave the
 * screen only through the callbacks passed in, and provideCustomizedTitle picks the heading text.
 */
package com.tordanor.android.login_ui.presentation.mobile.compose

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import com.freeworldnora.android.R
import com.google.android.gms.common.util.DeviceProperties
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.login.LoginDomainState
import com.tordanor.android.base_core.domain.login.LoginStateErrorBlock
import com.tordanor.android.base_ui.compose.common.AppColors
import com.tordanor.android.base_ui.compose.common.AppDimens
import com.tordanor.android.base_ui.compose.common.AppLocalizator
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.getAppColors
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.common.isPortrait
import com.tordanor.android.base_ui.compose.common.noRippleClickable
import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton
import com.tordanor.android.base_ui.compose.mobile.components.MobileLoginTextInputComponent
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1B14Regular
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1S14
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B28Bold
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B32Bold
import java.util.Locale
import kotlin.reflect.KFunction0

/**
 * Back presses, taps on "forgot password" and in-app sign-up all call the same action callback.
 * submitClick receives the username text, the password text and the current Context, in that
 * order.
 */
@Composable
fun MobileLoginCredentialUSPSW(
  domainState: LoginDomainState.CredentialUsPsw,
  spamTimeFinishedEvent: () -> Unit,
  signUpWithRedirectLink: () -> Unit,
  submitClick: (String, String, Context) -> Unit,
  action: KFunction0<Unit>
) {
  val context = LocalContext.current
  val AppColors = getAppColors()
  val AppDimens = getAppDimens()
  // Chooses the layout: non-phones get the centred column with an orientation-dependent top
  // spacer, phones get the full-width column.
  val isPhone = DeviceProperties.isPhone(context)
  val isNotPhone = isPhone.not()

  // These use remember rather than rememberSaveable, so the typed text survives recompositions but
  // not a recreation of the composition.
  val usernameState = remember {
    mutableStateOf(
      TextFieldValue()
    )
  }
  val passwordState = remember {
    mutableStateOf(
      TextFieldValue()
    )
  }
  // When true, both fields are disabled and submit is blocked. The toast's spamTimeValueChanged
  // sets it; spamStopAction, the toast's finish callback and a new domainState clear it.
  val isSpamDisabledInputs = remember { mutableStateOf(false) }
  // Decides whether MobileErrorToast is shown; it is set when a non-null error block arrives.
  val isSpamErrorRun = remember { mutableStateOf(false) }
  val errorBlock = remember { mutableStateOf<LoginStateErrorBlock?>(null) }
  val isSubmitEnabled = remember { mutableStateOf(false) }
  val isPasswordError = remember { mutableStateOf(false) }
  val isUsernameError = remember { mutableStateOf(false) }
  // Remembered so that every recomposition passes the same lambda instance. Each edit to either
  // field calls it, so typing hides the toast and unlocks the inputs.
  val spamStopAction = remember { { isSpamErrorRun.value = false; isSpamDisabledInputs.value = false } }
  // Read only by the non-phone layout. It starts at 0dp, so the first frame has no top gap until
  // the orientation effect below has run.
  val topSpacerSize = remember { mutableStateOf(Dp(0f)) }

  BackHandler {
    action()
  }

  // These flags are written during composition on every pass. Each one is true exactly when its
  // field is empty, so an untouched field is already marked as an error.
  isPasswordError.value = passwordState.value.annotatedString.text.isEmpty()
  isUsernameError.value = usernameState.value.annotatedString.text.isEmpty()

  // Submit needs both fields non-empty, no spamBlockTime on the current error block, and unlocked
  // inputs. For example, "a" and "b" with an error block whose spamBlockTime is non-null gives
  // false.
  isSubmitEnabled.value = (passwordState.value.annotatedString.text.isNotEmpty() &&
      usernameState.value.annotatedString.text.isNotEmpty()) &&
      !isUsernameError.value && !isPasswordError.value &&
      errorBlock.value?.spamBlockTime == null
      && !isSpamDisabledInputs.value

  // One FocusRequester per field, created once and kept for the life of the composition. The
  // username field's Next action uses the password requester to move focus.
  val usernameRequester = remember(::FocusRequester)
  val passwordRequester = remember(::FocusRequester)
  // Keyless remember: this is worked out from the first domainState only, and later domainState
  // values do not change it.
  val isSignUpEnable = remember {
    (!AppConfigProvider.getConfig().isForceHideSignUp && (domainState.isInAppEnable || domainState.isSignUpButtonEnable))
  }

  // Runs whenever domainState changes by equality. It shows the toast only when the new state
  // carries an error block, and always unlocks the inputs.
  LaunchedEffect(key1 = domainState) {
    errorBlock.value = domainState.loginStateErrorBlock
    isSpamErrorRun.value = errorBlock.value != null
    isSpamDisabledInputs.value = false
  }


  val top_spacer_size = AppDimens.value172dp
  val no_spacer_size = AppDimens.value30dp
  // Both non-phone fields and the button share this fixed 364dp width, which the parent column
  // centres.
  val common_modifier = Modifier.width(AppDimens.value364dp)
  val isPortrait = isPortrait()
  Box(modifier = Modifier.fillMaxSize(1f), contentAlignment = Alignment.TopStart) {
    if (isNotPhone) {
      // Keyed on the orientation value, so it runs again on each rotation: portrait gets the tall
      // value172dp gap and landscape the value30dp one.
      LaunchedEffect(key1 = isPortrait.value) {
        topSpacerSize.value = if (isPortrait.value) top_spacer_size else no_spacer_size
      }
      Column(
        modifier = Modifier.fillMaxSize(1f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
      ) {
        Spacer(modifier = Modifier.size(topSpacerSize.value))
        val indexPadValue = AppDimens.value8dp
        val modifier =
          common_modifier.padding(top = indexPadValue, bottom = indexPadValue)

        // The heading depends on the current locale's language; see provideCustomizedTitle.
        val loginCustomisationTitle = provideCustomizedTitle(LocalAppLocalizator.current,
          LocalConfiguration.current.locale)
        TextTitle1B32Bold(
          color = AppColors.textAndIcons.primary,
          modifier = modifier,
          text = loginCustomisationTitle
        )

        Spacer(modifier = Modifier.size(AppDimens.value24dp))

        // The keyboard's Next action on the username field moves focus to the password field
        // instead of submitting.
        val onNextFocusTransfer: KeyboardActionScope.() -> Unit = {
          passwordRequester.requestFocus()
        }
        // Editing the username also calls spamStopAction, and clearing it resets it to an empty
        // TextFieldValue, which turns its error flag back on.
        MobileLoginTextInputComponent(
          textValue = usernameState.value,
          onValueChange = {
            usernameState.value = it
            spamStopAction()
          },
          label = R.string.username_email,
          onClearClick = { usernameState.value = TextFieldValue() },
          onKeyboardAction = KeyboardActions(onNext = onNextFocusTransfer),
          trailingIcon = {},
          focusRequester = usernameRequester,
          keyboardType = KeyboardType.Text,
          imeAction = ImeAction.Next,
          isError = isUsernameError.value,
          errorText = LocalAppLocalizator.current.translateStringRes(R.string.symbols_error),
          modifier = common_modifier,
          isPassword = false,
          isEnabled = !isSpamDisabledInputs.value
        )
        Spacer(modifier = Modifier.size(AppDimens.value16dp))

        // The keyboard's Done action submits only while isSubmitEnabled holds. The button below
        // depends on its enabledState instead.
        val onPswActionDone: KeyboardActionScope.() -> Unit = {
          if (isSubmitEnabled.value) {
            submitClick(usernameState.value.text, passwordState.value.text, context)
          }
        }
        MobileLoginTextInputComponent(
          textValue = passwordState.value,
          onValueChange = {
            passwordState.value = it
            spamStopAction()
          },
          label = R.string.password,
          onClearClick = { passwordState.value = TextFieldValue() },
          onKeyboardAction = KeyboardActions(onDone = onPswActionDone),
          trailingIcon = {},
          focusRequester = passwordRequester,
          keyboardType = KeyboardType.Password,
          imeAction = ImeAction.Done,
          isError = isPasswordError.value,
          errorText = null,
          modifier = common_modifier,
          isPassword = true,
          isEnabled = !isSpamDisabledInputs.value
        )
        // The forgot-password link appears only when the app config enables it. Without it, a
        // single 68dp spacer replaces the link and its two spacers.
        if(AppConfigProvider.getConfig().isForgotEnable){
          Spacer(modifier = Modifier.size(AppDimens.value16dp))
          Column(
            modifier = common_modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
          ) {
            // Tapping "forgot password" calls action, the same callback as back, and shows no
            // ripple.
            TextLabel1S14(
              modifier = Modifier
                .wrapContentSize()
                .noRippleClickable { action() },
              text = LocalAppLocalizator.current.translateStringRes(R.string.forgot_password),
              color = AppColors.textAndIcons.primary,
            )
          }
          Spacer(modifier = Modifier.size(AppDimens.value31dp))
        } else Spacer(modifier = Modifier.size(AppDimens.value68dp))

        // The button is handed the State object itself rather than its value, so it reads the
        // current enablement.
        BaseMobileButton(
          modifier = Modifier.height(AppDimens.value48dp).then(common_modifier),
          text = LocalAppLocalizator.current.translateStringRes(R.string.submit),
          onClick = {
            submitClick(usernameState.value.text, passwordState.value.text, context)
          },
          enabledState = isSubmitEnabled,
        )

        Spacer(modifier = Modifier.height(AppDimens.value20dp))

        // Uses the value remembered at first composition, not the current domainState.
        if (isSignUpEnable) {
          Row(
            modifier = Modifier
              .fillMaxWidth()
              .padding(bottom = AppDimens.value20dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
          ) {
            TextLabel1B14Regular(
              color = AppColors.textAndIcons.primary,
              text = LocalAppLocalizator.current.translateStringRes(R.string.do_not_have_account)
            )
            TextLabel1S14(
              modifier = Modifier
                .padding(start = AppDimens.value4dp)
                .clickable {
                  // When in-app sign-up is enabled this goes through action; otherwise it calls
                  // signUpWithRedirectLink.
                  if (domainState.isInAppEnable) action() else signUpWithRedirectLink()
                },
              text = LocalAppLocalizator.current.translateStringRes(R.string.sign_up),
              color = AppColors.textAndIcons.primary,
              fontWeight = FontWeight.Bold,
            )

          }
        }
      }
    } else {
      // Phone layout: the controls fill the width and the column is start-aligned, with no top
      // spacer and a smaller 28 title.
      Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
      ) {
        val indexPadValue = AppDimens.value8dp
        val modifier = Modifier
          .fillMaxWidth()
          .padding(top = indexPadValue, bottom = indexPadValue)

        val loginCustomisationTitle = provideCustomizedTitle(LocalAppLocalizator.current,
          LocalConfiguration.current.locale)
        TextTitle1B28Bold(
          color = AppColors.textAndIcons.primary,
          modifier = modifier,
          text = loginCustomisationTitle
        )

        Spacer(modifier = Modifier.size(AppDimens.value24dp))

        val onNextFocusTransfer: KeyboardActionScope.() -> Unit = {
          passwordRequester.requestFocus()
        }
        MobileLoginTextInputComponent(
          textValue = usernameState.value,
          onValueChange = {
            usernameState.value = it
            spamStopAction()
          },
          label = R.string.username_email,
          onClearClick = { usernameState.value = TextFieldValue() },
          onKeyboardAction = KeyboardActions(onNext = onNextFocusTransfer),
          trailingIcon = {},
          focusRequester = usernameRequester,
          keyboardType = KeyboardType.Text,
          imeAction = ImeAction.Next,
          isError = isUsernameError.value,
          errorText = LocalAppLocalizator.current.translateStringRes(R.string.symbols_error),
          modifier = Modifier.fillMaxWidth(),
          isPassword = false,
          isEnabled = !isSpamDisabledInputs.value
        )
        Spacer(modifier = Modifier.size(AppDimens.value16dp))

        // Same guard as in the non-phone layout: Done submits only while submit is enabled.
        val onPswActionDone: KeyboardActionScope.() -> Unit = {
          if (isSubmitEnabled.value) {
            submitClick(usernameState.value.text, passwordState.value.text, context)
          }
        }
        MobileLoginTextInputComponent(
          textValue = passwordState.value,
          onValueChange = {
            passwordState.value = it
            spamStopAction()
          },
          label = R.string.password,
          onClearClick = { passwordState.value = TextFieldValue() },
          onKeyboardAction = KeyboardActions(onDone = onPswActionDone),
          trailingIcon = {},
          focusRequester = passwordRequester,
          keyboardType = KeyboardType.Text,
          imeAction = ImeAction.Done,
          isError = isPasswordError.value,
          errorText = null,
          modifier = Modifier.fillMaxWidth(),
          isPassword = true,
          isEnabled = !isSpamDisabledInputs.value
        )

        // The forgot-password label sits directly in the phone column, so it lines up with the
        // start edge rather than with a fixed-width column.
        if(AppConfigProvider.getConfig().isForgotEnable){
          Spacer(modifier = Modifier.size(AppDimens.value16dp))
          TextLabel1S14(
            modifier = Modifier
              .wrapContentSize()
              .noRippleClickable { action() },
            text = LocalAppLocalizator.current.translateStringRes(R.string.forgot_password),
            color = AppColors.textAndIcons.primary,
          )
          Spacer(modifier = Modifier.size(AppDimens.value31dp))
        }else Spacer(modifier = Modifier.size(AppDimens.value68dp))

        BaseMobileButton(
          modifier = Modifier
            .fillMaxWidth()
            .height(AppDimens.value48dp),
          text = LocalAppLocalizator.current.translateStringRes(R.string.submit),
          onClick = {
            submitClick(usernameState.value.text, passwordState.value.text, context)
          },
          enabledState = isSubmitEnabled,
        )

        Spacer(modifier = Modifier.height(AppDimens.value20dp))

        if (isSignUpEnable) {
          Row(
            modifier = Modifier
              .fillMaxWidth()
              .padding(bottom = AppDimens.value20dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
          ) {
            TextLabel1B14Regular(
              color = AppColors.textAndIcons.primary,
              text = LocalAppLocalizator.current.translateStringRes(R.string.do_not_have_account)
            )
            TextLabel1S14(
              modifier = Modifier
                .padding(start = AppDimens.value4dp)
                .clickable {
                  if (domainState.isInAppEnable) action() else signUpWithRedirectLink()
                },
              text = LocalAppLocalizator.current.translateStringRes(R.string.sign_up),
              color = AppColors.textAndIcons.primary,
              fontWeight = FontWeight.Bold,
            )
          }
        }
      }
    }

    // The toast is placed in the outer Box after either layout, so it draws on top of them. When
    // it reports a spam time change, the inputs lock. When the spam time finishes, it unlocks them
    // first and then calls the caller's spamTimeFinishedEvent.
    MobileErrorToast(isToastError = isSpamErrorRun.value,
      errorBlock = errorBlock.value,
      spamTimeFinishedEvent = {
        isSpamDisabledInputs.value = false
        spamTimeFinishedEvent()
      },
      spamTimeValueChanged = { isSpamDisabledInputs.value = true },
      spamStopAction = spamStopAction)
  }
}

/**
 * Only in the isTrueVision configuration does it look up a login customisation for the locale's
 * language code, for example "de" for a de_DE locale. It uses that entry's horecaLogin text and
 * falls back to the horeca_login string when there are no params, no entry for the language, or no
 * horecaLogin. Every other configuration shows the sign_in string.
 */
fun provideCustomizedTitle(localizator: AppLocalizator, locale: Locale): String {
  return if (AppConfigProvider.getConfig().systemProvider.isTrueVision) {
    val customizedForLanguage =
      AppConfigProvider.getConfig().loginCustomizationParams
        ?.getCtaByLang(locale.language)

    customizedForLanguage?.horecaLogin
      ?: localizator.translateStringRes(R.string.horeca_login)
  } else {
    localizator.translateStringRes(R.string.sign_in)
  }
}

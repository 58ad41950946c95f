package com.tordanor.android.login_ui.presentation.mobile.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.unit.dp

import com.freeworldnora.android.R
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.runComposable
import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton

import kotlin.reflect.KFunction

// The app's external (TrueID) sign-in screens, Composer-level as the login restart lambda
// (MobileExternalLoginTrueIdLogin3) calls them; action is the login view model's onAction. That
// lambda names them on okio._JvmPlatformKt, a class of the okio library itself, so they live here.

/** The sign-in choice: the partner (TrueID) sign-in, the username-and-password form, back. */
fun MobileExternalLogin(action: KFunction<*>, composer: Composer, changed: Int) = runComposable(composer) {
    val localizator = LocalAppLocalizator.current
    Box(modifier = Modifier.fillMaxSize()) {
        // The background layer: black at the bottom, fading to 20% towards the top.
        @Suppress("UNCHECKED_CAST")
        Box(modifier = Modifier.fillMaxSize().drawWithCache(LoginBackgroundGradient.INSTANCE as CacheDrawScope.() -> DrawResult))
        Column(
            modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            BaseMobileButton(modifier = Modifier.fillMaxWidth(), text = localizator.translateStringRes(R.string.horeca_login), onClick = TrueVisionLoginClick(action))
            TextButton(onClick = CredentialsLoginClick(action)) { Text(localizator.translateStringRes(R.string.sign_in_with_password)) }
            TextButton(onClick = LoginBackClick(action)) { Text("←") }
        }
    }
}

/** While the partner sign-in runs: a spinner, and back to the choice. */
fun TrueIdLogin(action: KFunction<*>, composer: Composer, changed: Int) = runComposable(composer) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CircularProgressIndicator()
        TextButton(onClick = LoginBackClick(action)) { Text("←") }
    }
}

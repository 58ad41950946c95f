/*
 * Fetches a token, builds a portal link from the given url and that token, and tries to open the
 * link with a view intent. Each result is written into the caller's Compose states: the token, the
 * link, and whether opening succeeded.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import coil.util._Contexts
import com.tordanor.android.base_core.domain.AppConfigProvider

internal suspend fun loadAccountPortalLink(
    url: String?,
    context: Context?,
    linkToken: MutableState<String?>,
    portalLink: MutableState<String?>,
    showInBrowser: MutableState<Boolean>,
) {
    // The token is stored before the link is built, so the caller can read the exact value the
    // link was built from.
    linkToken.value = AppConfigProvider.config.getShoppingCartToken()
    portalLink.value = _Contexts.formSignInLinkWithToken(url, linkToken.value)

    // Becomes false when no link was built or when opening it threw, for example when no activity
    // handles the intent.
    showInBrowser.value = portalLink.value?.let { link ->
        return@let try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(link)
            context?.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    } ?: false
}

package com.tordanor.android.base_ui.compose.mobile.components.buttons

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton as ComponentsBaseMobileButton

/** The same button, under the package some screens import it from. */
@Composable
fun BaseMobileButton(modifier: Modifier = Modifier, text: String, enabled: Boolean = true, onClick: () -> Unit) =
    ComponentsBaseMobileButton(modifier, text, enabled, onClick)

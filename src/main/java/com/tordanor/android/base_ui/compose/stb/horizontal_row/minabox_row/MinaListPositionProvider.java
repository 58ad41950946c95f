/*
 * Narrows MinaBoxPositionProvider to a list type without adding any members.
 */
package com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row;

import com.tordanor.android.base_ui.compose.minabox.MinaBoxPositionProvider;

public interface MinaListPositionProvider extends MinaBoxPositionProvider {
}

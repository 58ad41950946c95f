/*
 * MinaListItem$ListItem implements this member-less interface.
 */
package com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row;

public interface MinaListItem {
}

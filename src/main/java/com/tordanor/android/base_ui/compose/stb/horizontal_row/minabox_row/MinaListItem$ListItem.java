/*
 * One list item's horizontal span, stored as start and end x exactly as given.
 */
package com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row;

public final class MinaListItem$ListItem implements MinaListItem {
    public final float xEnd;
    public final float xStart;

    public MinaListItem$ListItem(float xStart, float xEnd) {
        this.xStart = xStart;
        this.xEnd = xEnd;
    }
}

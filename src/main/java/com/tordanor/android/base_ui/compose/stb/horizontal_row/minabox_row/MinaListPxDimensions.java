/*
 * Immutable set of four int sizes: item width, item height, and start and end padding. It has
 * field-wise equality and hash.
 */
package com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row;

public final class MinaListPxDimensions {
    public final int endPadding;
    public final int itemHeight;
    public final int itemWidth;
    public final int startPadding;

    /**
     * Arguments arrive as width, height, start, end, which differs from the order the fields are
     * declared in.
     */
    public MinaListPxDimensions(int itemWidth, int itemHeight, int startPadding, int endPadding) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.startPadding = startPadding;
        this.endPadding = endPadding;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("MinaListPxDimensions(itemWidth=");
        return ((((sb.append(this.itemWidth).append(", itemHeight=").append(this.itemHeight)).append(", startPadding=").append(this.startPadding)).append(", endPadding=").append(this.endPadding)).append(")")).toString();
    }

    public final boolean equals(Object other) {
        // A different reference goes on to the four field checks. Null and objects of other types
        // fail the instanceof test and return false.
        if (this != other) {
            if (other instanceof MinaListPxDimensions) {
                MinaListPxDimensions minaListPxDimensions = (MinaListPxDimensions) other;
                if (this.itemWidth == minaListPxDimensions.itemWidth && this.itemHeight == minaListPxDimensions.itemHeight && this.startPadding == minaListPxDimensions.startPadding && this.endPadding == minaListPxDimensions.endPadding) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Integer.hashCode returns the value itself, so this is a plain base-31 fold. Width 100,
        // height 50 and zero paddings give ((100·31 + 50)·31)·31 = 3027150.
        return ((((Integer.hashCode(this.itemWidth) * 31) + Integer.hashCode(this.itemHeight)) * 31) + Integer.hashCode(this.startPadding)) * 31 + Integer.hashCode(this.endPadding);
    }
}

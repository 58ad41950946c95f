/*
 * Immutable pair of an int height and a show flag, with equality and hashing over both fields.
 */
package com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid;

public final class PositionValues {
    public final int height;
    public final boolean isNeedShow;

    public PositionValues(int height, boolean isNeedShow) {
        this.height = height;
        this.isNeedShow = isNeedShow;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Null and objects of other types fall through to false.
        if (!(obj instanceof PositionValues)) {
            return false;
        }

        final PositionValues values = (PositionValues) obj;
        if (height != values.height) {
            return false;
        }
        if (isNeedShow != values.isNeedShow) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Height times 31, plus 1231 for true or 1237 for false. Height 10 with the flag set gives
        // 310 + 1231 = 1541.
        return (height * 31) + (isNeedShow ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return "PositionValues(height=" + height + ", isNeedShow=" + isNeedShow + ")";
    }
}

/*
 * Immutable value holding a single long interval. Equality and hashing use that value alone.
 */
package com.tordanor.android.base_ui.compose.stb.base_rows.stb_vertical_rows_fake;

public final class AutoScrollParams {

    public final long autoScrollInterval;

    public AutoScrollParams(final long autoScrollInterval) {
        this.autoScrollInterval = autoScrollInterval;
    }

    @Override
    public final String toString() {
        return "AutoScrollParams(autoScrollInterval=" + autoScrollInterval + ")";
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AutoScrollParams)) {
            return false;
        }

        final AutoScrollParams params = (AutoScrollParams) obj;
        if (autoScrollInterval != params.autoScrollInterval) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the high 32 bits into the low ones, as Long.hashCode does. For example, 5000 has
        // no high bits and hashes to 5000, while 1L << 32 hashes to 1.
        return (int) (autoScrollInterval ^ (autoScrollInterval >>> 32));
    }
}

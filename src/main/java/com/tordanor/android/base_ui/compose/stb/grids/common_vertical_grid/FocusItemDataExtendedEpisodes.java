/*
 * Immutable pair of an index and a description flag. Two instances are equal only when both fields
 * match, and the hash follows the same fields.
 */
package com.tordanor.android.base_ui.compose.stb.grids.common_vertical_grid;

public final class FocusItemDataExtendedEpisodes {

    public final int index;
    public final boolean isDescription;

    public FocusItemDataExtendedEpisodes(
            int index,
            boolean isDescription
    ) {
        this.index = index;
        this.isDescription = isDescription;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Null and objects of other types are unequal.
        if (!(obj instanceof FocusItemDataExtendedEpisodes)) {
            return false;
        }

        final FocusItemDataExtendedEpisodes values = (FocusItemDataExtendedEpisodes) obj;
        if (index != values.index) {
            return false;
        }
        if (isDescription != values.isDescription) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Index times 31, plus 1231 for true or 1237 for false. Index 2 without the flag gives 62
        // + 1237 = 1299, and a large negative index yields a negative hash.
        return (index * 31) + (isDescription ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return "FocusItemDataExtendedEpisodes(index=" + index + ", isDescription=" + isDescription + ")";
    }
}

/*
 * Immutable value holding an item id, four neighbour ids for right, left, top and bottom, and a
 * default-focus flag. Equality and hashing use all six fields, so two instances match only when
 * every field matches.
 */
package com.tordanor.android.base_ui.compose.stb.base_rows.stb_vertical_rows_fake;

public final class FocusItemValues {

    public final int id;
    public final int rightFocusId;
    public final int leftFocusId;
    public final int topFocusId;
    public final int bottomFocusId;

    public final boolean isDefaultFocused;

    /**
     * Stores the six values exactly as passed. No id is checked against the others, so an item may
     * name itself as its own neighbour.
     */
    public FocusItemValues(
            final int id,
            final int rightFocusId,
            final int leftFocusId,
            final int topFocusId,
            final int bottomFocusId,
            final boolean isDefaultFocused
    ) {
        this.id = id;
        this.rightFocusId = rightFocusId;
        this.leftFocusId = leftFocusId;
        this.topFocusId = topFocusId;
        this.bottomFocusId = bottomFocusId;
        this.isDefaultFocused = isDefaultFocused;
    }

    @Override
    public final String toString() {
        return "FocusItemValues(id="
                + id
                + ", rightFocusId="
                + rightFocusId
                + ", leftFocusId="
                + leftFocusId
                + ", topFocusId="
                + topFocusId
                + ", bottomFocusId="
                + bottomFocusId
                + ", isDefaultFocused="
                + isDefaultFocused
                + ")";
    }

    @Override
    public final boolean equals(final Object obj) {
        // The same reference short-circuits to true, and anything that is not a FocusItemValues,
        // including null, is unequal.
        if (this == obj) return true;
        if (!(obj instanceof FocusItemValues)) return false;

        final FocusItemValues values = (FocusItemValues) obj;
        if (this.id != values.id) {
            return false;
        }
        if (this.rightFocusId != values.rightFocusId) {
            return false;
        }
        if (this.leftFocusId != values.leftFocusId) {
            return false;
        }
        if (this.topFocusId != values.topFocusId) {
            return false;
        }
        if (this.bottomFocusId != values.bottomFocusId) {
            return false;
        }
        if (this.isDefaultFocused != values.isDefaultFocused) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each int field is folded in with the factor 31, and the flag adds 1231 for true or 1237
        // for false, as Boolean.hashCode does. With id 1, the other ids 0 and the flag false, the
        // result is 1·31^5 + 1237 = 28630388; large ids wrap silently on int overflow.
        int result = id;
        result = result * 31 + rightFocusId;
        result = result * 31 + leftFocusId;
        result = result * 31 + topFocusId;
        result = result * 31 + bottomFocusId;
        result = result * 31 + (isDefaultFocused ? 1231 : 1237);
        return result;
    }
}

/*
 * Immutable value of four long fields named duration, current, startTime and endTime. It has
 * field-by-field equality and a hash that combines all four.
 */
package com.tordanor.android.base_ui.compose.stb.channels;

public final class CurrentMediaData {
    public final long duration;
    public final long current;
    public final long startTime;
    public final long endTime;

    /**
     * Values are stored as passed. Nothing relates current to duration, or startTime to endTime.
     */
    public CurrentMediaData(long duration, long current, long startTime, long endTime) {
        this.duration = duration;
        this.current = current;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final String toString() {
        return "CurrentMediaData(duration="
                + duration
                + ", current="
                + current
                + ", startTime="
                + startTime
                + ", endTime="
                + endTime
                + ")";
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CurrentMediaData)) {
            return false;
        }

        final CurrentMediaData data = (CurrentMediaData) obj;
        if (duration != data.duration) {
            return false;
        }
        if (current != data.current) {
            return false;
        }
        if (startTime != data.startTime) {
            return false;
        }
        if (endTime != data.endTime) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Each long is folded to an int as Long.hashCode does, then combined left to right with
        // the factor 31. All four at zero gives 0, and duration 1 with the rest at zero gives
        // 1·31^3 = 29791.
        return (((((((int) (duration ^ (duration >>> 32))) * 31) + ((int) (current ^ (current >>> 32)))) * 31) +
                (int) (startTime ^ (startTime >>> 32))) * 31) + (int) (endTime ^ (endTime >>> 32));
    }
}

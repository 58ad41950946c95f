package com.tordanor.android.settings_core;

import com.tordanor.android.base_core.domain.NavigationItems;

public final class InternalSubtitlesState$TextSize extends InternalSubtitlesState {
    /**
     * INSTANCE is the usual value, but the constructor is public. Because equals ignores
     * navigationItem, any other instance still equals it.
     */
    public static final InternalSubtitlesState$TextSize INSTANCE = new InternalSubtitlesState$TextSize(NavigationItems.SUBTITLES_SETTINGS_TEXT_SIZE);

    public InternalSubtitlesState$TextSize(NavigationItems navigationItem) {
        super(navigationItem);
    }

    public String toString() {
        return "TextSize";
    }

    /**
     * Any TextSize instance is equal to any other.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof InternalSubtitlesState$TextSize)) {
            return false;
        } else {
            InternalSubtitlesState$TextSize size = (InternalSubtitlesState$TextSize) other;
            return true;
        }
    }

    public int hashCode() {
        // The hash is constant so that it matches equals.
        return -1289295731;
    }
}

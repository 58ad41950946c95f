package com.tordanor.android.settings_core;

import com.tordanor.android.base_core.domain.NavigationItems;

public final class InternalSubtitlesState$Background extends InternalSubtitlesState {
    /**
     * INSTANCE is the usual value, but the constructor is public. Because equals ignores
     * navigationItem, any other instance still compares equal to INSTANCE.
     */
    public static final InternalSubtitlesState$Background INSTANCE = new InternalSubtitlesState$Background(NavigationItems.SUBTITLES_SETTINGS_BACKGROUND);

    public InternalSubtitlesState$Background(NavigationItems navigationItem) {
        super(navigationItem);
    }

    public String toString() {
        return "Background";
    }

    /**
     * Any Background instance is equal to any other.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof InternalSubtitlesState$Background)) {
            return false;
        } else {
            InternalSubtitlesState$Background background = (InternalSubtitlesState$Background) other;
            return true;
        }
    }

    public int hashCode() {
        // The hash is constant so that it matches equals.
        return -941781203;
    }
}

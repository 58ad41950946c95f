package com.tordanor.android.settings_core;

import com.tordanor.android.base_core.domain.NavigationItems;

public final class InternalSubtitlesState$Main extends InternalSubtitlesState {
    /**
     * INSTANCE is the usual value, but the constructor is public. Because equals ignores
     * navigationItem, other instances still equal it.
     */
    public static final InternalSubtitlesState$Main INSTANCE = new InternalSubtitlesState$Main(NavigationItems.SUBTITLES_SETTINGS_MAIN);

    public InternalSubtitlesState$Main(NavigationItems navigationItem) {
        super(navigationItem);
    }

    public String toString() {
        return "Main";
    }

    /**
     * Any Main instance is equal to any other.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof InternalSubtitlesState$Main)) {
            return false;
        } else {
            InternalSubtitlesState$Main main = (InternalSubtitlesState$Main) other;
            return true;
        }
    }

    public int hashCode() {
        // The hash is constant so that it matches equals.
        return -630232328;
    }
}

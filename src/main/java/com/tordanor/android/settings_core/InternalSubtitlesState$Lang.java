package com.tordanor.android.settings_core;

import com.tordanor.android.base_core.domain.NavigationItems;

public final class InternalSubtitlesState$Lang extends InternalSubtitlesState {
    /**
     * INSTANCE is the usual value, but the constructor is public. Because equals ignores
     * navigationItem, other instances still equal it.
     */
    public static final InternalSubtitlesState$Lang INSTANCE = new InternalSubtitlesState$Lang(NavigationItems.SUBTITLES_SETTINGS_LANG);

    public InternalSubtitlesState$Lang(NavigationItems navigationItem) {
        super(navigationItem);
    }

    public String toString() {
        return "Lang";
    }

    /**
     * Any Lang instance is equal to any other.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof InternalSubtitlesState$Lang)) {
            return false;
        } else {
            InternalSubtitlesState$Lang lang = (InternalSubtitlesState$Lang) other;
            return true;
        }
    }

    public int hashCode() {
        // The hash is constant so that it matches equals.
        return -630261971;
    }
}

package com.tordanor.android.settings_core;

import com.tordanor.android.base_core.domain.NavigationItems;

public final class InternalSubtitlesState$TextColor extends InternalSubtitlesState {
    /**
     * INSTANCE is the usual value, but the constructor is public. Because equals ignores
     * navigationItem, any other instance still equals it.
     */
    public static final InternalSubtitlesState$TextColor INSTANCE = new InternalSubtitlesState$TextColor(NavigationItems.SUBTITLES_SETTINGS_TEXT_COLOR);

    public InternalSubtitlesState$TextColor(NavigationItems navigationItem) {
        super(navigationItem);
    }

    public String toString() {
        return "TextColor";
    }

    /**
     * Any TextColor instance is equal to any other.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof InternalSubtitlesState$TextColor)) {
            return false;
        } else {
            InternalSubtitlesState$TextColor color = (InternalSubtitlesState$TextColor) other;
            return true;
        }
    }

    public int hashCode() {
        // The hash is constant so that it matches equals.
        return -1328072617;
    }
}

package com.tordanor.android.settings_core;

import com.tordanor.android.base_core.domain.NavigationItems;

public final class InternalSubtitlesState$CustomSubs extends InternalSubtitlesState {
    /**
     * INSTANCE is the usual value, but the constructor is public. Because equals ignores
     * navigationItem, any other instance still compares equal to INSTANCE.
     */
    public static final InternalSubtitlesState$CustomSubs INSTANCE = new InternalSubtitlesState$CustomSubs(NavigationItems.SUBTITLES_CUSTOM_SETTINGS);

    public InternalSubtitlesState$CustomSubs(NavigationItems navigationItem) {
        super(navigationItem);
    }

    public String toString() {
        return "CustomSubs";
    }

    /**
     * Any CustomSubs instance is equal to any other.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof InternalSubtitlesState$CustomSubs)) {
            return false;
        } else {
            InternalSubtitlesState$CustomSubs subs = (InternalSubtitlesState$CustomSubs) other;
            return true;
        }
    }

    public int hashCode() {
        // The hash is constant so that it matches equals.
        return -1191304381;
    }
}

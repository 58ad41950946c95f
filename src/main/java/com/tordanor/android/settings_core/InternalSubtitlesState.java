package com.tordanor.android.settings_core;

import com.tordanor.android.base_core.domain.NavigationItems;

/**
 * Each subtitle settings state carries the NavigationItems entry it corresponds to.
 */
public abstract class InternalSubtitlesState {
    public final NavigationItems navigationItem;

    public InternalSubtitlesState(NavigationItems navigationItem) {
        this.navigationItem = navigationItem;
    }
}

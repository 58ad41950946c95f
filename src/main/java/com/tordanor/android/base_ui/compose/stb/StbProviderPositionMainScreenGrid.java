/*
 * Holds a grid position as Compose snapshot int state, starting at 0.
 */
package com.tordanor.android.base_ui.compose.stb;

import androidx.compose.runtime.ParcelableSnapshotMutableIntState;
import androidx.compose.runtime.Updater;

public final class StbProviderPositionMainScreenGrid {
    public final ParcelableSnapshotMutableIntState _position;
    public final ParcelableSnapshotMutableIntState position;

    public StbProviderPositionMainScreenGrid() {
        // One state object backs both fields, so a write through _position is seen through
        // position.
        ParcelableSnapshotMutableIntState mutableIntStateOf = Updater.mutableIntStateOf(0);
        this._position = mutableIntStateOf;
        this.position = mutableIntStateOf;
    }
}

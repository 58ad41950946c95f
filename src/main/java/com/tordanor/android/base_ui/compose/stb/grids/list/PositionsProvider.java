/*
 * Holds a fixed top padding, a snapshot list created empty, and a mutable placement style.
 */
package com.tordanor.android.base_ui.compose.stb.grids.list;

import com.tordanor.android.base_core.domain.GridPlacementStyle;

import java.util.ArrayList;

public final class PositionsProvider {

    public final int contentPaddingTop;
    public final ArrayList lastPlaceablesSnapShot;
    /**
     * Null until a caller assigns it, since the constructor never sets it.
     */
    public GridPlacementStyle currentPlacementStyle;

    public PositionsProvider(int contentPaddingTop) {
        this.contentPaddingTop = contentPaddingTop;
        lastPlaceablesSnapShot = new ArrayList();
    }
}

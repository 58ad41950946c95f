/*
 * Builds one shared dimensions object once, during class initialization.
 */
package com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row;

public abstract class MinaListDefaults {
    public static final MinaListDimensions dimensions;

    static {
        // The same zero is passed for all three float arguments.
        float objectUnit = (float) 0;
        dimensions = new MinaListDimensions(objectUnit, objectUnit, objectUnit, 12);
    }
}

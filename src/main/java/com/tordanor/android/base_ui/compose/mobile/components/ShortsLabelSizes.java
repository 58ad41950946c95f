/*
 * Holds seven label measurements as an immutable value with field-by-field equality, hashing and
 * text. The three px fields are plain floats, compared with Float.compare and printed as raw
 * numbers. The four box and icon fields are handled as Dp values, compared with Dp.equals_impl0
 * and printed through Dp.toString_impl. equals and hashCode cover the same seven fields, so equal
 * objects get equal hashes.
 */
package com.tordanor.android.base_ui.compose.mobile.components;

import androidx.camera.core.impl.Config$_CC;
import androidx.camera.core.impl.UseCaseConfig$_CC;
import androidx.compose.ui.unit.Density$_CC;
import androidx.compose.ui.unit.Dp;

public final class ShortsLabelSizes {
    public final float boxHeight;
    public final float boxWidth;
    public final float iconDpHeight;
    public final float iconDpWidth;
    public final float pxHorizontal;
    public final float pxInternalHeight;
    public final float pxInternalWidth;

    /**
     * The parameter order differs from the field declaration order: boxWidth comes before
     * boxHeight, and iconDpHeight before iconDpWidth. Positional calls must follow this signature,
     * since every argument is a float and a swap still compiles.
     */
    public ShortsLabelSizes(float pxHorizontal, float pxInternalHeight, float pxInternalWidth, float boxWidth, float boxHeight, float iconDpHeight, float iconDpWidth) {
        this.pxHorizontal = pxHorizontal;
        this.pxInternalHeight = pxInternalHeight;
        this.pxInternalWidth = pxInternalWidth;
        this.boxWidth = boxWidth;
        this.boxHeight = boxHeight;
        this.iconDpHeight = iconDpHeight;
        this.iconDpWidth = iconDpWidth;
    }

    @Override
    public final int hashCode() {
        // Folds the fields with a multiplier of 31. It is seeded by pxHorizontal's bits times 31
        // and ends by adding iconDpWidth's bits, so the fold follows the constructor order.
        return Float.floatToIntBits(this.iconDpWidth) + UseCaseConfig$_CC.m(this.iconDpHeight, UseCaseConfig$_CC.m(this.boxHeight, UseCaseConfig$_CC.m(this.boxWidth, UseCaseConfig$_CC.m(this.pxInternalWidth, UseCaseConfig$_CC.m(this.pxInternalHeight, Float.floatToIntBits(this.pxHorizontal) * 31, 31), 31), 31), 31), 31);
    }

    @Override
    public final String toString() {
        // The four Dp fields are converted to text first, while the three px fields are appended
        // as raw floats.
        String boxWidthText = Dp.toString_impl(this.boxWidth);
        String boxHeightText = Dp.toString_impl(this.boxHeight);
        String iconDpHeightText = Dp.toString_impl(this.iconDpHeight);
        String iconDpWidthText = Dp.toString_impl(this.iconDpWidth);
        StringBuilder sb = new StringBuilder("ShortsLabelSizes(pxHorizontal=");
        sb.append(this.pxHorizontal);
        sb.append(", pxInternalHeight=");
        sb.append(this.pxInternalHeight);
        sb.append(", pxInternalWidth=");
        sb.append(this.pxInternalWidth);
        sb.append(", boxWidth=");
        sb.append(boxWidthText);
        sb.append(", boxHeight=");
        Density$_CC.m(sb, boxHeightText, ", iconDpHeight=", iconDpHeightText, ", iconDpWidth=");
        return Config$_CC.m(sb, iconDpWidthText, ")");
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ShortsLabelSizes)) {
            return false;
        }
        ShortsLabelSizes shortsLabelSizes = (ShortsLabelSizes) obj;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, so two sizes
        // that differ only in the sign of a zero are unequal.
        if (Float.compare(this.pxHorizontal, shortsLabelSizes.pxHorizontal) != 0) {
            return false;
        }
        if (Float.compare(this.pxInternalHeight, shortsLabelSizes.pxInternalHeight) != 0) {
            return false;
        }
        if (Float.compare(this.pxInternalWidth, shortsLabelSizes.pxInternalWidth) != 0) {
            return false;
        }
        if (!Dp.equals_impl0(this.boxWidth, shortsLabelSizes.boxWidth)) {
            return false;
        }
        if (!Dp.equals_impl0(this.boxHeight, shortsLabelSizes.boxHeight)) {
            return false;
        }
        if (!Dp.equals_impl0(this.iconDpHeight, shortsLabelSizes.iconDpHeight)) {
            return false;
        }
        return Dp.equals_impl0(this.iconDpWidth, shortsLabelSizes.iconDpWidth);
    }
}

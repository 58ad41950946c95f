/*
 * Bundles twelve surface colors, held as longs, into an immutable value with field-wise equality,
 * hashing and text. equals and toString read each long through Compose Color functions, and
 * hashCode folds all twelve fields. The constructor and all three methods share one field order:
 * dark, dark1 to dark3, constantLight, three light opacities, then four dark opacities. That order
 * differs from the alphabetical declaration order.
 */
package com.tordanor.android.base_ui.compose.stb;

import androidx.camera.core.impl.UseCaseConfig$_CC;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.unit.Density$_CC;

import com.google.android.exoplayer2.Rating$$ExternalSyntheticOutline0;

import kotlin.ULong;

public final class Surface {
    /**
     * Each field is a color held as a long, read through Color functions in toString and equals.
     */
    public final long constantLight;
    public final long dark;
    public final long dark1;
    public final long dark2;
    public final long dark3;
    public final long opacityDark50;
    public final long opacityDark60;
    public final long opacityDark80;
    public final long opacityDark90;
    public final long opacityLight10;
    public final long opacityLight20;
    public final long opacityLight60;

    /**
     * All twelve arguments are positional longs, so swapping two of them still compiles. Follow
     * this order, not the order of the field declarations.
     */
    public Surface(long dark, long dark1, long dark2, long dark3, long constantLight, long opacityLight10, long opacityLight20, long opacityLight60, long opacityDark50, long opacityDark60, long opacityDark80, long opacityDark90) {
        this.dark = dark;
        this.dark1 = dark1;
        this.dark2 = dark2;
        this.dark3 = dark3;
        this.constantLight = constantLight;
        this.opacityLight10 = opacityLight10;
        this.opacityLight20 = opacityLight20;
        this.opacityLight60 = opacityLight60;
        this.opacityDark50 = opacityDark50;
        this.opacityDark60 = opacityDark60;
        this.opacityDark80 = opacityDark80;
        this.opacityDark90 = opacityDark90;
    }

    public final int hashCode() {
        // Seeded with dark's ULong hash times 31, then one nested helper step per field from dark1
        // to opacityDark80 with multiplier 31, and finally opacityDark90's hash is added. Every
        // field compared in equals appears here, so equal surfaces get equal hashes.
        return ULong.hashCode_impl(this.opacityDark90) + UseCaseConfig$_CC.m(this.opacityDark80, UseCaseConfig$_CC.m(this.opacityDark60, UseCaseConfig$_CC.m(this.opacityDark50, UseCaseConfig$_CC.m(this.opacityLight60, UseCaseConfig$_CC.m(this.opacityLight20, UseCaseConfig$_CC.m(this.opacityLight10, UseCaseConfig$_CC.m(this.constantLight, UseCaseConfig$_CC.m(this.dark3, UseCaseConfig$_CC.m(this.dark2, UseCaseConfig$_CC.m(this.dark1, ULong.hashCode_impl(this.dark) * 31, 31), 31), 31), 31), 31), 31), 31), 31), 31), 31);
    }

    /**
     * Formats all twelve colors with Color.toString_impl first, so the builder calls below receive
     * only finished strings.
     */
    public final String toString() {
        String darkText = Color.toString_impl(this.dark);
        String dark1Text = Color.toString_impl(this.dark1);
        String dark2Text = Color.toString_impl(this.dark2);
        String dark3Text = Color.toString_impl(this.dark3);
        String constantLightText = Color.toString_impl(this.constantLight);
        String opacityLight10Text = Color.toString_impl(this.opacityLight10);
        String opacityLight20Text = Color.toString_impl(this.opacityLight20);
        String opacityLight60Text = Color.toString_impl(this.opacityLight60);
        String opacityDark50Text = Color.toString_impl(this.opacityDark50);
        String opacityDark60Text = Color.toString_impl(this.opacityDark60);
        String opacityDark80Text = Color.toString_impl(this.opacityDark80);
        String opacityDark90Text = Color.toString_impl(this.opacityDark90);
        // The label strings passed here must stay in step with the value arguments, since each
        // label names the value that follows it in the next call.
        StringBuilder builder = UseCaseConfig$_CC.m("Surface(dark=", darkText, ", dark1=", dark1Text, ", dark2=");
        Density$_CC.m(builder, dark2Text, ", dark3=", dark3Text, ", constantLight=");
        Density$_CC.m(builder, constantLightText, ", opacityLight10=", opacityLight10Text, ", opacityLight20=");
        Density$_CC.m(builder, opacityLight20Text, ", opacityLight60=", opacityLight60Text, ", opacityDark50=");
        Density$_CC.m(builder, opacityDark50Text, ", opacityDark60=", opacityDark60Text, ", opacityDark80=");
        return Rating$$ExternalSyntheticOutline0.m(builder, opacityDark80Text, ", opacityDark90=", opacityDark90Text, ")");
    }

    /**
     * Checks identity first, then rejects null and other types through instanceof, then compares
     * fields in constructor order and returns false at the first mismatch.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Surface)) {
            return false;
        }
        Surface surface = (Surface) obj;
        if (!Color.equals_impl0(this.dark, surface.dark)) {
            return false;
        }
        if (!Color.equals_impl0(this.dark1, surface.dark1)) {
            return false;
        }
        if (!Color.equals_impl0(this.dark2, surface.dark2)) {
            return false;
        }
        if (!Color.equals_impl0(this.dark3, surface.dark3)) {
            return false;
        }
        if (!Color.equals_impl0(this.constantLight, surface.constantLight)) {
            return false;
        }
        if (!Color.equals_impl0(this.opacityLight10, surface.opacityLight10)) {
            return false;
        }
        if (!Color.equals_impl0(this.opacityLight20, surface.opacityLight20)) {
            return false;
        }
        if (!Color.equals_impl0(this.opacityLight60, surface.opacityLight60)) {
            return false;
        }
        if (!Color.equals_impl0(this.opacityDark50, surface.opacityDark50)) {
            return false;
        }
        if (!Color.equals_impl0(this.opacityDark60, surface.opacityDark60)) {
            return false;
        }
        if (!Color.equals_impl0(this.opacityDark80, surface.opacityDark80)) {
            return false;
        }
        // The final comparison's result is returned directly, so a true result needs all twelve
        // colors to be equal.
        return Color.equals_impl0(this.opacityDark90, surface.opacityDark90);
    }
}

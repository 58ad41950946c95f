/*
 * Bundles ten colors, held as longs, into an immutable value with field-wise equality, hashing and
 * text. equals and toString read each long through Compose Color functions. In hashCode, the first
 * and last colors go through ULong.hashCode_impl and the rest through a chained helper. All three
 * methods walk the fields in the order color, color2 to color10, which matches the constructor;
 * the field declarations put color10 second instead. The methods carry no @Override but still
 * override Object's, since their signatures match.
 */
package com.tordanor.android.base_ui.compose.mobile.components.colors;

import androidx.camera.core.impl.UseCaseConfig$_CC;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.unit.Density$_CC;

import com.google.android.exoplayer2.Rating$$ExternalSyntheticOutline0;

import kotlin.ULong;

public final class AdditionalColors {
    /**
     * Each field holds one color as a long, interpreted by Color.toString_impl and
     * Color.equals_impl0 below.
     */
    public final long color;
    public final long color10;
    public final long color2;
    public final long color3;
    public final long color4;
    public final long color5;
    public final long color6;
    public final long color7;
    public final long color8;
    public final long color9;

    /**
     * Stores the arguments unchanged with no checks, so any long is accepted.
     */
    public AdditionalColors(long color, long color2, long color3, long color4, long color5, long color6, long color7, long color8, long color9, long color10) {
        this.color = color;
        this.color2 = color2;
        this.color3 = color3;
        this.color4 = color4;
        this.color5 = color5;
        this.color6 = color6;
        this.color7 = color7;
        this.color8 = color8;
        this.color9 = color9;
        this.color10 = color10;
    }

    /**
     * Starts from color's hash times 31, then nests one helper step per field from color2 to
     * color9, each with multiplier 31, and adds color10's hash last. A new field needs one more
     * nested step, or it is left out of the hash.
     */
    public final int hashCode() {
        return ULong.hashCode_impl(this.color10) + UseCaseConfig$_CC.m(this.color9, UseCaseConfig$_CC.m(this.color8, UseCaseConfig$_CC.m(this.color7, UseCaseConfig$_CC.m(this.color6, UseCaseConfig$_CC.m(this.color5, UseCaseConfig$_CC.m(this.color4, UseCaseConfig$_CC.m(this.color3, UseCaseConfig$_CC.m(this.color2, ULong.hashCode_impl(this.color) * 31, 31), 31), 31), 31), 31), 31), 31), 31);
    }

    /**
     * Converts all ten colors to text before any building starts, and the final call ends the text
     * with a closing parenthesis.
     */
    public final String toString() {
        String colorText = Color.toString_impl(this.color);
        String color2Text = Color.toString_impl(this.color2);
        String color3Text = Color.toString_impl(this.color3);
        String color4Text = Color.toString_impl(this.color4);
        String color5Text = Color.toString_impl(this.color5);
        String color6Text = Color.toString_impl(this.color6);
        String color7Text = Color.toString_impl(this.color7);
        String color8Text = Color.toString_impl(this.color8);
        String color9Text = Color.toString_impl(this.color9);
        String color10Text = Color.toString_impl(this.color10);
        StringBuilder builder = UseCaseConfig$_CC.m("AdditionalColors(color=", colorText, ", color2=", color2Text, ", color3=");
        Density$_CC.m(builder, color3Text, ", color4=", color4Text, ", color5=");
        Density$_CC.m(builder, color5Text, ", color6=", color6Text, ", color7=");
        Density$_CC.m(builder, color7Text, ", color8=", color8Text, ", color9=");
        return Rating$$ExternalSyntheticOutline0.m(builder, color9Text, ", color10=", color10Text, ")");
    }

    /**
     * Checks fields from color to color10 and returns false at the first unequal one. A null
     * argument or one of another type fails the instanceof test.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AdditionalColors)) {
            return false;
        }
        AdditionalColors additionalColors = (AdditionalColors) obj;
        if (!Color.equals_impl0(this.color, additionalColors.color)) {
            return false;
        }
        if (!Color.equals_impl0(this.color2, additionalColors.color2)) {
            return false;
        }
        if (!Color.equals_impl0(this.color3, additionalColors.color3)) {
            return false;
        }
        if (!Color.equals_impl0(this.color4, additionalColors.color4)) {
            return false;
        }
        if (!Color.equals_impl0(this.color5, additionalColors.color5)) {
            return false;
        }
        if (!Color.equals_impl0(this.color6, additionalColors.color6)) {
            return false;
        }
        if (!Color.equals_impl0(this.color7, additionalColors.color7)) {
            return false;
        }
        if (!Color.equals_impl0(this.color8, additionalColors.color8)) {
            return false;
        }
        if (!Color.equals_impl0(this.color9, additionalColors.color9)) {
            return false;
        }
        // The last comparison's result is returned directly, so equality holds only when all ten
        // colors match.
        return Color.equals_impl0(this.color10, additionalColors.color10);
    }
}

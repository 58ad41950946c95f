/*
 * An immutable value holding the four subtitle choices, replaced whole when the user changes any
 * of them. equals and hashCode cover every field, so two settings with the same choices count as
 * one value.
 */
package com.tordanor.android.base_core.domain;

/**
 * The user's subtitle look: text colour, text size, background, and whether subtitles show.
 */
public final class CustomSubsSetting {
    private final CustomSubsColor textColor;
    private final CustomSubsSize textSize;
    private final CustomSubsBackground backgroundColor;
    private final boolean visible;

    /**
     * The three options must not be null, because equals and hashCode call methods on each of
     * them.
     */
    public CustomSubsSetting(CustomSubsColor textColor, CustomSubsSize textSize,
                             CustomSubsBackground backgroundColor, boolean visible) {
        this.textColor = textColor;
        this.textSize = textSize;
        this.backgroundColor = backgroundColor;
        this.visible = visible;
    }

    /** The defaults, subtitles on. */
    public CustomSubsSetting() {
        // Fills each choice from its option type's companion default: white text, medium 18 sp
        // size, the medium background, and subtitles shown.
        this(CustomSubsColor.Companion.getDefaultColor(), CustomSubsSize.Companion.getDefaultSize(),
                CustomSubsBackground.Companion.getDefaultValue(), true);
    }

    public CustomSubsColor getTextColor() {
        return textColor;
    }

    public CustomSubsSize getTextSize() {
        return textSize;
    }

    public CustomSubsBackground getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isSubtitlesVisible() {
        return visible;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CustomSubsSetting)) return false;
        CustomSubsSetting that = (CustomSubsSetting) o;
        // The option objects are singletons, so their equals compares identity; visible is tested
        // first because it is the cheapest check.
        return visible == that.visible && textColor.equals(that.textColor)
                && textSize.equals(that.textSize) && backgroundColor.equals(that.backgroundColor);
    }

    @Override
    public int hashCode() {
        // Folds the fields with the usual multiplier of 31 in the same order as equals, so equal
        // settings get equal hashes.
        int result = textColor.hashCode();
        result = 31 * result + textSize.hashCode();
        result = 31 * result + backgroundColor.hashCode();
        return 31 * result + (visible ? 1 : 0);
    }
}

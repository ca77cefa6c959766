/*
 * Static accessors that turn the Globals.STYLE hex strings into colour ints with Color.parseColor,
 * which throws IllegalArgumentException when a string cannot be parsed; the text size is returned
 * as stored.
 */
package com.dralatix.qmstylesheet;

import android.graphics.Color;

import com.dralatix.quickstart.configuration.Globals;

/**
 * The app's colours and text size, from Globals.STYLE.
 */
public class QMDefaultStyleSheet {

    public static int getPrimaryColor() {
        return Color.parseColor(Globals.STYLE.PRIMARY_RGB_COLOR);
    }

    public static int getSecondaryColor() {
        return Color.parseColor(Globals.STYLE.SECONDARY_RGB_COLOR);
    }

    public static int getButtonTextColor() {
        return Color.parseColor(Globals.STYLE.BUTTON_TEXT_RGB_COLOR);
    }

    public static int getDefaultTextSize() {
        return Globals.STYLE.DEFAULT_TEXT_SIZE;
    }
}

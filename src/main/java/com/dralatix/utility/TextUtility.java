package com.dralatix.utility;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dralatix.qmstylesheet.QMDefaultStyleSheet;

/**
 * Null-safe helpers for filling and styling views.
 */
public class TextUtility {

    public static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public static void setTextColor(TextView view, int color) {
        if (view != null) {
            view.setTextColor(color);
        }
    }

    public static void setTextSize(TextView view, int size) {
        if (view != null) {
            view.setTextSize(size);
        }
    }

    /** Size in sp, colour and a Typeface style such as Typeface.BOLD. */
    public static void setTextStyle(TextView view, int size, int color, int style) {
        if (view != null) {
            view.setTextSize(size);
            view.setTextColor(color);
            view.setTypeface(Typeface.defaultFromStyle(style));
        }
    }

    /** Primary colour, default size, bold. */
    public static void setTextStylePrimary(TextView view) {
        setTextStyle(view, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getPrimaryColor(), Typeface.BOLD);
    }

    public static void setTextVisibility(TextView view, int visibility) {
        setViewVisibility(view, visibility);
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setViewVisibility(int visibility, View... views) {
        for (View view : views) {
            setViewVisibility(view, visibility);
        }
    }

    /** Shows HTML in the web view with the given CSS text colour, padded when asked. */
    public static void setTextInWebView(WebView webView, String html, String color, boolean hasPadding) {
        if (webView == null) {
            return;
        }
        String style = "<style>body{color:" + color + ";" + (hasPadding ? "padding:8px;" : "") + "}</style>";
        webView.loadDataWithBaseURL(null, style + html, "text/html", "utf-8", null);
    }

    /** "true"/"1" or "false"/"0" in any case; anything else gives the default. */
    public static boolean parseString(String value, boolean defaultValue) {
        if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value) || "0".equals(value)) {
            return false;
        }
        return defaultValue;
    }

    /**
     * Address on the first line, city, state and zip on the second and country on the third.
     * State and zip come with a leading ", " separator; empty parts and their separators are left out.
     */
    public static String formatAddress(String address, String city, String state, String zip, String country) {
        StringBuilder cityLine = new StringBuilder();
        for (String part : new String[] {city, state, zip}) {
            if (!isBlankPart(part)) {
                cityLine.append(part);
            }
        }
        String line = cityLine.toString();
        if (line.startsWith(", ")) {
            line = line.substring(2);
        }
        StringBuilder result = new StringBuilder();
        for (String part : new String[] {address, line, country}) {
            if (!isBlankPart(part)) {
                if (result.length() > 0) {
                    result.append("\n");
                }
                result.append(part.trim());
            }
        }
        return result.toString();
    }

    private static boolean isBlankPart(String part) {
        if (part == null) {
            return true;
        }
        String value = part.startsWith(", ") ? part.substring(2) : part;
        return TextUtils.isEmpty(value.trim()) || value.equals("null");
    }
}

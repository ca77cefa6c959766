/*
 * Holds the string keys under which screens put and read intent extras, grouped by the screen that
 * uses them.
 */
package com.dralatix.common;

/**
 * Names of the extras that screens pass to each other.
 */
public class QMBundleKeys {
    /**
     * QMActivity.buildIntent puts the target component's type under this key, and
     * QMActivity.onCreate reads it back to find the screen's component.
     */
    public static final String COMPONENT_TYPE = "componentType";

    public static final String APPLICATION_START_REQUEST_FOR_LOGIN = "applicationStartRequestForLogin";
    public static final String APPLICATION_START_EVENT_CHOSEN = "applicationStartEventChosen";

    public static final String QM_WEBVIEW_URL = "qmWebviewUrl";
    public static final String QM_WEBVIEW_USE_DESKTOP_SITE = "qmWebviewUseDesktopSite";
    public static final String QM_WEBVIEW_SHOW_NAVIGATION = "qmWebviewShowNavigation";
    public static final String QM_WEBVIEW_ENABLE_ZOOMING = "qmWebviewEnableZooming";
    public static final String QM_WEBVIEW_BUTTON_HOME = "qmWebviewButtonHome";

    public static final String VIDEOS_URI = "videosUri";
    public static final String VIDEOS_SHOW_CONTROLS = "videosShowControls";
}

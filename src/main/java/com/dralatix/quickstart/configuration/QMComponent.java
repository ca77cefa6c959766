package com.dralatix.quickstart.configuration;

import org.json.JSONObject;

/**
 * One app component from app_config.json: a type name, the screen that shows it and its options.
 */
public class QMComponent {

    public String type, title, extra, scanType, background;
    public Class<?> activityClass;
    private JSONObject arguments;

    public QMComponent(JSONObject json) {
        type = json.optString("type");
        title = json.optString("title");
        extra = json.optString("extra");
        scanType = json.optString("scanType");
        background = json.optString("background");
        arguments = json.optJSONObject("arguments");
        try {
            activityClass = Class.forName(json.optString("activityClass"));
        } catch (ClassNotFoundException e) {
            activityClass = null;
        }
    }

    /** The named argument, "" when absent. */
    public String getArgument(String key) {
        return arguments == null ? "" : arguments.optString(key, "");
    }
}

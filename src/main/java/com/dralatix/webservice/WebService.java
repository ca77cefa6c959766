package com.dralatix.webservice;

import android.os.Bundle;

import com.dralatix.quickstart.activerecord.ActiveRecord;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A server the modules call; the outcome goes to the callback the service was made with.
 */
public interface WebService {

    /** Calls the method with the params off the UI thread; parser turns the result into the callback's list. */
    void call(String method, JSONObject params, ResultParser parser);

    interface ResultParser {
        /** May put extra values of the result into bundle. */
        ArrayList<? extends ActiveRecord> parse(Object result, Bundle bundle) throws Exception;
    }
}

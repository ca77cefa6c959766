package com.dralatix.webservice;

import android.os.Bundle;

import com.dralatix.quickstart.activerecord.ActiveRecord;

import java.util.ArrayList;

/**
 * Receives the outcome of a web service call, on the thread that made the call (not the UI thread).
 */
public interface WebServiceCallback {

    void webServiceCallback(ArrayList<? extends ActiveRecord> lists, Bundle bundle);

    void webServiceFail(String errorMessage, Bundle bundle);
}

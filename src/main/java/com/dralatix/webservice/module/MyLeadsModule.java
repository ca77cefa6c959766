/*
 * All three calls send the token from User.getUserAuthenticationToken(). The add and remove calls
 * also send leadId, comment and timestamp. Every call shares the LEADS parser, so after an add or
 * remove the callback receives the list the server returns, not just the changed lead.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;

import com.dralatix.quickstart.model.MyLead;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's leads on the server, sent with the user's token. Each call answers with the user's
 * leads, handed to the callback as MyLead records (not saved).
 */
public class MyLeadsModule {

    private static final WebService.ResultParser LEADS = new WebService.ResultParser() {
        @Override
        public ArrayList<MyLead> parse(Object result, Bundle bundle) {
            ArrayList<MyLead> leads = new ArrayList<MyLead>();
            // A result that is not an array, null included, gives an empty list and a successful
            // callback rather than a failure.
            JSONArray array = result instanceof JSONArray ? (JSONArray) result : new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                // Entries that are not objects are skipped, as are those getMyLeadFromJSONArray
                // maps to null; for [{…}, "x", {…}] at most two leads are returned.
                JSONObject json = array.optJSONObject(i);
                MyLead lead = json == null ? null : MyLead.getMyLeadFromJSONArray(json);
                if (lead != null) {
                    leads.add(lead);
                }
            }
            return leads;
        }
    };

    public static void getMyLeads(WebService ws) {
        ws.call("getMyLeads", params(), LEADS);
    }

    public static void addToMyLeads(WebService ws, String leadId, String comment, String timestamp) {
        ws.call("addToMyLeads", leadParams(leadId, comment, timestamp), LEADS);
    }

    public static void removeFromMyLeads(WebService ws, String leadId, String comment, String timestamp) {
        ws.call("removeFromMyLeads", leadParams(leadId, comment, timestamp), LEADS);
    }

    private static JSONObject params() {
        try {
            // The checked JSONException is rethrown unchecked, so these methods need no throws
            // clause.
            return new JSONObject().put("token", User.getUserAuthenticationToken());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONObject leadParams(String leadId, String comment, String timestamp) {
        try {
            // org.json's put with a null value removes the key, so a null comment or timestamp is
            // simply left out of the request.
            return params().put("leadId", leadId).put("comment", comment).put("timestamp", timestamp);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}

/*
 * signIn sends email and password as the "signIn" method and parses the reply with ATTENDEE. The
 * result must be an object holding an "attendee" object and a "token" string. getJSONObject and
 * getString throw when either is missing, and JSONRPCWebService reports that through
 * webServiceFail.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;

import com.dralatix.quickstart.model.Attendee;
import com.dralatix.webservice.WebService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Sign-in on the server. The callback gets the signed-in attendee (the local row, if any, updated
 * with the server's values; not saved) and the bundle its token under TOKEN.
 */
public class LoginModule {

    public static final String TOKEN = "token";

    private static final WebService.ResultParser ATTENDEE = new WebService.ResultParser() {
        @Override
        public ArrayList<Attendee> parse(Object result, Bundle bundle) throws Exception {
            JSONObject json = ((JSONObject) result).getJSONObject("attendee");
            bundle.putString(TOKEN, ((JSONObject) result).getString("token"));
            // The server record's attendeeId selects the local row.
            Attendee attendee = new Attendee(json.getString(Attendee.AttendeeId));
            // An unknown attendee is built from the whole JSON. A known one has each server key
            // copied over it, and columns the server omits keep their local values.
            if (!attendee.exists()) {
                attendee = new Attendee(json);
            } else {
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    attendee.setValue(key, json.getString(key));
                }
            }
            ArrayList<Attendee> list = new ArrayList<Attendee>();
            list.add(attendee);
            return list;
        }
    };

    public static void signIn(WebService ws, String email, String password) throws Exception {
        // put may throw JSONException, which is why signIn declares throws Exception.
        ws.call("signIn", new JSONObject().put("email", email).put("password", password), ATTENDEE);
    }
}

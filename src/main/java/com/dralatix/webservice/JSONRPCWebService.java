/*
 * call() reads the URL, then starts a thread named after the method. On that thread it builds a
 * JSON-RPC 2.0 request with the fixed id 1 and sends it through post(). The "result" member goes
 * to the parser, and the "error" message is taken when there is one. Each call ends in exactly one
 * of the two callback methods, always with the same Bundle the parser may have filled. post() does
 * blocking network I/O, so it runs only on that worker thread.
 */
package com.dralatix.webservice;

import android.os.Bundle;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * JSON-RPC 2.0 over HTTP POST to Globals.SETTINGS.WEB_SERVICE_URL, each call on its own thread.
 * The callback runs on that thread; a JSON-RPC error, an HTTP failure or an exception go to webServiceFail.
 */
public class JSONRPCWebService implements WebService {

    private final WebServiceCallback mCallback;

    public JSONRPCWebService(WebServiceCallback callback) {
        mCallback = callback;
    }

    @Override
    public void call(final String method, final JSONObject params, final ResultParser parser) {
        // The URL is read on the calling thread, so a later change to the setting does not
        // redirect a call already started.
        final String url = Globals.SETTINGS.WEB_SERVICE_URL;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The bundle is created before the try, so values put by a parser that then throws
                // still reach webServiceFail.
                Bundle bundle = new Bundle();
                ArrayList<? extends ActiveRecord> result = null;
                String error;
                try {
                    error = null;
                    JSONObject response = post(url, new JSONObject().put("jsonrpc", "2.0")
                            .put("method", method).put("params", params).put("id", 1));
                    // An "error" object makes the call fail even if a result is present; a missing
                    // message becomes "Server error".
                    JSONObject rpcError = response.optJSONObject("error");
                    if (rpcError != null) {
                        error = rpcError.optString("message", "Server error");
                    } else {
                        // opt() gives null when "result" is absent, and the parser receives that
                        // null.
                        result = parser.parse(response.opt("result"), bundle);
                    }
                } catch (Exception e) {
                    // Some exceptions have a null message; toString() at least names the class, so
                    // error is never null here.
                    error = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                if (error != null) {
                    mCallback.webServiceFail(error, bundle);
                } else {
                    mCallback.webServiceCallback(result, bundle);
                }
            }
        }, "JSONRPC " + method).start();
    }

    private static JSONObject post(String url, JSONObject request) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The connect timeout is 15 s and the read timeout 30 s; a timeout throws and ends in
            // webServiceFail.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(request.toString().getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            // Any status but 200 is a failure, including other 2xx codes, and the body is not
            // read.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + status + " " + connection.getResponseMessage());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The body must parse as a JSON object; an array or malformed text throws.
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            // This runs on the error paths too.
            connection.disconnect();
        }
    }
}

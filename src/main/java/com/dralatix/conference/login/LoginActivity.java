/*
 * Signs a user in: the button reads e-mail and password, signIn rejects blank fields locally, then
 * calls LoginModule.signIn with a callback. On success, on the main thread, it saves the returned
 * attendee, records it as the user with the logged-in flag and token, and finishes. On failure it
 * toasts the error and keeps the form for another attempt.
 */
package com.dralatix.conference.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dralatix.grainger.nationalSalesMeeting2014.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.LoginModule;

import java.util.ArrayList;

/**
 * Sign-in with e-mail and password. On success the attendee is stored as the user and the screen
 * returns RESULT_OK; a failure shows the server's message and stays.
 */
public class LoginActivity extends QMActivity {

    private EditText mEmail, mPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        setupActivity();
        // Hidden so the bar offers no home shortcut around the sign-in gate.
        leftBarButton.setVisibility(View.GONE);
        styleViews();
        bindContents();
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
        mEmail = (EditText) findViewById(R.id.loginEmail);
        mPassword = (EditText) findViewById(R.id.loginPassword);
        findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the e-mail is trimmed; the password is sent exactly as typed, spaces
                // included.
                signIn(mEmail.getText().toString().trim(), mPassword.getText().toString());
            }
        });
    }

    private void signIn(String email, String password) {
        // Blank fields are rejected before any network call; a password of only spaces still
        // passes this check.
        if (email.length() == 0 || password.length() == 0) {
            ActivityUtility.showShortToastMessage(this, getString(R.string.login_empty_fields));
            return;
        }
        WebServiceCallback cb = new WebServiceCallback() {
            @Override
            public void webServiceCallback(final ArrayList<? extends ActiveRecord> lists, final Bundle bundle) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first record of the reply is taken as the signed-in attendee.
                        Attendee attendee = (Attendee) lists.get(0);
                        try {
                            // The attendee is saved before any user state is set, so a failed save
                            // shows its message and leaves the user state and the screen as they
                            // were.
                            attendee.save();
                        } catch (Exception e) {
                            ActivityUtility.showShortToastMessage(LoginActivity.this, String.valueOf(e.getMessage()));
                            return;
                        }
                        User.setUser(attendee);
                        attendee.invalidate();
                        // The flag and token are set only after User.setUser; the token is read
                        // from the reply bundle under LoginModule.TOKEN.
                        User.setUserLoggedIn(true);
                        User.setUserAuthenticationToken(bundle.getString(LoginModule.TOKEN));
                        // ApplicationStart reads the returned data's extras, so the data must not be null.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                });
            }

            @Override
            public void webServiceFail(final String errorMessage, Bundle bundle) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtility.showShortToastMessage(LoginActivity.this, errorMessage);
                    }
                });
            }
        };
        // Exceptions thrown while starting the request are toasted here, and errors reported later
        // arrive through webServiceFail.
        try {
            LoginModule.signIn(new JSONRPCWebService(cb), email, password);
        } catch (Exception e) {
            // String.valueOf shows "null" when the exception has no message.
            ActivityUtility.showShortToastMessage(this, String.valueOf(e.getMessage()));
        }
    }
}

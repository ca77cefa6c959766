package com.dralatix.conference.message;

import android.app.Activity;

/**
 * The message center screen; its component is not configured in this app.
 */
public class MessageCenterActivity extends Activity {
}

/*
 * An immutable holder of one scan's text, built only inside its package.
 */
package com.dralatix.qrcode;

/**
 * A scan's contents.
 */
public final class IntentResult {

    private final String mContents;

    IntentResult(String contents) {
        mContents = contents;
    }

    public String getContents() {
        return mContents;
    }
}

package com.talvonia.auth;

/**
 * Outcome of one fingerprint authentication.
 */
public interface OnFingerResultListener {

    void onSuccess();

    /**
     * This is called when the user or the system cancels, not for a rejected finger.
     */
    void onCancel();

    /**
     * errorCode is the system's error code, or -1 for a rejected finger.
     */
    void onFailure(int errorCode, CharSequence errorMsg);
}

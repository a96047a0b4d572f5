package com.tallatia.data.listeners;

/**
 * Set by the app in ClientOptions to hear when the user cancels the permission screens (code 100)
 * or the collected data could not be sent (the HTTP status, or 0 when no answer came).
 */
public interface OnDataSendingCompleteCallback {
    void onDataSendingError(int statusCode, String message);
}

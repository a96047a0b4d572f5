package com.tallatia.data.listeners;

import org.json.JSONObject;

/**
 * Outcome of one call to the Tallatia service, handed over on the thread that made the call.
 */
public interface NetworkCallResponseListener {
    /**
     * The service answered 2xx with this JSON body.
     */
    void onSuccess(String eventname, JSONObject object);

    /**
     * The service answered another status; rawResponse is its body as sent.
     */
    void onError(String eventname, int statusCode, String rawResponse);

    /**
     * The call did not complete: no service address, an I/O failure or a body that is no JSON.
     */
    void onFailure(Throwable t);
}

package com.tallatia.data;

import android.text.TextUtils;

import com.tallatia.core.Log;
import com.tallatia.core.TallatiaCoreUtils;
import com.tallatia.core.analytics.AnalyticsTracker;
import com.tallatia.core.analytics.TrackerEvents;
import com.tallatia.data.listeners.NetworkCallResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Posts JSON to the Tallatia service at the base address set in ClientOptions. Each call ends in
 * exactly one call of its listener.
 */
public class TallatiaClient {

    private static final String TAG = TallatiaClient.class.getName();

    public static final String DATA_URL = "/services/AndroidData";

    private final DataManager mDataManager;

    TallatiaClient(DataManager dataManager) {
        this.mDataManager = dataManager;
    }

    /**
     * Sends one analytics event on its own thread; the project and the event name travel in the
     * query string.
     */
    public void sendAnalyticsData(final String eventName, final JSONObject payload,
                                  final NetworkCallResponseListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("project", AnalyticsTracker.ANALYTICS_PROJECT);
        params.put("event", eventName);
        String query = TextUtils.join("&", TallatiaCoreUtils.createQueryString(params));
        final String path = AnalyticsTracker.ANALYTICS_URL + "?" + query;

        new Thread(new Runnable() {
            @Override
            public void run() {
                post(path, eventName, payload, listener);
            }
        }).start();
    }

    /**
     * Sends the data collected by DataManager.beginAndroidData, on the calling thread, which must
     * not be the main one.
     */
    public void sendAndroidData(JSONObject payload, NetworkCallResponseListener listener) {
        post(DATA_URL, TrackerEvents.Android_Sending_Initial_Data, payload, listener);
    }

    private void post(String path, String eventName, JSONObject payload, NetworkCallResponseListener listener) {
        String serviceUrl = mDataManager.getClientOptions().getServiceUrl();
        HttpURLConnection connection = null;
        try {
            if (serviceUrl == null) {
                throw new IOException("No service address set in ClientOptions");
            }
            connection = (HttpURLConnection) new URL(serviceUrl + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(payload.toString().getBytes("UTF-8"));
            out.close();

            int statusCode = connection.getResponseCode();
            String body = readAll(statusCode < 400 ? connection.getInputStream() : connection.getErrorStream());
            if (statusCode >= 200 && statusCode < 300) {
                listener.onSuccess(eventName, new JSONObject(body));
            } else {
                listener.onError(eventName, statusCode, body);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "POST " + path + " failed: " + e.getMessage());
            listener.onFailure(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // The error stream is null when the service sent no body.
    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int read;
        while ((read = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, read);
        }
        in.close();
        return buffer.toString("UTF-8");
    }
}

package com.tallatia.core.analytics;

import android.content.Context;

import com.tallatia.core.Log;
import com.tallatia.data.DataManager;
import com.tallatia.data.listeners.NetworkCallResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that sends analytics events; nothing is sent until init has supplied the visitor data.
 */
public class AnalyticsTracker {

    private static final String TAG = AnalyticsTracker.class.getName();

    public static final String ANALYTICS_URL = "/services/Stats";
    public static final String ANALYTICS_PROJECT = "authorize.platform";

    private static AnalyticsTracker INSTANCE = null;

    private VisitorData visitor = null;
    private boolean isTrackerEnabled = true;

    /**
     * Private Constructor to ensure it cannot be instantiated
     */
    private AnalyticsTracker() {
    }

    /**
     * Method to get the singleton instance of {@link AnalyticsTracker}
     * @return {@link AnalyticsTracker} instance
     */
    public static AnalyticsTracker getInstance() {
        // Lazy creation is not synchronized, so calls from several threads at once may create
        // separate instances.
        if (INSTANCE == null) {
            INSTANCE = new AnalyticsTracker();
        }
        return INSTANCE;
    }

    //region Main Methods to Call

    /**
     * Call this method to initialize the {@link AnalyticsTracker} instance and set the {@link VisitorData}
     * @param context app context
     * @param psid Partner script id
     * @param applicationId Application Id
     * @param environment Development, Production or Staging/QA
     */
    public static void init(Context context, String psid, String applicationId, String environment) {
        if (INSTANCE == null) {
            INSTANCE = new AnalyticsTracker();
        }
        // Calling init again replaces the visitor, so later events carry the new script id,
        // application id and environment.
        getInstance().visitor = new VisitorData(context, psid, applicationId, environment);
    }

    /**
     * Method to set whether the {@link AnalyticsTracker} sends data to our analytics service
     * @param enable true to enable tracking; false to disable it
     */
    public static void disableTracker(boolean enable) {
        // Despite its name, the argument is stored as-is: passing true enables tracking and false
        // disables it.
        getInstance().isTrackerEnabled = enable;
    }

    /**
     * Main method to call to track an event. Construct your ActionData object with all the details, then
     * pass it on to this method
     *
     * @param action
     */
    public static void trackEvent(ActionData action) {
        // Events raised before init are silently dropped, not queued.
        if (getInstance().visitor != null) {
            getInstance().track(action);
        }
    }

    /**
     * A simple event action tracker with no extra detail to it
     * @param context app context
     * @param actionString name of the event
     */
    public static void trackEvent(Context context, String actionString) {
        if (getInstance().visitor != null) {
            ActionData action = new ActionData(actionString);
            getInstance().track(action);
        }
    }

    //endregion

    private void track(ActionData action) {

        if (isTrackerEnabled) {

            JSONObject payload = new JSONObject();
            try {
                payload.put("visitor", visitor.getVisitorDataJSON());
                payload.put("action", action.getActionDataJSON());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "Sending Analytics Event: " + action.getName());
            
            //Analytics data to be sent to Authorize Analytics Service
            DataManager.getInstance(null).getClient().sendAnalyticsData(action.getName(), payload, new NetworkCallResponseListener() {

                @Override
                public void onSuccess(String eventname, JSONObject object) {
                    Log.d(TAG, "Analytics data sent. Event:" + eventname);
                }

                @Override
                public void onError(String eventname, int statusCode, String rawResponse) {
                    Log.d(TAG, "Analytics data sending failed!\nEvent: " + eventname + "\nStatusCode:" + statusCode + "\nResponse:" + rawResponse);
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.e(TAG, "Connection failure! " + t.getMessage());
                }
            });
        }

    }

}

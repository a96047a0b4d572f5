package com.tallatia.data;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Telephony;

import com.tallatia.core.Log;
import com.tallatia.core.TallatiaCoreInfo;
import com.tallatia.core.TallatiaCoreUtils;
import com.tallatia.data.listeners.NetworkCallResponseListener;
import com.tallatia.data.listeners.OnDataSendingCompleteCallback;
import com.tallatia.data.models.ClientOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that holds the ClientOptions and the client of the whole SDK, and collects and sends
 * the device data once the permission screens end.
 */
public class DataManager {

    private static final String TAG = DataManager.class.getName();

    private static DataManager INSTANCE = null;

    private ClientOptions mClientOptions = new ClientOptions();
    private final TallatiaClient mClient = new TallatiaClient(this);

    private DataManager() {
    }

    /**
     * The context is not kept, so callers without one (AnalyticsTracker) may pass null.
     */
    public static synchronized DataManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new DataManager();
        }
        return INSTANCE;
    }

    public ClientOptions getClientOptions() {
        return mClientOptions;
    }

    public void setClientOptions(ClientOptions clientOptions) {
        this.mClientOptions = clientOptions;
    }

    public TallatiaClient getClient() {
        return mClient;
    }

    /**
     * Reads each enabled and granted data type, then sends them with the identifiers from the core
     * info, all off the main thread. The result is kept in the sending-failed flag.
     */
    public static void beginAndroidData(Context context, final String applicationId) {
        final Context appContext = context.getApplicationContext();

        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject payload = new JSONObject();
                try {
                    payload.put("application_id", applicationId);
                    payload.put("installation_id", TallatiaCoreUtils.getInstallationId(appContext));
                    payload.put("partner_script_id", TallatiaCoreInfo.getCoreInfo(appContext, TallatiaCoreInfo.COREINFO_PARTNER_SCRIPT_ID));
                    payload.put("time_zone", TallatiaCoreUtils.getTimeZone());
                    payload.put("data", collectAndroidData(appContext, getInstance(appContext).getClientOptions()));
                } catch (JSONException e) {
                    Log.e(TAG, "Failed to build the data payload", e);
                }

                getInstance(appContext).getClient().sendAndroidData(payload, new NetworkCallResponseListener() {

                    @Override
                    public void onSuccess(String eventname, JSONObject object) {
                        Log.d(TAG, "Android data sent.");
                        TallatiaCoreUtils.setIsDataSdkSendingFailed(appContext, false);
                    }

                    @Override
                    public void onError(String eventname, int statusCode, String rawResponse) {
                        reportSendingFailed(appContext, statusCode, rawResponse);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // No HTTP status came back.
                        reportSendingFailed(appContext, 0, t.getMessage());
                    }
                });
            }
        }).start();
    }

    private static void reportSendingFailed(Context context, int statusCode, String message) {
        Log.e(TAG, "Android data sending failed! StatusCode:" + statusCode + " " + message);
        TallatiaCoreUtils.setIsDataSdkSendingFailed(context, true);

        OnDataSendingCompleteCallback callback = getInstance(context).getClientOptions().getCallback();
        if (callback != null) {
            callback.onDataSendingError(statusCode, message);
        }
    }

    private static JSONObject collectAndroidData(Context context, ClientOptions options) throws JSONException {
        ContentResolver resolver = context.getContentResolver();
        JSONObject data = new JSONObject();

        if (options.isEnableSMS() && TallatiaCoreUtils.checkIfSelfPermissionGranted(context, Manifest.permission.READ_SMS)) {
            putRows(data, "sms", resolver.query(Telephony.Sms.CONTENT_URI, new String[]{
                    Telephony.Sms.ADDRESS, Telephony.Sms.BODY, Telephony.Sms.DATE, Telephony.Sms.TYPE}, null, null, null));
        }

        if (options.isEnableContact() && TallatiaCoreUtils.checkIfSelfPermissionGranted(context, Manifest.permission.READ_CONTACTS)) {
            putRows(data, "contacts", resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[]{
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER,
                    ContactsContract.Contacts.STARRED}, null, null, null));
        }

        if (options.isEnableCalendarEvent() && TallatiaCoreUtils.checkIfSelfPermissionGranted(context, Manifest.permission.READ_CALENDAR)) {
            putRows(data, "calendar_events", resolver.query(CalendarContract.Events.CONTENT_URI, new String[]{
                    CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND,
                    CalendarContract.Events.EVENT_LOCATION}, null, null, null));
        }

        if (options.isEnableGalleryMetaData() && TallatiaCoreUtils.checkIfSelfPermissionGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            putRows(data, "gallery_metadata", resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                    MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT}, null, null, null));
        }

        if (options.isEnableLocation() && TallatiaCoreUtils.checkIfSelfPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                JSONObject last = new JSONObject();
                last.put("latitude", location.getLatitude());
                last.put("longitude", location.getLongitude());
                last.put("accuracy", location.getAccuracy());
                last.put("time", location.getTime());
                data.put("location", last);
            }
        }

        return data;
    }

    /**
     * Puts every row of the cursor under the key, as column-name to value objects, and closes the
     * cursor. A null or empty cursor puts nothing.
     */
    private static void putRows(JSONObject data, String key, Cursor cursor) throws JSONException {
        if (cursor == null) {
            return;
        }
        JSONArray rows = new JSONArray();
        try {
            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.put(row);
            }
        } finally {
            cursor.close();
        }
        if (rows.length() > 0) {
            data.put(key, rows);
        }
    }
}

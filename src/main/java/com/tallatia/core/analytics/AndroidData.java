package com.tallatia.core.analytics;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidData {

    private String ANDROID_APILEVEL;
    private String ANDROID_APPNAME;
    private String ANDROID_APPPACKAGENAME;
    private String ANDROID_DATASDKVERSION;

    protected AndroidData(Context context) {
        ANDROID_APILEVEL = String.valueOf(Build.VERSION.SDK_INT);
        // This version string is fixed in code and must be updated by hand with each release.
        ANDROID_DATASDKVERSION = "2.22.0";
        ANDROID_APPNAME = getApplicationName(context);
        ANDROID_APPPACKAGENAME = getApplicationPackage(context);
    }

    /**
     * The label resource, or the literal label string when the manifest gives no resource
     * (labelRes is 0).
     */
    protected static String getApplicationName(Context context) {
        //Hint: the App label as appearing in the Settings -> Applications list
        int stringId = context.getApplicationInfo().labelRes;
        return stringId == 0 ? String.valueOf(context.getApplicationInfo().nonLocalizedLabel) : context.getString(stringId);
    }
    protected static String getApplicationPackage(Context context) {
        return context.getApplicationInfo().packageName;
    }

    protected JSONObject getAndroidDataJSON() {

        JSONObject android = new JSONObject();
        try {
            android.put("api_level", ANDROID_APILEVEL);
            android.put("sdk_version", ANDROID_DATASDKVERSION);
            android.put("package_name", ANDROID_APPPACKAGENAME);
            android.put("app_name", ANDROID_APPNAME);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return android;
    }
}

package com.tallatia.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.PermissionChecker;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TallatiaCoreUtils {

    private static final String TAG = TallatiaCoreUtils.class.getName();

    /**
     * Retrieve user's {@link SharedPreferences} instance
     *
     * @param context current context
     * @return {@link SharedPreferences} instance
     */
    public static final SharedPreferences getUserSharedPreferences(Context context) {
        // MODE_MULTI_PROCESS is deprecated on newer platforms and gives no cross-process
        // consistency guarantee there.
        return context.getSharedPreferences("com.tallatia.user_preferences", Context.MODE_MULTI_PROCESS);
    }

    /**
     * Returns "" rather than null when unset, unlike TallatiaCoreInfo.getCoreInfo.
     */
    public static final String getApplicationId(Context context) {
        return getUserSharedPreferences(context)
                .getString(TallatiaCoreInfo.COREINFO_APPLICATION_ID, "");
    }

    @Deprecated
    public static final String getClientId(Context context) {
        return getApplicationId(context);
    }

    public static final String getInstallationId(Context context) {
        return getUserSharedPreferences(context)
                .getString(TallatiaCoreInfo.COREINFO_INSTALLATION_ID, "");
    }

    public static final void setApplicationId(Context context, String applicationId) {
        SharedPreferences prefs = getUserSharedPreferences(context);
        prefs.edit().putString(TallatiaCoreInfo.COREINFO_APPLICATION_ID, applicationId).apply();
    }

    /**
     * This is now the Application ID
     *
     * @param context
     * @param clientId
     */
    @Deprecated
    public static final void setClientId(Context context, String clientId) {
        setApplicationId(context, clientId);
    }

    public static final void setInstallationId(Context context, String installationId) {
        SharedPreferences prefs = getUserSharedPreferences(context);
        prefs.edit().putString(TallatiaCoreInfo.COREINFO_INSTALLATION_ID, installationId).apply();
    }

    /**
     * Removes every key in the user store, including installation_id, application_id and both
     * completion flags, so the next initCoreInfo creates a new installation_id.
     */
    public static void clearUserData(Context context) {
        SharedPreferences prefs = getUserSharedPreferences(context);
        prefs.edit().clear().apply();
    }

    public static void setIsDataSdkSendingFailed(Context context, boolean status) {
        SharedPreferences prefs = getUserSharedPreferences(context);
        prefs.edit().putBoolean(TallatiaCoreInfo.COREINFO_DATASDK_REQUIRE_AUTOSEND, status).apply();
    }

    public static boolean getIsDataSdkSendingFailed(Context context) {
        return getUserSharedPreferences(context)
                .getBoolean(TallatiaCoreInfo.COREINFO_DATASDK_REQUIRE_AUTOSEND, false);
    }

    /**
     * Check if Android version >= Android M
     *
     * @return true if its Marshmallow or beyond
     */
    public static boolean isRunningOnMarshmallowOrGreater(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            return true;
        } else {
            return false;
        }
    }

    public static String getTimeZone() {
        // The "ZZZZ" pattern yields a GMT-offset form such as "GMT+08:00", and the US locale keeps
        // the digits ASCII.
        SimpleDateFormat sdf = new SimpleDateFormat("ZZZZ", Locale.US);
        return sdf.format(new Date());
    }

    /**
     * Converts a HashMap into a list of URL-encoded key=value pairs to be used in a URL query string
     *
     * @param params HashMap of key-value pairs
     * @return list of URL-encoded key=value pairs
     */
    public static ArrayList<String> createQueryString(@NonNull HashMap<String, String> params) {
        ArrayList<String> urlparams = new ArrayList<>();
        // Entries with null values are dropped. Keys are not URL-encoded, only values, so keys
        // must already be query-safe.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                try {
                    urlparams.add(entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // This goes straight to android.util.Log, bypassing the isDisplayLog switch, so
                // parameter values are always logged at verbose level.
                android.util.Log.v(TAG, entry.getKey() + " = " + entry.getValue());
            }
        }
        return urlparams;
    }

    /**
     * This method is used to check if the String is a valid JSON string
     *
     * @param jsonInString JSON string to be tested
     * @return true if the String is a valid JSON; false if otherwise
     */
    public static boolean isJSONValid(String jsonInString) {
        try {
            Gson gson = new Gson();
            // Any input Gson parses to a value counts as valid, and a null or empty string does
            // not throw.
            gson.fromJson(jsonInString, Object.class);
            android.util.Log.i(TAG, "Valid JSON String");
            return true;
        } catch (JsonSyntaxException ex) {
            android.util.Log.e(TAG, "Invalid JSON String");
            return false;
        }
    }

    /**
     * Cached for the life of the process; if the lookup fails it stays -1, and the lookup is
     * retried on every call.
     */
    private static int targetSdkVersion = -1;

    public static boolean checkIfSelfPermissionGranted(Context context, String permission) {

        // get targetSdk version once and reuse it
        if (targetSdkVersion == -1) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                targetSdkVersion = info.applicationInfo.targetSdkVersion;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        boolean result = true;

        // Below Android M, permissions are granted at install time, so true is returned without
        // checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // version is Android M or beyond
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                // targetSdkVersion is also Android M or beyond
                result = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                // targetSdkVersion is lower than Android M
                result = PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
            }
        }

        return result;
    }

}

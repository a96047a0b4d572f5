package com.tallatia.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Random;
import java.util.UUID;

/**
 * Holds per-user identifiers and flags in the shared "com.tallatia.user_preferences" store; every
 * getter and setter here goes through TallatiaCoreUtils.getUserSharedPreferences.
 */
public class TallatiaCoreInfo {

    public static final String TAG = TallatiaCoreInfo.class.getName();
    public static boolean isDataSDKEnabled = false;

    public static final String COREINFO_IMEI = "imei";
    public static final String COREINFO_DEVICE_ID = "device_id";
    public static final String COREINFO_PARTNER_SCRIPT_ID = "partner_script_id";
    public static final String COREINFO_API_SECRET = "api_secret";
    public static final String COREINFO_APPLICATION_ID = "application_id";
    public static final String COREINFO_CLIENT_ID = "client_id";
    public static final String COREINFO_INSTALLATION_ID = "installation_id";
    public static final String COREINFO_USER_ID = "user_id";
    public static final String COREINFO_DATASDK_REQUIRE_AUTOSEND = "datasdk_require_autosend";

    /**
     * Same as passing a null prefix, so only installation_id and the manifest values are set up,
     * never application_id.
     */
    public static void initCoreInfo(Context context) {
        initCoreInfo(context, null);
    }

    // if application_id_prefix is null, application_id will not be initialized
    public static void initCoreInfo(Context context, String applicationid_prefix) {

        // -----------------------------------------
        //  initialize installation_id
        // -----------------------------------------

        String installation_id = getCoreInfo(context, COREINFO_INSTALLATION_ID);
        // An empty string counts as missing, so a value blanked elsewhere is replaced by a fresh
        // random UUID on the next init.
        if (installation_id == null || installation_id.isEmpty()) {
            installation_id = UUID.randomUUID().toString();
            setCoreInfo(context, COREINFO_INSTALLATION_ID, installation_id);
        }
        Log.i(TAG, "Installation ID: " + installation_id);

        // -----------------------------------------
        //  initialize application_id
        // -----------------------------------------

        String application_id = getCoreInfo(context, COREINFO_APPLICATION_ID);
        // An existing application_id is never overwritten here, even with a different prefix; it
        // is only logged as an error.
        if (applicationid_prefix != null) {
            if (application_id == null) {
                // The length is fixed at 7, so "abc" gives a 10-character id such as "abc" plus 7
                // random characters.
                application_id = generateApplicationId(applicationid_prefix, 7);
                setCoreInfo(context, COREINFO_APPLICATION_ID, application_id);
            }
            else {
                Log.e(TAG, "initCoreInfo() Application ID already has a value: " + application_id);
            }
        }
        Log.i(TAG, "Application ID: " + application_id);

        // ------------------------------------------------------------------------
        //  retrieve user_id, partner_script_id and api_secret from manifest.xml
        // ------------------------------------------------------------------------

        try {
            // A missing meta-data block leaves metaData null, and the getString calls below then
            // throw a NullPointerException that the second catch absorbs.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;

            final String userId = bundle.getString("userId");
            final String partnerScriptId = bundle.getString("partnerScriptId");
            final String apiSecret = bundle.getString("partnerApiSecret");

            // Manifest values only fill empty slots, so a stored user_id, script id or secret
            // takes precedence over a changed manifest.
            if (getCoreInfo(context, COREINFO_USER_ID) == null && userId != null) {
                setCoreInfo(context, COREINFO_USER_ID, userId);
            }

            if (getCoreInfo(context, COREINFO_PARTNER_SCRIPT_ID) == null && partnerScriptId != null) {
                setCoreInfo(context, COREINFO_PARTNER_SCRIPT_ID, partnerScriptId);
            }

            if (getCoreInfo(context, COREINFO_API_SECRET) == null && apiSecret != null) {
                setCoreInfo(context, COREINFO_API_SECRET, apiSecret);
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
    }

    /**
     * apply() writes asynchronously, so a getCoreInfo right after this call reads the in-memory
     * value while the disk write may still be pending.
     */
    public static void setCoreInfo(Context context, String dataType, String value) {
        SharedPreferences prefs = TallatiaCoreUtils.getUserSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(dataType, value);
        editor.apply();
    }

    public static String getCoreInfo(Context context, String dataType) {
        SharedPreferences prefs = TallatiaCoreUtils.getUserSharedPreferences(context);
        // Returns null, not an empty string, when the key was never set; initCoreInfo relies on
        // that null check.
        return prefs.getString(dataType, null);
    }

    // ---------------------------------------
    //  initialize dynamic string
    // ---------------------------------------
    private static Random rnd = new Random();
    private static final String CHARACTER_SET = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Any length below 7 is raised to 7, so the random part is never shorter than 7 characters.
     * Each character comes from a 62-symbol set, giving 62^7 possible suffixes at minimum.
     */
    public static String generateApplicationId(String prefix, int length) {
        if (length < 7)
            length = 7;
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        for (int i = 0; i < length; i++)
            sb.append(CHARACTER_SET.charAt(rnd.nextInt(CHARACTER_SET.length())));
        return sb.toString();
    }

    public static boolean isAuthorizeComplete(Context context) {
        SharedPreferences prefs = TallatiaCoreUtils.getUserSharedPreferences(context);
        return prefs.getBoolean("isAuthorizeComplete", false);
    }

    /**
     * These flags can only be set to true here; clearing them requires clearUserData, which also
     * wipes every other stored value.
     */
    public static void setAuthorizeComplete(Context context) {
        SharedPreferences prefs = TallatiaCoreUtils.getUserSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isAuthorizeComplete", true);
        editor.apply();
    }

    public static boolean isSentinelSubmitted(Context context) {
        SharedPreferences prefs = TallatiaCoreUtils.getUserSharedPreferences(context);
        return prefs.getBoolean("isSentinelSubmitted", false);
    }

    public static void setSentinelSubmitted(Context context) {
        SharedPreferences prefs = TallatiaCoreUtils.getUserSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isSentinelSubmitted", true);
        editor.apply();
    }
}

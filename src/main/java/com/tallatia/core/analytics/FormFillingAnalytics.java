package com.tallatia.core.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Keeps one process-wide array of widget analytics entries and mirrors it to its own preferences
 * file after every change.
 */
public class FormFillingAnalytics {

    /**
     * Widget type codes; the analytics_data_type field itself is stored as a string.
     */
    public static final int WIDGET_EDITTEXT = 0;
    public static final int WIDGET_RADIOGROUP = 1;
    public static final int WIDGET_SEEKBAR = 2;

    public static final String PREFKEY_FORMFILLING = "pref_formfilling";
    public static final String KEY_ANALYTICS_DATA_KEY = "analytics_data_key";
    public static final String KEY_ANALYTICS_DATA_TYPE = "analytics_data_type";
    public static final String KEY_ANALYTICS_DATA_VALUE = "analytics_data_value";

    public static final String KEY_BEGINNING_VALUE = "beginning_value";
    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_ENDING_VALUE = "ending_value";

    private JsonArray analyticsModelData = new JsonArray();

    private static final FormFillingAnalytics INSTANCE = new FormFillingAnalytics();
    private static Context mContext;
    private static boolean isInitialized = false;

    private FormFillingAnalytics() {
        // no-op
    }

    public static FormFillingAnalytics getInstance(Context context) {
        // The context is replaced on every call, but stored data is read only on the first call.
        mContext = context.getApplicationContext();
        if (!isInitialized) {
            String old_data = loadStoredAnalytics();
            if (old_data != null) {
                Type collectionType = new TypeToken<List<FormFillingAnalyticsModel.details>>(){}.getType();
                List<FormFillingAnalyticsModel.details> details = new Gson().fromJson(old_data, collectionType);
                // Saved data that is empty, blank or an empty list leaves the fresh empty array in
                // place; malformed JSON makes Gson throw out of this method.
                if (details != null && details.size() > 0) {
                    INSTANCE.analyticsModelData = INSTANCE.objectToJsonArray(details);
                }
            }
            isInitialized = true;
        }
        return INSTANCE;
    }

    private static String loadStoredAnalytics() {
        SharedPreferences sharedPref = mContext.getSharedPreferences(PREFKEY_FORMFILLING, Context.MODE_PRIVATE);
        return sharedPref.getString(PREFKEY_FORMFILLING, null);
    }

    private static void saveStoredAnalytics(String analytics_data_string) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(PREFKEY_FORMFILLING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(PREFKEY_FORMFILLING, analytics_data_string);
        // commit() writes synchronously so the data survives an immediate process exit, but it
        // blocks the calling thread on every add.
        editor.commit();
    }

    public void add(JsonObject widget_analyticsdata) {
        analyticsModelData.add(widget_analyticsdata);
        // The whole array is reserialized each time, so the cost grows with the number of entries
        // recorded.
        saveStoredAnalytics(analyticsModelData.toString());
    }

    private JsonArray objectToJsonArray(List<FormFillingAnalyticsModel.details> model) {
        JsonArray details = new JsonArray();
        // Rebuilt field by field to match the keys written by add; any field not in the model is
        // dropped on reload.
        for (FormFillingAnalyticsModel.details item : model) {

            JsonArray analytics_data_value = new JsonArray();
            for (FormFillingAnalyticsModel.details.analytics_data_value data_value : item.analytics_data_value) {
                JsonObject object = new JsonObject();
                object.addProperty(KEY_BEGINNING_VALUE, data_value.beginning_value);
                object.addProperty(KEY_TIMESTAMP, data_value.timestamp);
                object.addProperty(KEY_ENDING_VALUE, data_value.ending_value);
                analytics_data_value.add(object);
            }

            JsonObject detail_item = new JsonObject();
            detail_item.addProperty(KEY_ANALYTICS_DATA_KEY, item.analytics_data_key);
            detail_item.addProperty(KEY_ANALYTICS_DATA_TYPE, item.analytics_data_type);
            detail_item.add(KEY_ANALYTICS_DATA_VALUE, analytics_data_value);
            details.add(detail_item);
        }

        return details;
    }

    @Override
    public String toString() {
        return analyticsModelData.toString();
    }

    /**
     * Returns the live array, so changes made by callers are not saved until the next add.
     */
    public JsonArray getFormFillingAnalytics() {
        return analyticsModelData;
    }

    public void reset() {
        analyticsModelData = new JsonArray();
        // Stores "" rather than removing the key; on the next cold start that reads as no entries.
        saveStoredAnalytics("");
    }

}

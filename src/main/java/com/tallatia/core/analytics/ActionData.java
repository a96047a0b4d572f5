package com.tallatia.core.analytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One analytics event: its name and the properties set on it, sent as the "action" part of the
 * payload that AnalyticsTracker builds.
 */
public class ActionData {

    private String name;
    private JSONObject properties = new JSONObject();

    public ActionData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Setting a key again replaces its value; a null value removes it.
     */
    public void setEventProperty(String key, String value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected JSONObject getActionDataJSON() {

        JSONObject action = new JSONObject();
        try {
            action.put("name", name);
            action.put("properties", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return action;
    }
}

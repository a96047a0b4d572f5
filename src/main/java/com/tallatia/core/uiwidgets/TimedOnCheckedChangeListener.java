/*
 * Checked-change listener for a TimedRadioButton that logs each toggle as a JSON item with the old
 * state, a timestamp and the new state, then passes it to the button's add.
 */
package com.tallatia.core.uiwidgets;

import android.widget.CompoundButton;

import com.google.gson.JsonObject;

public class TimedOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    private TimedRadioButton parentView;

    public TimedOnCheckedChangeListener(TimedRadioButton view){
        parentView = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The previous state is taken as the opposite of the new one. Checking the button yields
        // beginning_value "false" and ending_value "true", and unchecking yields the reverse.
        JsonObject analyticsDataItem =  getRadioButtonAnalyticsDataItem(String.valueOf(!isChecked),
                System.currentTimeMillis(),
                String.valueOf(isChecked));

        parentView.add(analyticsDataItem);
    }

    private static JsonObject getRadioButtonAnalyticsDataItem(String beginning_value,
                                                              long timestamp,
                                                              String ending_value) {
        JsonObject obj = new JsonObject();

        obj.addProperty("beginning_value", beginning_value);
        obj.addProperty("timestamp", timestamp);
        obj.addProperty("ending_value", ending_value);

        return obj;
    }
}

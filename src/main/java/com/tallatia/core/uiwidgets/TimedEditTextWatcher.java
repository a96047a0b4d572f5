/*
 * Text watcher that turns each text change of a TimedWidgets view into a JSON item holding the
 * full text before the change, the time of the change and the full text after it, then passes the
 * item to the view's add.
 */
package com.tallatia.core.uiwidgets;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.gson.JsonObject;

public class TimedEditTextWatcher implements TextWatcher {

    public TimedEditTextWatcher(TimedWidgets view) {
        parentView = view;
    }

    private TimedWidgets parentView;
    private CharSequence beginning_value;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Android calls this before onTextChanged for the same edit, so the stored snapshot is the
        // text as it stood just before the change.
        beginning_value = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count){
        // For example, typing "b" after "a" yields beginning_value "a", ending_value "ab" and the
        // current millisecond time, so each keystroke gives one item.
        JsonObject analyticsDataItem =  getEditTextAnalyticsDataItem(beginning_value.toString(),
                System.currentTimeMillis(),
                s.toString());

        parentView.add(analyticsDataItem);

    }

    @Override
    public void afterTextChanged(Editable s){
        //nothing here
    }

    private static JsonObject getEditTextAnalyticsDataItem(String beginning_value,
                                                    long timestamp,
                                                    String ending_value) {
        JsonObject obj = new JsonObject();

        obj.addProperty("beginning_value", beginning_value);
        obj.addProperty("timestamp", timestamp);
        obj.addProperty("ending_value", ending_value);

        return obj;
    }
}

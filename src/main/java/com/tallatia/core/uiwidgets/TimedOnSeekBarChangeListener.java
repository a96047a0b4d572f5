/*
 * Seek-bar listener that logs each progress change as a JSON item with the previous value, a
 * timestamp and the new value, and passes it to the TimedSeekbar's add. The previous value is
 * seeded when a touch starts and then follows each change.
 */
package com.tallatia.core.uiwidgets;

import android.widget.SeekBar;

import com.google.gson.JsonObject;

public class TimedOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    private TimedSeekbar parentView;
    /**
     * Holds the progress before the next change and starts at 0 until a touch seeds it.
     */
    private int beginning_value;

    public TimedOnSeekBarChangeListener(TimedSeekbar view) {
        parentView = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so progress set from code is logged as well.
        JsonObject analyticsDataItem =  getSeekbarAnalyticsDataItem(String.valueOf(beginning_value),
                System.currentTimeMillis(),
                String.valueOf(seekBar.getProgress()));

        parentView.add(analyticsDataItem);
        // Moving from 30 to 35 logs "30"→"35" and then stores 35, so the next change starts from
        // 35.
        beginning_value = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Seeds the starting value from the bar's position at the moment the user touches it.
        beginning_value = seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //nothing
    }

    private static JsonObject getSeekbarAnalyticsDataItem(String beginning_value,
                                                            long timestamp,
                                                            String ending_value) {
        JsonObject obj = new JsonObject();

        obj.addProperty("beginning_value", beginning_value);
        obj.addProperty("timestamp", timestamp);
        obj.addProperty("ending_value", ending_value);

        return obj;
    }
}

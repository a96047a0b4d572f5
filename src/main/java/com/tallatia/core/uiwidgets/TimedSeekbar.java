/*
 * Seek bar that logs progress changes as timestamped JSON items for form-filling analytics. XML
 * attributes give the key title and the analytics and validation flags, and the constructor
 * applies the analytics flag last. When enabled, the bar installs a TimedOnSeekBarChangeListener
 * that reports each change through add, and the gathered array is reported with the key and the
 * "SeekBar" type. validate here reports only the validation flag.
 */
package com.tallatia.core.uiwidgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tallatia.data.R;

public class TimedSeekbar extends SeekBar implements TimedWidgets {

    private static final String widget_type = "SeekBar";
    /**
     * Grows by one item per progress change while analytics is on.
     */
    private JsonArray formFillingAnalyticsData = new JsonArray();
    private String analyticsKeyTitle = "title_not_set";

    private ValidationRuleSet validationRuleSet;

    private boolean enableFormFillingAnalytics;
    private boolean enableValidation = false;
    private boolean isMandatory = false;
    /**
     * Non-null exactly while this listener is installed as the bar's seek-bar listener.
     */
    private TimedOnSeekBarChangeListener timedOnSeekBarChangeListener;


    public TimedSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimedWidgets, 0, 0);
        // Keeps the "title_not_set" default when the attribute is absent.
        if (a.hasValue(R.styleable.TimedWidgets_analyticsKeyTitle)) {
            analyticsKeyTitle = a.getString(R.styleable.TimedWidgets_analyticsKeyTitle);
        }
        enableFormFillingAnalytics = a.getBoolean(R.styleable.TimedWidgets_enableFormFillingAnalytics, false);
        enableValidation = a.getBoolean(R.styleable.TimedWidgets_enableValidation, false);

        a.recycle();

        // Runs after all attributes are read, so a bar enabled in XML logs from its first change.
        setEnableFormFillingAnalytics(this.enableFormFillingAnalytics);
    }

    @Override
    public void setAnalyticsKeyTitle(String analyticsKeyTitle) {
        this.analyticsKeyTitle = analyticsKeyTitle;
        // Changing the title starts a new log and drops the earlier items.
        this.formFillingAnalyticsData = new JsonArray();
    }

    @Override
    public void setEnableFormFillingAnalytics(boolean isEnableFormFillingAnalytics) {
        this.enableFormFillingAnalytics = isEnableFormFillingAnalytics;

        if(this.enableFormFillingAnalytics) {
            // A second enable keeps the existing listener, so each change is still logged once.
            if(this.timedOnSeekBarChangeListener == null) {
                this.timedOnSeekBarChangeListener = new TimedOnSeekBarChangeListener(this);
                this.setOnSeekBarChangeListener(this.timedOnSeekBarChangeListener);
            }
        } else {
            if(this.timedOnSeekBarChangeListener != null) {
                // Passing null removes the listener from the bar before the reference is dropped.
                this.setOnSeekBarChangeListener(null);
                this.timedOnSeekBarChangeListener = null;
            }
        }
    }

    @Override
    public void add(JsonObject analyticsDataItem) {
        if(enableFormFillingAnalytics) {
            // Changes that arrive while analytics is off are not kept.
            formFillingAnalyticsData.add(analyticsDataItem);
        }
    }

    @Override
    public JsonObject getFormFillingAnalyticsDataValue() {
        JsonObject object = new JsonObject();
        object.addProperty("analytics_data_key", analyticsKeyTitle);
        object.addProperty("analytics_data_type", widget_type);
        object.add("analytics_data_value",formFillingAnalyticsData);

        return object;
    }

    @Override
    public void setupValidationRuleSet(ValidationRuleSet validationRule) {
        this.validationRuleSet = validationRule;
    }

    @Override
    public boolean validate() {

        // The result is simply the XML validation flag: the rule set is not consulted and nothing
        // is thrown.
        if(enableValidation) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void setMandatory(boolean isMandatory) {
        this.isMandatory = isMandatory;
    }

}

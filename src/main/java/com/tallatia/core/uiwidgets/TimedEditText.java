/*
 * Material text input field that logs each edit as a timestamped JSON item and validates its text.
 * XML attributes set the analytics title and the analytics and validation flags, after which the
 * constructor applies the analytics flag. An enabled widget owns one TimedEditTextWatcher, which
 * builds a before/after item per edit and hands it back through add. The gathered array is
 * reported with this widget's key and type, and validate first applies the mandatory check and
 * then either delegates to the rule set or throws.
 */
package com.tallatia.core.uiwidgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.design.widget.TextInputEditText;
import android.util.AttributeSet;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tallatia.data.R;

public class TimedEditText extends TextInputEditText implements TimedWidgets {

    /**
     * Sent as "analytics_data_type" to mark items from this plain text field.
     */
    private static final String widget_type = "EditText";
    private JsonArray formFillingAnalyticsData = new JsonArray();
    private String analyticsKeyTitle = "title_not_set";

    private ValidationRuleSet validationRuleSet;

    /**
     * Checked by add, so clearing it stops logging even if a watcher event is already under way.
     */
    private boolean enableFormFillingAnalytics;
    private TimedEditTextWatcher timedEditTextWatcher;
    private boolean enableValidation = false;
    private boolean isMandatory = false;

    /**
     * Reading the attributes after super means the base text field is fully built before the
     * watcher is attached.
     */
    public TimedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimedWidgets, 0, 0);
        // Keeps the "title_not_set" default when the attribute is absent.
        if (a.hasValue(R.styleable.TimedWidgets_analyticsKeyTitle)) {
            analyticsKeyTitle = a.getString(R.styleable.TimedWidgets_analyticsKeyTitle);
        }
        enableFormFillingAnalytics = a.getBoolean(R.styleable.TimedWidgets_enableFormFillingAnalytics, false);
        enableValidation = a.getBoolean(R.styleable.TimedWidgets_enableValidation, false);

        // Every attribute is read before the array is recycled.
        a.recycle();

        // Attaches the watcher when the XML flag is true; otherwise this only stores false.
        setEnableFormFillingAnalytics(this.enableFormFillingAnalytics);
    }

    @Override
    public void setAnalyticsKeyTitle(String analyticsKeyTitle) {
        this.analyticsKeyTitle = analyticsKeyTitle;
        // Resetting the array ties every logged edit to the title in force when it was made.
        this.formFillingAnalyticsData = new JsonArray();
    }

    @Override
    public void setEnableFormFillingAnalytics(boolean isEnableFormFillingAnalytics) {
        this.enableFormFillingAnalytics = isEnableFormFillingAnalytics;

        // Watcher registration is kept in step with the flag: at most one watcher is registered,
        // and none is registered while the flag is false.
        if(this.enableFormFillingAnalytics) {
            if(this.timedEditTextWatcher == null) {
                this.timedEditTextWatcher = new TimedEditTextWatcher(this);
                this.addTextChangedListener(this.timedEditTextWatcher);
            }
        } else {
            if(this.timedEditTextWatcher != null) {
                this.removeTextChangedListener(this.timedEditTextWatcher);
                this.timedEditTextWatcher = null;
            }
        }
    }

    @Override
    public void add(JsonObject analyticsDataItem) {
        if(enableFormFillingAnalytics) {
            formFillingAnalyticsData.add(analyticsDataItem);
        }
    }

    @Override
    public JsonObject getFormFillingAnalyticsDataValue() {
        JsonObject object = new JsonObject();
        object.addProperty("analytics_data_key", analyticsKeyTitle);
        object.addProperty("analytics_data_type", widget_type);
        // The array itself is attached, so the result reflects edits made after this call too.
        object.add("analytics_data_value",formFillingAnalyticsData);

        return object;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void setupValidationRuleSet(ValidationRuleSet validationRule) {
        this.validationRuleSet = validationRule;
    }

    @Override
    public boolean validate() {

        // A mandatory field with no text sets the visible error and returns false without touching
        // the rule set or the validation flag.
        if(this.isMandatory && this.getText().length() ==0 ) {

            this.setError(getContext().getString(R.string.validation_msg_mandatory_field));
            return false;
        }

        // The rule set must have been supplied through setupValidationRuleSet before this runs
        // with validation on.
        if(enableValidation) {
            return this.validationRuleSet.validate();
        } else {
            // Validation disabled in XML makes every call that passes the mandatory check throw.
            throw new UnsupportedOperationException(getContext().getString(R.string.validation_msg_unsupported_exception));
        }
    }

    @Override
    public void setMandatory(boolean isMandatory) {
        this.isMandatory = isMandatory;
    }

}

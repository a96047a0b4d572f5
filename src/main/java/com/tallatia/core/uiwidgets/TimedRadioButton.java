/*
 * Radio button that logs its check toggles as timestamped JSON items for form-filling analytics.
 * The constructor reads the analytics title and the two flags from XML and applies the analytics
 * flag. An enabled button installs its own TimedOnCheckedChangeListener, which sends one item per
 * toggle to add. getFormFillingAnalyticsDataValue reports the items with the key and the
 * "RadioButton" type.
 */
package com.tallatia.core.uiwidgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tallatia.data.R;

public class TimedRadioButton extends RadioButton implements TimedWidgets {

    private static final String widget_type = "RadioButton";
    /**
     * Holds one item per toggle while analytics is on, and is emptied when the title changes.
     */
    private JsonArray formFillingAnalyticsData = new JsonArray();
    private String analyticsKeyTitle = "title_not_set";

    private ValidationRuleSet validationRuleSet;

    private boolean enableFormFillingAnalytics;
    private boolean enableValidation = false;
    private boolean isMandatory = false;
    /**
     * Non-null exactly while this listener occupies the button's checked-change slot.
     */
    private TimedOnCheckedChangeListener timedOnCheckedChangeListener;


    public TimedRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimedWidgets, 0, 0);
        // Keeps the "title_not_set" default when the attribute is absent.
        if (a.hasValue(R.styleable.TimedWidgets_analyticsKeyTitle)) {
            analyticsKeyTitle = a.getString(R.styleable.TimedWidgets_analyticsKeyTitle);
        }
        enableFormFillingAnalytics = a.getBoolean(R.styleable.TimedWidgets_enableFormFillingAnalytics, false);
        enableValidation = a.getBoolean(R.styleable.TimedWidgets_enableValidation, false);

        // All three attributes are read before the array is returned to its pool.
        a.recycle();

        // Placed last so a button declared with analytics on in XML logs from its first toggle.
        setEnableFormFillingAnalytics(this.enableFormFillingAnalytics);
    }

    @Override
    public void setAnalyticsKeyTitle(String analyticsKeyTitle) {
        this.analyticsKeyTitle = analyticsKeyTitle;
        // Toggles logged under the previous title are discarded.
        this.formFillingAnalyticsData = new JsonArray();
    }

    @Override
    public void setEnableFormFillingAnalytics(boolean isEnableFormFillingAnalytics) {
        this.enableFormFillingAnalytics = isEnableFormFillingAnalytics;

        if(this.enableFormFillingAnalytics) {
            if(this.timedOnCheckedChangeListener == null) {
                this.timedOnCheckedChangeListener = new TimedOnCheckedChangeListener(this);
                // A CompoundButton holds one checked-change listener, so this takes over that
                // slot.
                this.setOnCheckedChangeListener(this.timedOnCheckedChangeListener);
            }
        } else {
            if(this.timedOnCheckedChangeListener != null) {
                // Clearing the slot with null stops the callbacks before the reference is dropped.
                this.setOnCheckedChangeListener(null);
                this.timedOnCheckedChangeListener = null;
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
        // The stored array is attached as is, so toggles logged later also appear in this result.
        object.add("analytics_data_value",formFillingAnalyticsData);

        return object;
    }

    @Override
    public void setupValidationRuleSet(ValidationRuleSet validationRule) {
        this.validationRuleSet = validationRule;
    }

    @Override
    public boolean validate() {

        // No mandatory check runs here. With validation on, the result comes from the rule set
        // passed to setupValidationRuleSet; with it off, the call throws.
        if(enableValidation) {
            return this.validationRuleSet.validate();
        } else {
            throw new UnsupportedOperationException(getContext().getString(R.string.validation_msg_unsupported_exception));
        }
    }

    @Override
    public void setMandatory(boolean isMandatory) {
        this.isMandatory = isMandatory;
    }

}

/*
 * Auto-complete text field that records every edit as a timestamped JSON item and can validate its
 * own text. The constructor reads the analytics title and two flags from XML attributes. It then
 * passes the analytics flag to setEnableFormFillingAnalytics, which attaches a
 * TimedEditTextWatcher. That watcher calls add on each edit, and getFormFillingAnalyticsDataValue
 * wraps the gathered items with this widget's key and type.
 */
package com.tallatia.core.uiwidgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tallatia.data.R;

public class OnlineAutoCompleteTextView extends AppCompatAutoCompleteTextView implements TimedWidgets {

    private static final String widget_type = "OnlineAutoCompleteTextView";
    /**
     * Grows by one item per recorded edit while analytics is on, and is replaced by an empty array
     * whenever the title changes.
     */
    private JsonArray formFillingAnalyticsData = new JsonArray();
    private String analyticsKeyTitle = "title_not_set";

    private ValidationRuleSet validationRuleSet;

    private boolean enableFormFillingAnalytics;
    /**
     * Non-null exactly while a watcher is registered on this view; setEnableFormFillingAnalytics
     * checks it so a watcher is never registered twice.
     */
    private TimedEditTextWatcher timedEditTextWatcher;
    /**
     * Set only from the XML attribute in the constructor, so it fixes for the widget's lifetime
     * whether validate delegates or throws.
     */
    private boolean enableValidation = false;
    private boolean isMandatory = false;

    public OnlineAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimedWidgets, 0, 0);
        // Keeps the "title_not_set" default when the attribute is absent.
        if (a.hasValue(R.styleable.TimedWidgets_analyticsKeyTitle)) {
            analyticsKeyTitle = a.getString(R.styleable.TimedWidgets_analyticsKeyTitle);
        }
        enableFormFillingAnalytics = a.getBoolean(R.styleable.TimedWidgets_enableFormFillingAnalytics, false);
        enableValidation = a.getBoolean(R.styleable.TimedWidgets_enableValidation, false);

        a.recycle();

        // Runs after the flag is read, so a field declared with analytics on in XML records from
        // its very first edit.
        setEnableFormFillingAnalytics(this.enableFormFillingAnalytics);
    }

    @Override
    public void setAnalyticsKeyTitle(String analyticsKeyTitle) {
        this.analyticsKeyTitle = analyticsKeyTitle;
        // Items gathered under the old title are dropped, so a report never mixes edits from two
        // keys.
        this.formFillingAnalyticsData = new JsonArray();
    }

    @Override
    public void setEnableFormFillingAnalytics(boolean isEnableFormFillingAnalytics) {
        this.enableFormFillingAnalytics = isEnableFormFillingAnalytics;

        // Enabling twice keeps the single existing watcher, so each edit is still added once.
        // Disabling removes the watcher and clears the field so that a later enable can attach a
        // new one.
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
        // The live array is attached rather than a copy, so later edits also show up in an object
        // returned earlier.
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

        // An empty mandatory field fails at once, with the error shown on the field, before any
        // rule set is consulted.
        if(isMandatory && this.getText().length() ==0 ) {

            this.setError(getContext().getString(R.string.validation_msg_mandatory_field));
            return false;
        }

        if(enableValidation) {
            return this.validationRuleSet.validate();
        } else {
            // Reached whenever validation was not enabled in XML. When it is enabled,
            // setupValidationRuleSet must have been called first.
            throw new UnsupportedOperationException(getContext().getString(R.string.validation_msg_unsupported_exception));
        }
    }

    @Override
    public void setMandatory(boolean isMandatory) {
        this.isMandatory = isMandatory;
    }
}

/*
 * Auto-complete text field that keeps a per-field log of edits for form-filling analytics and
 * offers a mandatory check plus rule-set validation. XML attributes supply the key title and the
 * analytics and validation flags. Turning analytics on registers a TimedEditTextWatcher, which
 * feeds one JSON item per edit into add. getFormFillingAnalyticsDataValue then reports the log as
 * {analytics_data_key, analytics_data_type, analytics_data_value}.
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

public class TimedAutoCompleteTextView extends AppCompatAutoCompleteTextView implements TimedWidgets {

    /**
     * Reported as "analytics_data_type" so a consumer can tell these items apart from those of the
     * other widgets, which share the same item format.
     */
    private static final String widget_type = "AutoCompleteTextView";
    private JsonArray formFillingAnalyticsData = new JsonArray();
    /**
     * Stays "title_not_set" unless the XML attribute or setAnalyticsKeyTitle supplies a title.
     */
    private String analyticsKeyTitle = "title_not_set";

    private ValidationRuleSet validationRuleSet;

    private boolean enableFormFillingAnalytics;
    private TimedEditTextWatcher timedEditTextWatcher;
    private boolean enableValidation = false;
    private boolean isMandatory = false;

    public TimedAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only the two-argument constructor exists, so this widget is built by XML inflation or by
        // a caller passing an AttributeSet.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimedWidgets, 0, 0);
        // Keeps the "title_not_set" default when the attribute is absent.
        if (a.hasValue(R.styleable.TimedWidgets_analyticsKeyTitle)) {
            analyticsKeyTitle = a.getString(R.styleable.TimedWidgets_analyticsKeyTitle);
        }
        enableFormFillingAnalytics = a.getBoolean(R.styleable.TimedWidgets_enableFormFillingAnalytics, false);
        enableValidation = a.getBoolean(R.styleable.TimedWidgets_enableValidation, false);

        // Returns the attribute storage to its pool, so every value must be read before this call.
        a.recycle();

        setEnableFormFillingAnalytics(this.enableFormFillingAnalytics);
    }

    @Override
    public void setAnalyticsKeyTitle(String analyticsKeyTitle) {
        this.analyticsKeyTitle = analyticsKeyTitle;
        // Starting a fresh array means edits logged before the title change are lost.
        this.formFillingAnalyticsData = new JsonArray();
    }

    @Override
    public void setEnableFormFillingAnalytics(boolean isEnableFormFillingAnalytics) {
        this.enableFormFillingAnalytics = isEnableFormFillingAnalytics;

        // A true value adds the watcher only if none exists, and a false value removes it only if
        // present, so repeated calls with the same value change nothing.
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
        // Items arriving while analytics is off are discarded rather than queued.
        if(enableFormFillingAnalytics) {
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
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void setupValidationRuleSet(ValidationRuleSet validationRule) {
        this.validationRuleSet = validationRule;
    }

    @Override
    public boolean validate() {

        // For example, an empty field with mandatory set returns false and shows the
        // mandatory-field error; text of any length moves on to the next check.
        if(isMandatory && this.getText().length() ==0 ) {

            this.setError(getContext().getString(R.string.validation_msg_mandatory_field));
            return false;
        }

        if(enableValidation) {
            // Delegates to the rule set set up earlier, which must not be null when validation is
            // enabled.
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

/*
 * Common contract for the analytics-logging form widgets: listeners feed JSON items in through
 * add, and callers read them back with getFormFillingAnalyticsDataValue and run validate.
 */
package com.tallatia.core.uiwidgets;

import com.google.gson.JsonObject;

public interface TimedWidgets {
    void setAnalyticsKeyTitle(String analyticsKeyTitle);
    void setEnableFormFillingAnalytics(boolean isEnableFormFillingAnalytics);
    /**
     * Called by the widgets' own listeners with one item per change.
     */
    void add(JsonObject obj);
    JsonObject getFormFillingAnalyticsDataValue();

    //validations methods
    void setupValidationRuleSet(ValidationRuleSet validationRule);
    boolean validate();
    void setMandatory(boolean isMandatory);
}

package com.tallatia.core.uiwidgets;

import android.app.Activity;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tallatia.data.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class TimedWidgetsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static AttributeSet attributes(String key, boolean analytics, boolean validation) {
        return Robolectric.buildAttributeSet()
                .addAttribute(R.attr.analyticsKeyTitle, key)
                .addAttribute(R.attr.enableFormFillingAnalytics, String.valueOf(analytics))
                .addAttribute(R.attr.enableValidation, String.valueOf(validation))
                .build();
    }

    private static void assertItem(JsonObject value, int index, String beginning, String ending) {
        JsonObject item = value.getAsJsonArray("analytics_data_value").get(index).getAsJsonObject();
        assertEquals(beginning, item.get("beginning_value").getAsString());
        assertEquals(ending, item.get("ending_value").getAsString());
        assertTrue(item.get("timestamp").getAsLong() > 0);
    }

    @Test
    public void eachChangeIsRecordedUnderTheWidgetsKeyAndType() {
        AttributeSet attrs = attributes("name", true, false);
        TextView[] fields = {new TimedEditText(activity, attrs), new TimedAutoCompleteTextView(activity, attrs),
                new OnlineAutoCompleteTextView(activity, attrs)};
        String[] types = {"EditText", "AutoCompleteTextView", "OnlineAutoCompleteTextView"};
        for (int i = 0; i < fields.length; i++) {
            fields[i].setText("a");
            fields[i].append("b");
            JsonObject value = ((TimedWidgets) fields[i]).getFormFillingAnalyticsDataValue();
            assertEquals("name", value.get("analytics_data_key").getAsString());
            assertEquals(types[i], value.get("analytics_data_type").getAsString());
            assertEquals(2, value.getAsJsonArray("analytics_data_value").size());
            assertItem(value, 0, "", "a");
            assertItem(value, 1, "a", "ab");
        }

        TimedRadioButton radio = new TimedRadioButton(activity, attributes("agree", true, false));
        radio.setChecked(true);
        JsonObject radioValue = radio.getFormFillingAnalyticsDataValue();
        assertEquals("RadioButton", radioValue.get("analytics_data_type").getAsString());
        assertItem(radioValue, 0, "false", "true");

        TimedSeekbar seekbar = new TimedSeekbar(activity, attributes("income", true, false));
        seekbar.setProgress(5);
        seekbar.setProgress(8);
        JsonObject seekValue = seekbar.getFormFillingAnalyticsDataValue();
        assertEquals("SeekBar", seekValue.get("analytics_data_type").getAsString());
        assertItem(seekValue, 0, "0", "5");
        assertItem(seekValue, 1, "5", "8");
    }

    @Test
    public void nothingIsRecordedWithAnalyticsOff() {
        TimedEditText field = new TimedEditText(activity, attributes("name", false, false));
        TimedSeekbar seekbar = new TimedSeekbar(activity, attributes("income", false, false));
        field.setText("a");
        seekbar.setProgress(5);

        assertEquals(0, field.getFormFillingAnalyticsDataValue().getAsJsonArray("analytics_data_value").size());
        assertEquals(0, seekbar.getFormFillingAnalyticsDataValue().getAsJsonArray("analytics_data_value").size());
    }

    @Test
    public void validationChecksMandatoryFirstThenTheRuleSetOrRefuses() {
        TimedEditText validated = new TimedEditText(activity, attributes("name", true, true));
        validated.setMandatory(true);
        assertFalse(validated.validate());
        assertEquals(activity.getString(R.string.validation_msg_mandatory_field), validated.getError().toString());

        validated.setText("Ann");
        validated.setupValidationRuleSet(new ValidationRuleSet(activity, validated, new LinkedList<Integer>()));
        assertTrue(validated.validate());

        TimedEditText unvalidated = new TimedEditText(activity, attributes("name", true, false));
        unvalidated.setText("Ann");
        try {
            unvalidated.validate();
            fail();
        } catch (UnsupportedOperationException e) {
            assertEquals(activity.getString(R.string.validation_msg_unsupported_exception), e.getMessage());
        }
    }

    @Test
    public void ruleSetKeepsEachRuleOnceAndRemovesByValue() {
        LinkedList<Integer> rules = new LinkedList<>();
        ValidationRuleSet ruleSet = new ValidationRuleSet(activity, null, rules);
        ruleSet.addRule(ValidationRuleSet.VALIDATION_RULE_EDITTEXT_DATE);
        ruleSet.addRule(ValidationRuleSet.VALIDATION_RULE_EDITTEXT_NAME);
        ruleSet.addRule(ValidationRuleSet.VALIDATION_RULE_EDITTEXT_DATE);
        assertEquals(Arrays.asList(5, 0), rules);

        // 0 is a value here, not the index of the first rule.
        ruleSet.removeRule(ValidationRuleSet.VALIDATION_RULE_EDITTEXT_NAME);
        assertEquals(Arrays.asList(5), rules);
    }
}

package com.tallatia.core.analytics;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tallatia.core.uiwidgets.TimedEditText;
import com.tallatia.data.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FormFillingAnalyticsTest {

    // What a new process sees: the singleton empty and not yet loaded from its preferences.
    private static FormFillingAnalytics coldStart(Activity activity) throws Exception {
        Field instance = FormFillingAnalytics.class.getDeclaredField("INSTANCE");
        Field data = FormFillingAnalytics.class.getDeclaredField("analyticsModelData");
        Field loaded = FormFillingAnalytics.class.getDeclaredField("isInitialized");
        instance.setAccessible(true);
        data.setAccessible(true);
        loaded.setAccessible(true);
        data.set(instance.get(null), new JsonArray());
        loaded.set(null, false);
        return FormFillingAnalytics.getInstance(activity);
    }

    @Test
    public void entriesAreSavedReadBackOnAColdStartAndReset() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimedEditText field = new TimedEditText(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.analyticsKeyTitle, "name")
                .addAttribute(R.attr.enableFormFillingAnalytics, "true")
                .build());
        field.setText("Ann");
        FormFillingAnalytics analytics = coldStart(activity);
        analytics.reset();

        analytics.add(field.getFormFillingAnalyticsDataValue());

        JsonArray reloaded = coldStart(activity).getFormFillingAnalytics();
        assertEquals(1, reloaded.size());
        JsonObject entry = reloaded.get(0).getAsJsonObject();
        assertEquals("name", entry.get(FormFillingAnalytics.KEY_ANALYTICS_DATA_KEY).getAsString());
        assertEquals("EditText", entry.get(FormFillingAnalytics.KEY_ANALYTICS_DATA_TYPE).getAsString());
        assertEquals("Ann", entry.getAsJsonArray(FormFillingAnalytics.KEY_ANALYTICS_DATA_VALUE).get(0)
                .getAsJsonObject().get(FormFillingAnalytics.KEY_ENDING_VALUE).getAsString());

        coldStart(activity).reset();
        assertEquals(0, coldStart(activity).getFormFillingAnalytics().size());
    }
}

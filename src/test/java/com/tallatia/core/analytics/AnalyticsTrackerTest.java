package com.tallatia.core.analytics;

import com.tallatia.data.DataManager;
import com.tallatia.data.ServiceTestBase;
import com.tallatia.data.listeners.NetworkCallResponseListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AnalyticsTrackerTest extends ServiceTestBase {

    @Before
    public void setUp() throws Exception {
        // The tracker is a process-wide singleton: start each test from an uninitialised one.
        Field instance = AnalyticsTracker.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void trackEventPostsVisitorAndActionToTheService() throws Exception {
        AnalyticsTracker.init(app, "psid-1", "app-1", VisitorData.ENV_QA);
        ActionData action = new ActionData(TrackerEvents.Android_Test_Event);
        action.setEventProperty("option", "option_2");
        AnalyticsTracker.trackEvent(action);

        List<String> bodies = service.received(AnalyticsTracker.ANALYTICS_URL, 1, 5000);
        assertEquals(1, bodies.size());
        JSONObject payload = new JSONObject(bodies.get(0));
        JSONObject visitor = payload.getJSONObject("visitor");
        assertEquals("app-1", visitor.getString("client_id"));
        assertEquals("psid-1", visitor.getString("partner_script_id"));
        assertEquals("qa", visitor.getString("deployment_environment"));
        assertEquals("Tallatia Data SDK", visitor.getJSONObject("android").getString("app_name"));
        assertEquals("com.tallatia.data", visitor.getJSONObject("android").getString("package_name"));
        JSONObject sent = payload.getJSONObject("action");
        assertEquals("android_test_event", sent.getString("name"));
        assertEquals("option_2", sent.getJSONObject("properties").getString("option"));
    }

    @Test
    public void aLiteralManifestLabelIsSentAsTheAppName() throws Exception {
        app.getApplicationInfo().labelRes = 0;
        app.getApplicationInfo().nonLocalizedLabel = "Literal Label";
        AnalyticsTracker.init(app, "psid-1", "app-1", VisitorData.ENV_QA);
        AnalyticsTracker.trackEvent(app, "labelled");

        List<String> bodies = service.received(AnalyticsTracker.ANALYTICS_URL, 1, 5000);
        JSONObject android = new JSONObject(bodies.get(0)).getJSONObject("visitor").getJSONObject("android");
        assertEquals("Literal Label", android.getString("app_name"));
    }

    @Test
    public void nothingIsSentBeforeInitOrWhileDisabled() throws Exception {
        AnalyticsTracker.trackEvent(new ActionData("before_init"));
        AnalyticsTracker.trackEvent(app, "before_init");
        AnalyticsTracker.init(app, "psid-1", "app-1", VisitorData.ENV_QA);
        AnalyticsTracker.disableTracker(false);
        AnalyticsTracker.trackEvent(app, "disabled");
        AnalyticsTracker.disableTracker(true);
        AnalyticsTracker.trackEvent(app, "enabled");

        List<String> bodies = service.received(AnalyticsTracker.ANALYTICS_URL, 2, 1500);
        assertEquals(1, bodies.size());
        assertEquals("enabled", new JSONObject(bodies.get(0)).getJSONObject("action").getString("name"));
    }

    @Test
    public void errorStatusReachesOnErrorAndAMissingAddressOnFailure() throws Exception {
        service.answerWith(503);
        Outcome outcome = new Outcome();
        DataManager.getInstance(null).getClient().sendAnalyticsData("event", new JSONObject(), outcome);
        assertTrue(outcome.done.await(5, TimeUnit.SECONDS));
        assertEquals("event 503", outcome.result);
        assertTrue(outcome.rawResponse.contains("503"));

        options.setServiceUrl(null);
        outcome = new Outcome();
        DataManager.getInstance(null).getClient().sendAnalyticsData("event", new JSONObject(), outcome);
        assertTrue(outcome.done.await(5, TimeUnit.SECONDS));
        assertEquals("failure", outcome.result);
    }

    private static class Outcome implements NetworkCallResponseListener {
        final CountDownLatch done = new CountDownLatch(1);
        String result;
        String rawResponse;

        @Override
        public void onSuccess(String eventname, JSONObject object) {
            result = "success";
            done.countDown();
        }

        @Override
        public void onError(String eventname, int statusCode, String rawResponse) {
            result = eventname + " " + statusCode;
            this.rawResponse = rawResponse;
            done.countDown();
        }

        @Override
        public void onFailure(Throwable t) {
            result = "failure";
            done.countDown();
        }
    }
}

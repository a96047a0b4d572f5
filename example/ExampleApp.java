/*
 * A short host app for the SDK, with Robolectric as its Android host: it starts the service
 * stand-in, configures and initialises the SDK, fills a few timed widgets, tracks an event and
 * steps MPermissionActivity to its end as a user would, printing what each step gave back.
 * It asserts nothing; JUnit only hands it to Robolectric. Run it with the command in README.md.
 */
package example;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.tallatia.core.TallatiaCoreInfo;
import com.tallatia.core.TallatiaCoreUtils;
import com.tallatia.core.analytics.ActionData;
import com.tallatia.core.analytics.AnalyticsTracker;
import com.tallatia.core.analytics.FormFillingAnalytics;
import com.tallatia.core.analytics.TrackerEvents;
import com.tallatia.core.uiwidgets.TimedEditText;
import com.tallatia.core.uiwidgets.TimedRadioButton;
import com.tallatia.core.uiwidgets.TimedSeekbar;
import com.tallatia.core.uiwidgets.TimedWidgets;
import com.tallatia.data.DataManager;
import com.tallatia.data.R;
import com.tallatia.data.TallatiaClient;
import com.tallatia.data.listeners.OnDataSendingCompleteCallback;
import com.tallatia.data.models.ClientOptions;
import com.tallatia.data.mpermission.MPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubs.ServiceStub;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    private static void say(String what) {
        System.out.println("[example] " + what);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceStub service = new ServiceStub(0);
        say("service stand-in at " + service.getAddress());

        // The host app's set-up: where the service is, and a callback for failures.
        ClientOptions options = DataManager.getInstance(app).getClientOptions();
        options.setServiceUrl(service.getAddress());
        options.setCallback(new OnDataSendingCompleteCallback() {
            @Override
            public void onDataSendingError(int statusCode, String message) {
                say("callback: onDataSendingError(" + statusCode + ", " + message + ")");
            }
        });
        TallatiaCoreInfo.initCoreInfo(app, "ex");
        String applicationId = TallatiaCoreUtils.getApplicationId(app);
        say("installation id " + TallatiaCoreUtils.getInstallationId(app) + ", application id " + applicationId);
        AnalyticsTracker.init(app, "example-script", applicationId, "development");

        // A form screen with three timed widgets.
        Activity form = Robolectric.buildActivity(Activity.class).setup().get();
        TimedEditText name = new TimedEditText(form, widgetAttributes("name"));
        TimedSeekbar income = new TimedSeekbar(form, widgetAttributes("income"));
        TimedRadioButton agree = new TimedRadioButton(form, widgetAttributes("agree"));
        LinearLayout screen = new LinearLayout(form);
        screen.addView(name);
        screen.addView(income);
        screen.addView(agree);
        form.setContentView(screen);

        for (char c : "Ann".toCharArray()) {
            name.append(String.valueOf(c));
        }
        income.setProgress(40);
        income.setProgress(65);
        agree.setChecked(true);

        FormFillingAnalytics analytics = FormFillingAnalytics.getInstance(form);
        analytics.reset();
        for (TimedWidgets widget : new TimedWidgets[]{name, income, agree}) {
            analytics.add(widget.getFormFillingAnalyticsDataValue());
        }
        say("form-filling analytics " + analytics);

        ActionData submitted = new ActionData(TrackerEvents.Android_Submit_Form_Filling_Analytics);
        submitted.setEventProperty("entries", String.valueOf(analytics.getFormFillingAnalytics().size()));
        AnalyticsTracker.trackEvent(submitted);

        // The permission screens, stepped through as a user would.
        MPermissionActivity permissions = Robolectric.buildActivity(MPermissionActivity.class,
                new Intent(app, MPermissionActivity.class).putExtra("applicationId", applicationId)).setup().get();
        say("screen: " + currentScreen(permissions));
        click(permissions, R.id.btn_perm_intro_continue);
        say("screen: " + currentScreen(permissions));
        click(permissions, R.id.btn_perm_rationale_continue);
        ShadowActivity.PermissionsRequest request = shadowOf(permissions).getLastRequestedPermission();
        say("requested " + String.join(", ", request.requestedPermissions));

        // The user allows SMS only; the rest stay denied.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        say("permission activity finishing: " + permissions.isFinishing());

        service.received(TallatiaClient.DATA_URL, 1, 5000);
        say("service received analytics " + service.received(AnalyticsTracker.ANALYTICS_URL, 0, 0));
        say("service received data " + service.received(TallatiaClient.DATA_URL, 0, 0));
        service.stop();
    }

    private static android.util.AttributeSet widgetAttributes(String key) {
        return Robolectric.buildAttributeSet()
                .addAttribute(R.attr.analyticsKeyTitle, key)
                .addAttribute(R.attr.enableFormFillingAnalytics, "true")
                .build();
    }

    private static void click(Activity activity, int id) {
        View button = activity.findViewById(id);
        say("click " + ((android.widget.Button) button).getText());
        button.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String currentScreen(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container).getClass().getSimpleName();
    }
}

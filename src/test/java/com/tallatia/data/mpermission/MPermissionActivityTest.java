package com.tallatia.data.mpermission;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;

import com.tallatia.core.analytics.AnalyticsTracker;
import com.tallatia.data.R;
import com.tallatia.data.ServiceTestBase;
import com.tallatia.data.TallatiaClient;
import com.tallatia.data.listeners.OnDataSendingCompleteCallback;
import com.tallatia.data.models.ClientOptions;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MPermissionActivityTest extends ServiceTestBase {

    @Before
    public void setUp() throws Exception {
        AnalyticsTracker.init(app, "psid-1", "app-1", "qa");
    }

    private MPermissionActivity start(Intent intent) {
        return Robolectric.buildActivity(MPermissionActivity.class,
                intent.setClass(app, MPermissionActivity.class).putExtra("applicationId", "app-1")).setup().get();
    }

    private static void click(MPermissionActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static Object screen(MPermissionActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static int visibility(MPermissionActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void grantingTheRequestedPermissionsBeginsDataCollectionAndFinishes() throws Exception {
        options.setEnableContact(false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        MPermissionActivity activity = start(new Intent());
        assertTrue(screen(activity) instanceof PermissionIntroFragment);

        click(activity, R.id.btn_perm_intro_continue);
        assertTrue(screen(activity) instanceof PermissionRationaleFragment);
        assertEquals(View.GONE, visibility(activity, R.id.grp_permission_sms));
        assertEquals(View.GONE, visibility(activity, R.id.grp_permission_contacts));
        assertEquals(View.VISIBLE, visibility(activity, R.id.grp_permission_phone));
        assertEquals(View.VISIBLE, visibility(activity, R.id.grp_permission_location));
        assertEquals(View.VISIBLE, visibility(activity, R.id.grp_permission_calendar));
        assertEquals(View.VISIBLE, visibility(activity, R.id.grp_permission_media));

        click(activity, R.id.btn_perm_rationale_continue);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        String[] missing = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CALENDAR};
        assertArrayEquals(missing, request.requestedPermissions);

        shadowOf(app).grantPermissions(missing);
        int[] granted = new int[missing.length];
        activity.onRequestPermissionsResult(request.requestCode, missing, granted);

        assertTrue(activity.isFinishing());
        assertEquals(1, service.received(TallatiaClient.DATA_URL, 1, 5000).size());
    }

    @Test
    public void aDeclineThatNeedsARationaleShowsTheExplanationAgain() {
        MPermissionActivity activity = start(new Intent());
        click(activity, R.id.btn_perm_intro_continue);
        click(activity, R.id.btn_perm_rationale_continue);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_SMS, true);

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        shadowOf(getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        assertTrue(screen(activity) instanceof PermissionRationaleFragment);
    }

    @Test
    public void declineLeadsThroughFeedbackToThankYou() throws Exception {
        MPermissionActivity activity = start(new Intent());
        click(activity, R.id.btn_perm_intro_continue);
        click(activity, R.id.btn_perm_rationale_cancel);
        assertTrue(screen(activity) instanceof PermissionFeedbackFragment);

        // Nothing chosen, then "Others" left blank: the screen stays.
        click(activity, R.id.btn_perm_feedback_continue);
        assertTrue(screen(activity) instanceof PermissionFeedbackFragment);
        click(activity, R.id.rbtn_feedback4);
        ((EditText) activity.findViewById(R.id.edt_otherfeedback)).setText("   ");
        click(activity, R.id.btn_perm_feedback_continue);
        assertTrue(screen(activity) instanceof PermissionFeedbackFragment);

        click(activity, R.id.rbtn_feedback2);
        click(activity, R.id.btn_perm_feedback_continue);
        assertTrue(screen(activity) instanceof PermissionThankYouFragment);
        JSONObject feedback = null;
        for (String body : service.received(AnalyticsTracker.ANALYTICS_URL, 2, 5000)) {
            JSONObject action = new JSONObject(body).getJSONObject("action");
            if (action.getString("name").equals("android_permission_feedback")) {
                feedback = action.getJSONObject("properties");
            }
        }
        assertEquals("option_2", feedback.getString("option"));
        assertEquals(app.getString(R.string.feedback2), feedback.getString("others"));

        click(activity, R.id.btn_perm_ty_done);
        assertTrue(activity.isFinishing());
        assertEquals(1, service.received(TallatiaClient.DATA_URL, 1, 5000).size());
    }

    @Test
    public void introCancelHandsOneHundredToTheCallbackAndFinishes() {
        final int[] status = new int[1];
        options.setCallback(new OnDataSendingCompleteCallback() {
            @Override
            public void onDataSendingError(int statusCode, String message) {
                status[0] = statusCode;
            }
        });
        MPermissionActivity activity = start(new Intent());

        click(activity, R.id.btn_perm_intro_cancel);

        assertEquals(100, status[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backgroundIsTheThemeColourOrTheDefaultGreen() {
        assertEquals(Color.parseColor("#20aa66"), background(start(new Intent())));
        assertEquals(Color.BLUE, background(start(new Intent().putExtra("themeColor", Color.BLUE))));

        // Custom screens with no theme colour keep a transparent background.
        options.setCustomMPermissionLayout(new ClientOptions().getCustomMPermissionLayout().clone());
        assertEquals(0, background(start(new Intent())));
    }

    private static int background(MPermissionActivity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.rl_permissionactivity).getBackground()).getColor();
    }
}

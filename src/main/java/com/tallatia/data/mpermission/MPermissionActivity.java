package com.tallatia.data.mpermission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.tallatia.core.Log;
import com.tallatia.core.analytics.AnalyticsTracker;
import com.tallatia.data.DataManager;
import com.tallatia.data.R;
import com.tallatia.data.listeners.OnDataSendingCompleteCallback;
import com.tallatia.data.models.ClientOptions;

import java.util.ArrayList;

/**
 * Main permission activity
 *
 */
@TargetApi(Build.VERSION_CODES.M)
public class MPermissionActivity extends Activity implements View.OnClickListener {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only acts on results
     * carrying this value and hands any other code to the superclass.
     */
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    public static final String TAG = "MPermissionActivity";
    /**
     * Positions in the array returned by getCustomMPermissionLayout(); each fragment reads its own
     * layout resource from that array, so the array must have at least four entries.
     */
    public static final int INDEX_LAYOUT_INTRO = 0;
    public static final int INDEX_LAYOUT_RATIONALE = 1;
    public static final int INDEX_LAYOUT_FEEDBACK = 2;
    public static final int INDEX_LAYOUT_THANKYOU = 3;

    /**
     * Values of screen_state. The value -1 is used outside this range to mark that the activity is
     * exiting.
     */
    public static final int STATE_INTRO_SCREEN = 0;
    public static final int STATE_RATIONALE_SCREEN = 1;
    public static final int STATE_FEEDBACK_SCREEN = 2;
    public static final int STATE_THANKYOU_SCREEN = 3;

    private int screen_state = STATE_INTRO_SCREEN;
    private boolean isHideExplanation = false;
    ClientOptions mClientOptions;

    /**
     * Here's the full set of permissions
     */
    public static final String permissionRoster[] = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_SMS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_CALENDAR
    };


    /**
     * Rebuilt on each handleRequests call, so it reflects only the permissions still missing at
     * that moment.
     */
    ArrayList<String> permissionList;
    private String applicationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Store the client options
        mClientOptions = DataManager.getInstance(getApplicationContext()).getClientOptions();


        // This must run before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.permission_activity);

        // Hide the action bar.
        if (this.getActionBar() != null) {
            this.getActionBar().hide();
        }


        // Show the intro screen unless the fragments are being restored.
        if (findViewById(R.id.fragment_container) != null) {
            // On recreation the fragment manager restores the current fragment itself, so adding
            // the intro again would stack a second fragment in the container.
            if (savedInstanceState == null) {
                PermissionIntroFragment firstFragment = new PermissionIntroFragment();

                getFragmentManager()
                        .beginTransaction()
                        .add(R.id.fragment_container, firstFragment)
                        .commit();
            }
        }

        // Get the applicationId
        applicationId = getIntent().getStringExtra("applicationId");


        // Retrieve the custom mpermission theme color and set the background.
        int themeColor = getIntent().getIntExtra("themeColor", 0);

        // Use the default color when no theme color was passed and no custom permission screen is set.
        if(themeColor ==0 && !mClientOptions.isCustomMPermission())
            themeColor = Color.parseColor("#20aa66");


        // When the extra is absent and custom permissions are enabled, themeColor stays 0, which
        // is fully transparent.
        findViewById(R.id.rl_permissionactivity).setBackgroundColor(themeColor);

        // Track when this custom mpermission screen is loaded.
        AnalyticsTracker.trackEvent(this, "android_permissions_screen");

    }


    /**
     * Back is ignored so that the flow can only end through cancel, done, or the permission
     * result.
     */
    @Override
    public void onBackPressed() {
        // Disable back button press
    }

    // Handle button clicks in the various screens
    @Override
    public void onClick(View v) {

        // Buttons from every fragment are routed here by view id, so the ids must stay unique
        // across the four layouts.
        int id = v.getId();
        // Handle the cancel button from the intro screen.
        if (id == R.id.btn_perm_intro_cancel) {
            // This means the user declined to grant permission(s)
            screen_state = -1;


            // Notify the client that the user declined the permissions.
            OnDataSendingCompleteCallback callback = DataManager
                    .getInstance(getApplicationContext())
                    .getClientOptions()
                    .getCallback();

            if (callback != null) {
                Log.w(TAG, "User cancelled permission requests.");
                callback.onDataSendingError(100, "User cancelled permission requests.");
            }
            finish();

            // Handle the continue button from the intro screen.
        } else if (id == R.id.btn_perm_intro_continue) {
            // A layout can tag the intro continue button "DISABLE_EXPLANATION". Doing so skips the
            // rationale screen entirely, including after a denial.
            if (v.getTag() != null && (v.getTag().equals("DISABLE_EXPLANATION"))) {
                isHideExplanation = true;
                handleRequests();
            } else {

                // The user has pressed continue after the initial intro.
                // Show the explanation screen.
                screen_state = STATE_RATIONALE_SCREEN;
                showExplanationScreen();

            }
        } else if (id == R.id.btn_perm_rationale_cancel) {


            // A layout can tag the rationale cancel button "DISABLE_FEEDBACK" to exit straight
            // away instead of showing the feedback screen.
            if (v.getTag() != null && (v.getTag().equals("DISABLE_FEEDBACK"))) {
                // Skip the feedback screen
                Log.e(TAG, "Feedback disabled, exiting permission screens.");
                screen_state = -1;  // screen_state -1 Means exit without starting the tallatia service.

                // Notify the client that the user declined the permissions.
                OnDataSendingCompleteCallback callback = DataManager
                        .getInstance(getApplicationContext())
                        .getClientOptions()
                        .getCallback();

                if (callback != null) {
                    Log.w(TAG, "User cancelled permission requests.");
                    callback.onDataSendingError(100, "User cancelled permission requests.");
                }
                finish();
            } else {
                screen_state = STATE_FEEDBACK_SCREEN;
                showFeedbackScreen();
            }
        }

        // Handle the continue button from the explanation screen.
        else if (id == R.id.btn_perm_rationale_continue) {
            screen_state = STATE_RATIONALE_SCREEN;
            handleRequests();
        }

        // Handle the back button from the feedback screen.
        else if (id == R.id.btn_perm_feedback_back) {
            screen_state = STATE_RATIONALE_SCREEN;
            showExplanationScreen();
        }

        // Handle the continue button from the feedback screen.
        else if (id == R.id.btn_perm_feedback_continue) {

            // Submit feedback message
            boolean isFeedbackSent = false;
            // The container always holds the fragment that is currently visible; feedback can only
            // be read from it while it is the feedback fragment.
            Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment != null && fragment instanceof PermissionFeedbackFragment) {
                isFeedbackSent = ((PermissionFeedbackFragment) fragment).submitFeedback();
            }
            // When the submission is rejected (no option chosen, or "Others" left blank), the user
            // stays on the feedback screen.
            if (isFeedbackSent) {
                screen_state = STATE_THANKYOU_SCREEN;
                showThankyouScreen();
            }

            // Handle the done button from the thank you screen
        } else if (id == R.id.btn_perm_ty_done) {

            // Data collection starts even when the user reached this point by declining
            // permissions.
            screen_state = -1;
            // start Tallatia service
            DataManager.beginAndroidData(getApplicationContext(), applicationId);

            finish();
        }
    }


    /**
     * Requests every permission that is enabled and not yet granted. When nothing is missing and
     * no rationale applies, no request is made and data collection begins at once.
     */
    private void handleRequests() {
        // The user has pressed continue after the explanation.
        // Redo the permission requests activities
        permissionList = determineRequiredPermissions(this);
        String[] perm = permissionList.toArray(new String[permissionList.size()]);


        // isRationaleRequired only checks permissions that are still missing, so in practice this
        // condition is equivalent to perm.length > 0.
        if (isRationaleRequired(this) || perm.length > 0) {
            // Send sorted permissions to the android operation.
            // If all the permissions are granted, then the permission request popup will be silently skipped.
            Log.w(TAG, "Needs " + perm.length + " permissions.");
            requestPermissions(
                    perm,
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);


        } else {
            DataManager.beginAndroidData(getApplicationContext(), applicationId);
            finish();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {


        // User has responded to permission request popups.

            switch (requestCode) {
                case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {

                    // A rationale is still due only for permissions the user has denied without
                    // choosing "don't ask again". If that holds for any missing permission, the
                    // explanation is shown again so the user can retry; otherwise collection
                    // begins with whatever was granted.
                    if (isRationaleRequired(this) && !isHideExplanation) {

                        // User has declined at least one permission.

                        // Show explanation.
                        // The user might redo the permission requests from there.
                        showExplanationScreen();

                    } else {

                        // Start the LendX service
                        DataManager.beginAndroidData(getApplicationContext(), applicationId);

                        // Exit the custom permission activity.
                        finish();
                    }

                }
                break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);


            }

    }


    /**
     * Returns true if at least one enabled, not-yet-granted permission should be shown with a
     * rationale. Returns false when the required list is empty.
     */
    public static boolean isRationaleRequired(Activity activity) {
        boolean showRationale = false;

        ArrayList<String> permlist = determineRequiredPermissions(activity);

        for (String s : permlist) {
            if (activity.shouldShowRequestPermissionRationale(s)) {
                showRationale = true;
                break;
            }
        }

        return showRationale;
    }


    /**
     * Show the explanation screen
     */
    private void showExplanationScreen() {

        // Skip when the explanation screen is disabled.
        if (!isHideExplanation) {
            // Create a new Fragment
            PermissionRationaleFragment newFragment = new PermissionRationaleFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();

            // Replace whatever is in the fragment_container view with this fragment
            transaction.replace(R.id.fragment_container, newFragment);

            // Commit the transaction
            transaction.commit();

            // When the explanation is hidden, screen_state is left unchanged.
            screen_state = STATE_RATIONALE_SCREEN;
        }
    }


    /**
     * Show the feedback screen
     */
    private void showFeedbackScreen(){
// Create a new Fragment
        PermissionFeedbackFragment newFragment = new PermissionFeedbackFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // Replace whatever is in the fragment_container view with this fragment
        transaction.replace(R.id.fragment_container, newFragment);

        // Commit the transaction
        transaction.commit();
        screen_state = STATE_FEEDBACK_SCREEN;
    }


    private void showThankyouScreen() {

        // Create a new Fragment
        PermissionThankYouFragment newFragment = new PermissionThankYouFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // Replace whatever is in the fragment_container view with this fragment
        transaction.replace(R.id.fragment_container, newFragment);

        // Commit the transaction
        transaction.commit();
        screen_state = STATE_THANKYOU_SCREEN;
    }


    /**
     * This method returns the list of important permissions that are needed to be granted by the user
     * It reads the permissionRoster, skipping permissions whose data collection is disabled
     * in the client options and those already granted.
     *
     * @param context
     * @return ArrayList<String>
     */
    public static ArrayList<String> determineRequiredPermissions(Context context) {

        // The result is filtered in two steps. First, a roster entry is dropped if its matching
        // client option is disabled; the empty branches do that. The rest are kept only if they
        // are not granted. READ_PHONE_STATE has no option, so it is always checked.
        ArrayList<String> reqdPermissions = new ArrayList<String>();

        for (String perm : permissionRoster) {

            if (perm.equalsIgnoreCase(Manifest.permission.READ_SMS) && !DataManager.getInstance(context).getClientOptions().isEnableSMS()) {
            }
            else if (perm.equalsIgnoreCase(Manifest.permission.READ_CONTACTS) && !DataManager.getInstance(context).getClientOptions().isEnableContact()) {
            }
            else if (perm.equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION) && !DataManager.getInstance(context).getClientOptions().isEnableLocation()) {
            }
            else if (perm.equalsIgnoreCase(Manifest.permission.READ_CALENDAR) && !DataManager.getInstance(context).getClientOptions().isEnableCalendarEvent()) {
            }
            else if (perm.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE) && !DataManager.getInstance(context).getClientOptions().isEnableGalleryMetaData()){
            }
            else
            {
                if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                    reqdPermissions.add(perm);
                }
            }

        }

        return reqdPermissions;
    }


}

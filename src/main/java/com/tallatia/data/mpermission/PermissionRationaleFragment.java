/*
 * Lists the permissions that are still missing, with one view group per permission. A group is
 * hidden when its permission is already granted or when the client options disable that kind of
 * data collection. Phone state has no such option, so its group depends only on the grant. The
 * cancel and continue buttons pass clicks to MPermissionActivity, which either asks for the
 * permissions again or moves on to feedback or exit.
 */
package com.tallatia.data.mpermission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tallatia.data.DataManager;
import com.tallatia.data.R;

@TargetApi(Build.VERSION_CODES.M)
public class PermissionRationaleFragment extends Fragment implements View.OnClickListener {


    private View group_phone;
    private View group_sms;
    private View group_contacts;
    private View group_location;
    private View group_calendar;
    private View group_media;

    Button btn_perm_rationale_cancel;
    Button btn_perm_rationale_continue;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Uses index 1 of the client's custom layout array. The layout must contain the main text
        // view, all six groups and both buttons, because each is used without a null check.
        int layout = ((MPermissionActivity)getActivity()).mClientOptions.getCustomMPermissionLayout()[MPermissionActivity.INDEX_LAYOUT_RATIONALE];
        View view = inflater.inflate(layout, container, false);
        TextView tv_rationale_details = (TextView) view.findViewById(R.id.tv_permission_rationale_maintext);

        group_phone = view.findViewById(R.id.grp_permission_phone);
        group_sms = view.findViewById(R.id.grp_permission_sms);
        group_contacts = view.findViewById(R.id.grp_permission_contacts);
        group_location = view.findViewById(R.id.grp_permission_location);
        group_calendar = view.findViewById(R.id.grp_permission_calendar);
        group_media = view.findViewById(R.id.grp_permission_media);

        // Always sets the main text to the partial-rationale string, replacing whatever text the
        // layout holds.
        tv_rationale_details.setText(R.string.permission_rationale_partial);
        // Must run after the group fields are assigned above. It reads getContext and getActivity,
        // so the fragment has to be attached.
        updateRationale();

        // find the buttons
        btn_perm_rationale_cancel = (Button) view.findViewById(R.id.btn_perm_rationale_cancel);
        btn_perm_rationale_cancel.setOnClickListener(this);
        btn_perm_rationale_continue = (Button) view.findViewById(R.id.btn_perm_rationale_continue);
        btn_perm_rationale_continue.setOnClickListener(this);
        return view;
    }

    /**
     * Update (check) the rationale screen for the permission rosters that do not have grants yet.
     */
    public void updateRationale() {
        // Hide the views for the permissions that are already provided

        // READ_PHONE_STATE
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED) {
            // Each branch sets the visibility explicitly either way, so a repeat call reflects the
            // current grants rather than an earlier state.
            group_phone.setVisibility(View.GONE);
        } else {
            group_phone.setVisibility(View.VISIBLE);
        }

        // READ_SMS
                if (DataManager.getInstance(getActivity().getApplicationContext()).getClientOptions().isEnableSMS()) {
            // SMS, contacts, location, calendar and media all follow one pattern. A disabled
            // collection option hides the group regardless of the grant. This matches
            // determineRequiredPermissions in the activity, which skips the same permissions.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_SMS) ==
                    PackageManager.PERMISSION_GRANTED) {
                group_sms.setVisibility(View.GONE);
            } else {
                group_sms.setVisibility(View.VISIBLE);
            }
        }
        else // If not enable, no need to show a rationale for it.
        {
            group_sms.setVisibility(View.GONE);
        }

        // READ_CONTACTS
                if (DataManager.getInstance(getActivity().getApplicationContext()).getClientOptions().isEnableContact()) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) ==
                    PackageManager.PERMISSION_GRANTED) {
                group_contacts.setVisibility(View.GONE);
            } else {
                group_contacts.setVisibility(View.VISIBLE);
            }
        }
        else // If not enable, no need to show a rationale for it.
                {
            group_contacts.setVisibility(View.GONE);
            }

        // ACCESS_FINE_LOCATION
                if (DataManager.getInstance(getActivity().getApplicationContext()).getClientOptions().isEnableLocation()) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED) {
                group_location.setVisibility(View.GONE);
            } else {
                group_location.setVisibility(View.VISIBLE);
            }
        }
        else // If not enable, no need to show a rationale for it.
        {
            group_location.setVisibility(View.GONE);
        }

        // READ_CALENDAR
                if (DataManager.getInstance(getActivity().getApplicationContext()).getClientOptions().isEnableCalendarEvent()) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CALENDAR) ==
                    PackageManager.PERMISSION_GRANTED) {
                group_calendar.setVisibility(View.GONE);
            } else {
                group_calendar.setVisibility(View.VISIBLE);
            }
        }
        else // If not enable, no need to show a rationale for it.
        {
            group_calendar.setVisibility(View.GONE);
        }

        // READ_EXTERNAL_STORAGE
                if (DataManager.getInstance(getActivity().getApplicationContext()).getClientOptions().isEnableGalleryMetaData()) {
            // The media group is tied to the gallery metadata option and to the external storage
            // read permission.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) {
                group_media.setVisibility(View.GONE);
            } else {
                group_media.setVisibility(View.VISIBLE);
            }
        }
        else // If not enable, no need to show a rationale for it.
        {
            group_media.setVisibility(View.GONE);
        }
    }

    // Handle button clicks
    @Override
    public void onClick(View view) {
        // Clicks are forwarded only while the fragment is attached and not being removed, so a tap
        // during a fragment replace is dropped.
        if (!isRemoving() && !isDetached()) {
            ((MPermissionActivity) getActivity()).onClick(view);
        }
    }

}

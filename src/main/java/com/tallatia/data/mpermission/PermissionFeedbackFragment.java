/*
 * Collects why the user declined the permissions. A radio group offers four reasons, and the
 * fourth one shows a free-text field. The back and continue buttons pass their clicks to the
 * hosting MPermissionActivity. When continue is pressed, that activity calls submitFeedback and
 * moves to the thank-you screen only if it returns true. The checked radio id is kept in option,
 * which links the listener to submitFeedback.
 */
package com.tallatia.data.mpermission;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.tallatia.core.analytics.ActionData;
import com.tallatia.core.analytics.AnalyticsTracker;
import com.tallatia.data.R;

public class PermissionFeedbackFragment extends Fragment implements View.OnClickListener {

    private RadioGroup rgrp_feedback;
    private EditText edt_otherfeedback;
    /**
     * Holds the checked radio button id and stays -1 until the user picks one; submitFeedback
     * treats -1, or any id it doesn't list, as no answer.
     */
    private int option = -1; //Check what radioButton is checked.
    Button btn_perm_feedback_back;
    Button btn_perm_feedback_continue;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout comes from the client's custom layout array at the feedback index (2), so the
        // host must be an MPermissionActivity whose options supply at least three layouts.
        int layout = ((MPermissionActivity)getActivity()).mClientOptions.getCustomMPermissionLayout()[MPermissionActivity.INDEX_LAYOUT_FEEDBACK];
        View view = inflater.inflate(layout, container, false);

        rgrp_feedback = (RadioGroup) view.findViewById(R.id.rgrp_feedback);
        edt_otherfeedback = (EditText) view.findViewById(R.id.edt_otherfeedback);

        // Show the edittext field when "Others" is selected.
        rgrp_feedback.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                option = checkedId;
                // Choosing the fourth option makes the text field editable. Switching to another
                // option afterwards keeps any typed text visible but disabled, and hides the field
                // if it is empty.
                if (checkedId == R.id.rbtn_feedback4) {
                    edt_otherfeedback.setVisibility(View.VISIBLE);
                    edt_otherfeedback.setEnabled(true);
                    edt_otherfeedback.setCursorVisible(true);
                } else {
                    if (edt_otherfeedback.length() > 0) {
                        edt_otherfeedback.setVisibility(View.VISIBLE);
                        edt_otherfeedback.setEnabled(false);
                    } else {
                        edt_otherfeedback.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });


        // Set the buttons

        btn_perm_feedback_back = (Button) view.findViewById(R.id.btn_perm_feedback_back);
        btn_perm_feedback_back.setOnClickListener(this);


        btn_perm_feedback_continue = (Button) view.findViewById(R.id.btn_perm_feedback_continue);
        btn_perm_feedback_continue.setOnClickListener(this);

        return view;

    }

    /**
     * Returns false and tracks nothing when no option is checked, or when Others is checked with
     * blank text: for example "   " trims to "" and fails. Otherwise it sends one analytics event
     * with the option name, a flag property set to "1" and a reason text.
     */
    public boolean submitFeedback() {
        // returns false if feedback is not submitted.
        boolean retval = true;

        ActionData action = new ActionData("android_permission_feedback");

        if (option == R.id.rbtn_feedback4) {
            String othersMessage = edt_otherfeedback.getText().toString();
            othersMessage = othersMessage.trim();
            action.setEventProperty("option", "Others");
            action.setEventProperty("option_4", "1");
            action.setEventProperty("others", othersMessage);
            if (othersMessage.isEmpty()) {
                retval = false;
            }

        } else if (option == R.id.rbtn_feedback3) {
            action.setEventProperty("option", "option_3");
            action.setEventProperty("option_3", "1");
            // For the preset options, the "others" property carries that option's string resource,
            // so every sent event has a reason text.
            action.setEventProperty("others", getActivity().getString(R.string.feedback3));

        } else if (option == R.id.rbtn_feedback2) {
            action.setEventProperty("option", "option_2");
            action.setEventProperty("option_2", "1");
            action.setEventProperty("others", getActivity().getString(R.string.feedback2));

        } else if (option == R.id.rbtn_feedback1) {
            action.setEventProperty("option", "option_1");
            action.setEventProperty("option_1", "1");
            action.setEventProperty("others", getActivity().getString(R.string.feedback1));
        } else {
            retval = false;
        }
        if (retval) {
            // if a radio option is valid...
            // Submit the message to Tallatia analytics
            AnalyticsTracker.trackEvent(action);

        }

        return retval;
    }

    // Handle button clicks
    @Override
    public void onClick(View view) {
        // Clicks are ignored while the fragment is being removed or is detached, so a tap during a
        // screen change does not reach the activity's onClick.
        if (!isRemoving() && !isDetached()) {
            ((MPermissionActivity) getActivity()).onClick(view);
        }
    }

}

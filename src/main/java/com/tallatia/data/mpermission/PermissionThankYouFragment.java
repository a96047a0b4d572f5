/*
 * Shows the final screen, which appears only after feedback was submitted, using index 3 of the
 * client's custom layouts. Its done button passes the click to MPermissionActivity.onClick, which
 * starts data collection and closes the activity.
 */
package com.tallatia.data.mpermission;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tallatia.data.R;

public class PermissionThankYouFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        int layout = ((MPermissionActivity)getActivity()).mClientOptions.getCustomMPermissionLayout()[MPermissionActivity.INDEX_LAYOUT_THANKYOU];
        View view = inflater.inflate(layout, container, false);

        // when the "done" button from the thank you screen is pressed, redirect to handler.
        Button btn_perm_ty_done = (Button) view.findViewById(R.id.btn_perm_ty_done);
        btn_perm_ty_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guard drops the click once the fragment is being removed or detached, so the
                // done action runs only from an attached screen.
                if (!isRemoving() && !isDetached()) {
                    ((MPermissionActivity) getActivity()).onClick(view);
                }
            }
        });


        return view;
    }
}

/*
 * Shows the first permission screen, inflated from the client's custom intro layout (index 0). Its
 * cancel and continue buttons pass clicks to MPermissionActivity.onClick, which either declines or
 * advances the flow.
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

public class PermissionIntroFragment extends Fragment implements View.OnClickListener {

    Button btn_perm_intro_cancel;
    Button btn_perm_intro_continue;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cast assumes the host is MPermissionActivity with its client options already loaded.
        int layout = ((MPermissionActivity)getActivity()).mClientOptions.getCustomMPermissionLayout()[MPermissionActivity.INDEX_LAYOUT_INTRO];
        View view = inflater.inflate(layout, container, false);

        // find the buttons
        btn_perm_intro_cancel = (Button) view.findViewById(R.id.btn_perm_intro_cancel);
        btn_perm_intro_cancel.setOnClickListener(this);

        btn_perm_intro_continue = (Button) view.findViewById(R.id.btn_perm_intro_continue);
        btn_perm_intro_continue.setOnClickListener(this);


        return view;
    }


    // Handle button clicks
    @Override
    public void onClick(View view) {
        // Ignores clicks once the fragment is being removed or detached, so a tap during a screen
        // change does not reach the activity.
        if (!isRemoving() && !isDetached()) {
            ((MPermissionActivity) getActivity()).onClick(view);
        }
    }
}

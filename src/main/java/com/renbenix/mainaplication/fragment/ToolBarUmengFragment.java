/*
 * Sets a toolbar found in the fragment's view as the host activity's action bar, with an up button
 * and a custom navigation icon.
 */
package com.renbenix.mainaplication.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;

import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainapp.hong.R;

public class ToolBarUmengFragment extends UmengFragment implements View.OnClickListener {


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // Layouts without a toolbar skip all of this, and the cast assumes the host is an
        // UmengActivity.
        if (toolbar != null) {
            ((UmengActivity)getActivity()).setSupportActionBar(toolbar);
            ((UmengActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((UmengActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_menu_backup);
            // Status bar colour calls exist only from Lollipop on, and the colour applies only
            // once the system-bar-background flag is added.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
            }
        }
    }
}

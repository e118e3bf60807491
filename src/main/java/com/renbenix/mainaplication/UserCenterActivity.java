/*
 * Shows the user center fragment in the shared main layout and flattens the app bar by setting its
 * target elevation to zero.
 */
package com.renbenix.mainaplication;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;

import com.renbenix.mainaplication.fragment.UserCenterFragment;
import com.renbenix.mainapp.hong.R;

public class UserCenterActivity extends UmengActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        UserCenterFragment userCenterFragment = new UserCenterFragment();
        changeFragment(userCenterFragment);
        // The cast relies on R.layout.main having an AppBarLayout with the id appbar.
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.setTargetElevation(0);
    }
}

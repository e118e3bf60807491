/*
 * Shows the about screen by loading the shared main layout and placing a new AboutUsFragment in it
 * through changeFragment.
 */
package com.renbenix.mainaplication;

import android.os.Bundle;

import com.renbenix.mainaplication.fragment.AboutUsFragment;
import com.renbenix.mainapp.hong.R;

public class AboutActivity extends UmengActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        changeFragment(new AboutUsFragment());

    }
}

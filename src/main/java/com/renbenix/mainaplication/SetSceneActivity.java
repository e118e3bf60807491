/*
 * Loads the scene whose id comes from the "id" extra and shows it in the scene configuration
 * fragment. The scene is read once in onCreate and kept in a field along with its id. Clicks
 * routed to this activity's onClick go to the parent handler first and are then logged.
 */
package com.renbenix.mainaplication;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.ScenesDB;
import com.renbenix.mainaplication.db.models.Scenes;
import com.renbenix.mainaplication.fragment.ConfigSceneFragment;
import com.renbenix.mainaplication.fragment.MyPagerAdapter;
import com.renbenix.mainapp.hong.R;
import com.viewpagerindicator.IconPageIndicator;

public class SetSceneActivity extends UmengActivity {
    private Scenes scenes;
    private String id;
    private ViewPager pager;
    private IconPageIndicator pageIndicator;
    private MyPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        id = getIntent().getStringExtra("id");
        scenes = new ScenesDB(getApplication()).selectScene(id);
        ConfigSceneFragment configSceneFragment = new ConfigSceneFragment(scenes);
        changeFragment(configSceneFragment);
    }

    @Override
    public void onClick(View v) {
        // The parent's click handling runs before the log call, which only records that a click
        // arrived.
        super.onClick(v);
        LogManager.e("onclick");
    }
}

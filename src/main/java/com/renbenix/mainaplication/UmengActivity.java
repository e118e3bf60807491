package com.renbenix.mainaplication;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renbenix.mainaplication.fragment.UmengFragment;
import com.renbenix.mainapp.hong.R;

/**
 * Base of the app's screens. The layout set with setContentView holds a toolbar (installed as the
 * action bar), the collapsing header (image, panel, floating button) and fragment_container, where
 * changeFragment and changeFragmentBack put the screen's fragment.
 */
public class UmengActivity extends AppCompatActivity implements View.OnClickListener {

	private AppBarLayout appBar;
	private CollapsingToolbarLayout collapsToolBar;
	private ImageView toolBarImage;
	private RelativeLayout relativeLayout;
	private FloatingActionButton fab;

	/**
	 * The toolbar is installed here, so getSupportActionBar() is usable right after
	 * setContentView. Layouts without a toolbar keep the theme's action bar (if any).
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		appBar = (AppBarLayout) findViewById(R.id.appbar);
		collapsToolBar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
		toolBarImage = (ImageView) findViewById(R.id.toolbar_image);
		relativeLayout = (RelativeLayout) findViewById(R.id.header);
		fab = (FloatingActionButton) findViewById(R.id.fabBtn);
	}

	/**
	 * Shows f in fragment_container, without adding to the back stack.
	 */
	public void changeFragment(Fragment f) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, f)
				.commitAllowingStateLoss();
	}

	/**
	 * Shows f in fragment_container; back returns to the fragment shown before.
	 */
	public void changeFragmentBack(Fragment f) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, f)
				.addToBackStack(null)
				.commitAllowingStateLoss();
	}

	public ImageView getToolBarImage() {
		return toolBarImage;
	}

	public RelativeLayout getRelativeLayout() {
		return relativeLayout;
	}

	public FloatingActionButton getFab() {
		return fab;
	}

	public AppBarLayout getAppBar() {
		return appBar;
	}

	public CollapsingToolbarLayout getCollapsToolBar() {
		return collapsToolBar;
	}

	/**
	 * Views with android:onClick="onClick" land here; the click goes on to the fragment shown in
	 * fragment_container, which handles it in its own onClick.
	 */
	@Override
	public void onClick(View v) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		if (fragment instanceof UmengFragment) {
			((UmengFragment) fragment).onClick(v);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// the up arrow goes back, like the back key
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

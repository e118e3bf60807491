/*
 * Runs a full-screen, five-page introduction in which each page is a ColorFragment built from one
 * of the introduce layouts, paged by a ViewPager with a CirclePageIndicator. Tapping the fifth
 * page opens LogInActivity or MainActivity, depending on the stored self-login flag, and then
 * finishes this activity. The page-change listener hides the indicator on the last page and shows
 * it on the others. The fragment list is filled in onCreate before the adapter is attached,
 * because the adapter reads both its pages and its count from that list.
 */
package com.renbenix.mainaplication;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.callator.sup.common.utl.BaseContext;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.fragment.ColorFragment;
import com.renbenix.mainapp.hong.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class IntroduceActivity extends FragmentActivity {

	private final List<Fragment> mFragList = new ArrayList<>();
	/**
	 * Layouts for pages 0 to 4, in page order; the loop in onCreate reads exactly five entries.
	 */
	private final int[] backgrouds = new int[] {
			R.layout.introduce1, 
			R.layout.introduce2,
			R.layout.introduce3, 
			R.layout.introduce4, 
			R.layout.introduce5 
		};
	private CirclePageIndicator  mIndicator ;
	private ViewPager mPager;
	private BaseContext mBaseContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.introduce);
		mBaseContext = new BaseContext(getApplicationContext());
		
		for (int i = 0; i < 5; i++) {
			ColorFragment colorFragment = new ColorFragment(backgrouds[i],0);
			// Only the last page, index 4, gets a click handler.
			if(i == 4){
				colorFragment.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						LogManager.e(" on CLick");
						// A false or missing PKEY_BOOLEAN_SELF_LOGIN sends the user to
						// LogInActivity; otherwise the user goes straight to MainActivity.
						if(!MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN", false)){
							mBaseContext.startActivities(LogInActivity.class);
						}else{
							mBaseContext.startActivities(MainActivity.class);
						}
						
						// Finishing takes the introduction off the back stack, so pressing Back
						// does not return to it.
						IntroduceActivity.this.finish();
					}
				});
			}
			mFragList.add(colorFragment);
		}

		MyAdapter mAdapter = new MyAdapter(getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The indicator is hidden on page index 4 and shown on every other page.
				if (position == 4) {
					mIndicator.setVisibility(View.GONE);
				} else {
					mIndicator.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				LogManager.e(" " + state);
			}
		});
		
	}
	
	private class MyAdapter extends FragmentPagerAdapter{

		public MyAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when it first creates a page, so these
			// listeners are attached the first time page 3 is built; they open MainActivity
			// without checking the login flag.
			if(position == 3){
				LogManager.e("set on CLick");
				mPager.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogManager.e(" on CLick");
						mBaseContext.startActivities(MainActivity.class);
						IntroduceActivity.this.finish();
					}
				});
				mIndicator.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogManager.e(" on CLick");
						mBaseContext.startActivities(MainActivity.class);
						IntroduceActivity.this.finish();
					}
				});
			}
			return mFragList.get(position);
		}

		@Override
		public int getCount() {
			return mFragList.size();
		}
	}

}

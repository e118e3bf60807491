/*
 * Hosts the AC, TV and other control pages in a ViewPager with an underline indicator. The three
 * child fragments are created in onAttach and added in that order, so the page index follows the
 * list. An options menu opens the add-button screen for the device MAC. Clicks are first handled
 * by the superclass, then routed to a child page by the view's tag.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.AddButtonActivity;
import com.renbenix.mainaplication.db.DeviceCommandsDB;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainapp.hong.R;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;

public class HFControlFragment extends ApliaceFragment {

	private boolean isEditMode = false;
	/**
	 * Page list; its order gives the pager positions and the subtitle lookup.
	 */
	private final ArrayList<UmengFragment> mFragMents = new ArrayList<UmengFragment>();
	private ViewPager mPager;
	private MyPagerAdapter mAdapter;
	private UnderlinePageIndicator mIndicator;
	private final ElericApliace mDeviceObjs;

	private DeviceCommandsDB db;

	private final int index;
	private HFControlACFragment tempAC;
	private HFControlTVFragment tempTV;
	private HFControlOtherFragment tempOther;

	public HFControlFragment(ElericApliace defaultObjs, int index) {
		super(defaultObjs);
		mDeviceObjs = defaultObjs;
		this.index = index;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((AppCompatActivity) activity).getSupportActionBar().setTitle(
				mDeviceObjs.getName());
		db = new DeviceCommandsDB(activity);
		// Children are created here so they exist before onCreateView adds them to the pager and
		// before clicks are routed to them.
		tempAC = new HFControlACFragment(mDeviceObjs);
		tempTV = new HFControlTVFragment(mDeviceObjs);
		tempOther = new HFControlOtherFragment(mDeviceObjs);
		tempOther.setStringTag(getString(R.string.bind_button));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LogManager.e("item.getItemId" + item.getItemId());
		if (item.getItemId() == R.id.menu_add) {
			Intent i = new Intent(getActivity(), AddButtonActivity.class);
			i.putExtra("mac", mDeviceObjs.getMac());
			// The intent carries the device MAC under the key "mac".
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().startActivity(i);
			return true;
		}
		return super.onOptionsItemSelected(item);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.options, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Needed so the framework calls onCreateOptionsMenu for this fragment.
		setHasOptionsMenu(true);
		View v = inflater.inflate(R.layout.main_tv_controler, null);

		mPager = (ViewPager) v.findViewById(R.id.pager);
		// Cleared first so that recreating the view does not add the pages twice.
		mFragMents.clear();
		mFragMents.add(tempAC);
		mFragMents.add(tempTV);
		mFragMents.add(tempOther);
		mAdapter = new MyPagerAdapter(mFragMents, getChildFragmentManager());

		mPager.setAdapter(mAdapter);

		mIndicator = (UnderlinePageIndicator) v.findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		mIndicator.setFades(false);
		// Keeps the action bar subtitle in step with the selected page's string tag.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

				((AppCompatActivity) getActivity()).getSupportActionBar()
						.setSubtitle(mFragMents.get(arg0).getStringTag());

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		mPager.setCurrentItem(0);

		mPager.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				boolean ok=false;
				// Consumes one key event while edit mode is on and turns edit mode off; otherwise
				// the event passes through.
				if (isEditMode) {
					isEditMode = false;
					ok=true;
				}
				return ok;
			}
		});

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {

		super.onClick(v);

		String tag = (String) v.getTag();
		if (!TextUtils.isEmpty(tag)) {
			// A tag containing "AC" goes to the AC page, and one containing "TV" goes to the TV
			// page; "AC" is tested first. Other non-empty tags reach only the superclass.
			if (tag.contains("AC")) {
				tempAC.onClick(v);
			}else if (tag.contains("TV")) {
				tempTV.onClick(v);
			} 
		}else {
			// An untagged view is offered to all three pages, and each page checks the view id
			// itself.
			tempTV.onClick(v);
			tempAC.onClick(v);
			tempOther.onClick(v);
		}
	}
 

	public int getIndex() {
		// Returns the current page, or -1 before the view and pager exist.
		if (mPager != null) {
			return mPager.getCurrentItem();
		}
		return -1;
	}

}

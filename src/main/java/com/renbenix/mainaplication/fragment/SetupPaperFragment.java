/*
 * Hosts a sequence of child fragments in a ViewPager with a title indicator. Adding a page at an
 * index first drops the page at that index and every later one, so the pages work as a
 * step-by-step stack.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renbenix.mainapp.hong.R;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;

public class SetupPaperFragment extends UmengFragment  {
	
    private PageIndicator mIndicator;
    private ViewPager mPager;
    private MyPagerAdapter mAdapter;
    private final ArrayList<UmengFragment> mFragMents = new ArrayList<UmengFragment>();
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View v = inflater.inflate(R.layout.main_tv_controler, null);
        mPager = (ViewPager)v.findViewById(R.id.pager);
        mAdapter = new MyPagerAdapter(mFragMents, getChildFragmentManager());
        mPager.setAdapter(mAdapter);
        mIndicator = (TitlePageIndicator)v.findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);
        mPager.setCurrentItem(0);
        return v;
    }
	
    public void addFragMent(UmengFragment fragment,int index) {
    	// Trims the list to exactly index entries before appending. For example, with size 3 and
    	// index 1, two pages are removed and the new fragment becomes page 1. An index larger than
    	// the size simply appends.
    	for(;mFragMents.size() > index; ) {
    		mFragMents.remove(index);
    	}
    	mFragMents.add(fragment);
    	// There is no adapter before onCreateView. Pages added earlier appear once the view is
    	// created, starting at page 0.
    	if(mAdapter != null) {
    		mAdapter.notifyDataSetChanged();
    		mIndicator.notifyDataSetChanged();
            mPager.setCurrentItem(index);
    	}
    }
    
    public int getPagerIndex() {
    	// Needs the view to exist, since mPager is null before onCreateView.
    	return mPager.getCurrentItem();
    }
}

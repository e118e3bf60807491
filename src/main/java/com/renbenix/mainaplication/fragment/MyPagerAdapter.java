/*
 * Supplies a view pager with a fixed list of fragments, titling each page with its fragment's
 * string tag. The constructor without a list fills it with one color fragment per entry in COLORS,
 * giving five pages.
 */
package com.renbenix.mainaplication.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainapp.hong.R;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;

public class MyPagerAdapter<T extends UmengFragment> extends FragmentPagerAdapter implements IconPagerAdapter {
    private final ArrayList<T> mFragments;
    private final int[] COLORS = new int[]{R.color.red, com.gc.materialdesign.R.color.green, R.color.blue, R.color.white, R.color.black};
    SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public MyPagerAdapter(FragmentManager fm) {
        super(fm);
        ArrayList<ColorFragment> fList = new ArrayList<>();
        for (int color : COLORS) {
            fList.add(new ColorFragment(color));
        }
        // The built list is cast through a raw type. Later calls to getStringTag through T then
        // need each ColorFragment to be a UmengFragment at runtime.
        mFragments = (ArrayList<T>) (ArrayList) fList;
    }

    public MyPagerAdapter(ArrayList<T> Fragments, FragmentManager fm) {
        super(fm);
        mFragments = Fragments;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        LogManager.e(i + "  " + mFragments.get(i));
        // Returns the held instance itself, so the pager gets the same fragment object for a given
        // index.
        return mFragments.get(i);

    }

    @Override
    public int getIconResId(int index) {
        // Every index returns 0, giving no icon resource.
        return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragments.get(position).getStringTag();
    }

}

/*
 * A card model that holds a title, a subtitle, a fragment pager adapter and a page-change
 * listener, and names the layout to inflate; it does no work of its own. CustomViewPagerCardView
 * reads these fields when it builds, and it applies the adapter and listener only on its first
 * build, so set them before the card is shown.
 */
package com.renbenix.mainaplication.view.cards;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dexafree.materialList.cards.BasicCard;
import com.renbenix.mainapp.hong.R;

public class CustomViewPagerCard extends BasicCard {

    private String title;
    private FragmentPagerAdapter adapter;
    private ViewPager.OnPageChangeListener listener;
    private final Context context;
    private String subTitle;

    public CustomViewPagerCard(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayout() {
        // The paired view looks up titleTextView, descriptionTextView, viewpaper and
        // pager_indicator, so this layout must contain all four ids.
        return R.layout.material_viewpager_card_layout;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public FragmentPagerAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
    }

    public ViewPager.OnPageChangeListener getListener() {
        return listener;
    }

    public void setListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
}

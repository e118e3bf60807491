/*
 * Binds a CustomViewPagerCard to its inflated layout. On the first build it wires the pager, its
 * circle indicator and the card's listener, and on every build it fills the title texts. While
 * attached to a window the view is registered on the app's event bus, so each DevicesStatus event
 * reruns the same text refresh from the card's current title and subtitle.
 */
package com.renbenix.mainaplication.view.cards;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dexafree.materialList.cards.internal.BaseCardItemView;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.DevicesStatus;
import com.renbenix.mainapp.hong.R;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.CirclePageIndicator;

public class CustomViewPagerCardView extends BaseCardItemView<CustomViewPagerCard> {

	private ViewPager pager;
	private TextView title;
	private TextView subTitle;

	private CustomViewPagerCard card;

	public CustomViewPagerCardView(Context context) {
		super(context);
	}

	public CustomViewPagerCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomViewPagerCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void build(CustomViewPagerCard card) {
		super.build(card);
		this.card = card;
		LogManager.e("build");
		title = (TextView) findViewById(R.id.titleTextView);
		subTitle = (TextView) findViewById(R.id.descriptionTextView);

		// The pager is wired only while the field is still null, so an adapter set on the card
		// after the first build, or a different card's adapter on a rebuild, is not applied; only
		// the texts below are refreshed.
		if (pager == null) {
			pager = (ViewPager) findViewById(R.id.viewpaper);
			if (card.getAdapter() != null) {
				pager.setAdapter(card.getAdapter());
				CirclePageIndicator pageIndicator = (CirclePageIndicator) findViewById(R.id.pager_indicator);
				pageIndicator.setViewPager(pager);
				// A listener is attached only when an adapter was present, because this check sits
				// inside the adapter branch.
				if (card.getListener() != null) {
					pageIndicator.setOnPageChangeListener(card.getListener());
				}
			}
		}
		// Passes null to reuse the bus handler for the first fill; the handler never reads its
		// event argument.
		onNotifyDataSetChanged(null);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		CustomBusProvider.register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		CustomBusProvider.unregister(this);
	}
	
	@Subscribe
	public void onNotifyDataSetChanged(DevicesStatus event) {
		// 判断title为空
		if (!TextUtils.isEmpty(card.getTitle())) {
			// An empty title is skipped, so the view keeps whatever text the layout or an earlier
			// build left there.
			title.setText(card.getTitle());
		}
		// 判断subTitle为空
		if (TextUtils.isEmpty(card.getSubTitle())) {
			// An empty or null subtitle hides the description view as GONE, so it also takes no
			// space in the card.
			subTitle.setVisibility(View.GONE);
		} else {
			subTitle.setVisibility(View.VISIBLE);
			subTitle.setText(card.getSubTitle());
		}
	}
}

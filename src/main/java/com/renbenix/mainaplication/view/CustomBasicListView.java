/*
 * Card item view that binds a BasicListCard's adapter to a DynamicListView and sizes the list to
 * the full height of its rows, so every row shows inside the card. After build, a data-set
 * observer redoes the height and the empty notice on each change. While attached to a window, the
 * view listens on the event bus for DevicesStatus events, which trigger that change. Events
 * refresh nothing until build has run, since adapter is null before then.
 */
package com.renbenix.mainaplication.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dexafree.materialList.cards.BasicListCard;
import com.dexafree.materialList.cards.internal.BaseTextCardItemView;
import com.callator.sup.common.utl.LogManager;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.DevicesStatus;
import com.renbenix.mainapp.hong.R;
import com.squareup.otto.Subscribe;

public class CustomBasicListView extends BaseTextCardItemView<BasicListCard> {

    private DynamicListView listView;
    private BaseAdapter adapter;

    public CustomBasicListView(Context context) {
        super(context);
    }

    public CustomBasicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBasicListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void build(BasicListCard card) {
        super.build(card);
        adapter = card.getAdapter();
        listView = (DynamicListView) findViewById(R.id.listView);
        //This makes the divider invisible.
        if (!card.isDividerVisible()) {
            listView.setDivider(new ColorDrawable(0x00000000));
        }
        listView.setAdapter(adapter);
        // Registered on the adapter itself, so any notifyDataSetChanged, from the bus handler or
        // elsewhere, resizes the list and shows or hides the notice.
        listView.getAdapter().registerDataSetObserver(new DataSetObserver() {
            public void onChanged() {
                super.onChanged();
                calculateListHeight(listView);
                findViewById(R.id.nonevalue_notice).setVisibility(adapter.getCount() == 0 ? VISIBLE : GONE);
            }
        });
        listView.setOnItemClickListener(card.getOnItemClickListener());
        calculateListHeight(listView);
        if (TextUtils.isEmpty(card.getDescription())) {
            findViewById(R.id.descriptionTextView).setVisibility(GONE);
        } else {
            findViewById(R.id.descriptionTextView).setVisibility(VISIBLE);
        }
        // The empty-state notice is chosen from the count here and again whenever the data changes.
        if (adapter.getCount() == 0) {
            findViewById(R.id.nonevalue_notice).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.nonevalue_notice).setVisibility(GONE);
        }
    }

    /**
     * Calculates the height of the data set in the ListView
     *
     * @param listView ListView to monitor
     */
    private void calculateListHeight(ListView listView) {
        // Sums each row's height, measured with unspecified specs, plus one divider between each
        // pair of rows. For example, three 48 px rows with a 1 px divider give 144 + 2 = 146.
        int totalHeight = 0;
        ListAdapter adapter = listView.getAdapter();

        // Obtains the child items' height
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView inflates a fresh view for every row on each call.
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }

        // Resize the underlying ListView according to the items' height
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Math.max keeps the divider term at 0 for an empty adapter, so the height is 0 rather
        // than minus one divider.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so the view gets bus events only
        // while attached.
        CustomBusProvider.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CustomBusProvider.unregister(this);
    }

    @Subscribe
    public void onNotifyDataSetChanged(DevicesStatus status) {

        LogManager.e("on Event");
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}

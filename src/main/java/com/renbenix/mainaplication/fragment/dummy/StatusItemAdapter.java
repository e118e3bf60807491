/*
 * Feeds a ListView with read-only name and status rows from a ValueBean list, in the same
 * list_item layout the control list uses. updateValue swaps in a whole new list and asks the view
 * to redraw. getView reuses recycled rows and sets only the two texts, leaving the layout's icon
 * as inflated.
 */
package com.renbenix.mainaplication.fragment.dummy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renbenix.mainaplication.util.ValueBean;
import com.renbenix.mainapp.hong.R;

import java.util.List;

/**
 * Read-only rows "name: status" of a running device.
 */
public class StatusItemAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<ValueBean> values;

    public StatusItemAdapter(LayoutInflater inflater, List<ValueBean> values) {
        this.inflater = inflater;
        this.values = values;
    }

    /**
     * The old list is dropped, not merged; the new one must not be null, since getCount reads its
     * size.
     */
    public void updateValue(List<ValueBean> values) {
        this.values = values;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public ValueBean getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow a bean after the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds the inflated layout, so only its texts are overwritten.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item, parent, false);
        }
        ValueBean bean = values.get(position);
        ((TextView) convertView.findViewById(R.id.list_item_tv)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.list_item_sub_tv)).setText(bean.getCurrentStatus());
        return convertView;
    }
}

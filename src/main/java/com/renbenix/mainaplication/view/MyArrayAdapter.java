/*
 * ArrayAdapter for IValues items that picks one of two row layouts per item. Items with a drawable
 * use R.layout.list_item and show the image; others use the layout passed in. Both layouts must
 * contain the textViewID view, which receives getContent.
 */
package com.renbenix.mainaplication.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbenix.mainapp.hong.R;

import java.util.List;

public class MyArrayAdapter<T extends IValues> extends ArrayAdapter<T> {
    private final List<T> objects;
    private final int resourceId;
    private final int textViewID;

    public MyArrayAdapter(Context context, int resource, final int textViewResourceId,
                          List<T> objects) {
        super(context, resource, textViewResourceId, objects);
        this.objects = objects;
        this.resourceId = resource;
        this.textViewID = textViewResourceId;

    }

    @Override
    public int getViewTypeCount() {
        // Two view types, so the list recycles a row only into an item of the same kind.
        // getItemViewType returns 0 for items with a drawable and 1 otherwise.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return objects.get(position).getDrawableImage() != null ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = objects.get(position);

        // A recycled convertView already matches the item's kind because of the view types, so
        // only a fresh row needs its layout chosen.
        if (convertView == null) {
            if (item.getDrawableImage() != null)
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.list_item, parent, false);
            else
                convertView = LayoutInflater.from(getContext()).inflate(
                        resourceId, parent, false);

        }

        if (item.getDrawableImage() != null) {

            ImageView imageview = (ImageView) convertView
                    .findViewById(R.id.list_item_image);
            imageview.setImageDrawable(item.getDrawableImage());
            // A value of -1 means no background resource is applied.
            if (item.getImageBackGroud() != -1)
                imageview.setBackgroundResource(item.getImageBackGroud());
            imageview.setVisibility(View.VISIBLE);
        }
        TextView textView = (TextView) convertView.findViewById(textViewID);
        textView.setText(item.getContent());
        return convertView;
    }
}

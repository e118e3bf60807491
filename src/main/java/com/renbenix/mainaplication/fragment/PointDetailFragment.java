/*
 * Lists the point history held in the JSONArray given to the constructor, one row per element,
 * using the shared list layouts, and sets the action bar title on every resume.
 */
package com.renbenix.mainaplication.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renbenix.mainapp.hong.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * History of the user's points, as answered by users/points_detail: one row per entry, its
 * description and date over its points.
 */
public class PointDetailFragment extends Fragment {

    /**
     * Kept as given and read each time a row is bound, so rows show the array's contents at bind
     * time.
     */
    private final JSONArray details;

    public PointDetailFragment(JSONArray details) {
        this.details = details;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.list, container, false);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The row count is the array length; an empty array gives an empty list.
                return details.length();
            }

            @Override
            public JSONObject getItem(int position) {
                // Each element must be a JSON object; optJSONObject returns null for any other
                // kind of element.
                return details.optJSONObject(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused, and every field is set below, including hiding the
                // image, so nothing from its previous item stays on screen.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.list_item, parent, false);
                }
                JSONObject detail = getItem(position);
                // optString returns a fallback instead of throwing when a key is missing, so a
                // partial entry still yields a row.
                convertView.findViewById(R.id.list_item_image).setVisibility(View.GONE);
                ((TextView) convertView.findViewById(R.id.list_item_tv)).setText(
                        detail.optString("description") + "  " + detail.optString("created_at"));
                ((TextView) convertView.findViewById(R.id.list_item_sub_tv)).setText(detail.optString("points"));
                return convertView;
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        // Set on every resume rather than once, so the title is applied again whenever this screen
        // comes back to the front.
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("积分明细");
    }
}

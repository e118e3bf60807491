/*
 * Builds an expandable list in code whose groups are the help titles and whose single child per
 * group is the answer at the same index, so HelpActivity.titles and HelpActivity.contents must
 * stay the same length and order. Group and answer rows are inflated with the inflater saved in
 * onCreateView and reused through convertView.
 */
package com.renbenix.mainaplication.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbenix.mainaplication.HelpActivity;
import com.renbenix.mainapp.hong.R;

/**
 * Questions and answers: each question of HelpActivity.titles opens its answer from
 * HelpActivity.contents.
 */
public class HelpFragment extends UmengFragment {

	private LayoutInflater inflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept for the adapter, which inflates group and child rows later, outside this call.
		this.inflater = inflater;
		ExpandableListView listView = new ExpandableListView(getActivity());
		// The built-in indicator is removed because each group row draws its own up or down arrow.
		listView.setGroupIndicator(null);
		listView.setAdapter(new HelpAdapter());
		return listView;
	}

	private class HelpAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return HelpActivity.titles.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Exactly one child per question, the answer; getChild and getChildView index contents
			// by the group position alone.
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return HelpActivity.titles.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return HelpActivity.contents.get(groupPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return groupPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is, with only its text and arrow set again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.expand_list_group_text, parent, false);
			}
			((TextView) convertView.findViewById(R.id.list_item_tv)).setText(HelpActivity.titles.get(groupPosition));
			((ImageView) convertView.findViewById(R.id.arrow)).setImageResource(
					isExpanded ? R.drawable.help_arrow_up : R.drawable.help_arrow_down);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.expand_list_item_text, parent, false);
			}
			((TextView) convertView.findViewById(R.id.list_item_tv)).setText(HelpActivity.contents.get(groupPosition));
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Answers are read only, so tapping one does nothing.
			return false;
		}
	}
}

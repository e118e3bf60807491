/*
 * Lists the appliances bound to one device, selected by that device's MAC, and lets the button on
 * each row delete its appliance. The list is queried from ElericApliaceDB on every resume and a
 * new adapter is set, so changes made elsewhere show when the fragment returns. Each row button
 * carries its position as a tag; the adapter's click handler reads the position back, deletes the
 * record by id, removes it from the in-memory list and refreshes the view. The empty view shows a
 * hint when the device has no appliances.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainapp.hong.R;

import java.util.List;

public class AplaceItemFragment extends UmengFragment implements AdapterView.OnItemClickListener{
	private MyAdatper mAdapter;
	private AbsListView mListView;
	private List<ElericApliace> apliaces;
	private LayoutInflater inflater;
	private ElericApliaceDB mDB;
	private final DeviceObjs obj;
	private View addBtn;

	/**
	 * The device is fixed at construction; its MAC decides which appliances are listed.
	 */
	public AplaceItemFragment(DeviceObjs obj) {
		this.obj = obj;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.config_list, container, false);
		addBtn = view.findViewById(R.id.layout_item_add);
		// Set the adapter
		mListView = (AbsListView) view.findViewById(android.R.id.list);
		mListView.setAdapter(mAdapter);
		// Set OnItemClickListener so we can be notified on item clicks
		mListView.setOnItemClickListener(this);
		setEmptyText();
		addBtn.setOnClickListener(this);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Uses the shared database instance rather than opening a new one per fragment.
		mDB= ElericApliaceDB.getInstance();
		inflater = LayoutInflater.from(activity);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-queries and replaces the adapter on each resume, so the list always matches the
		// database after returning from another screen.
		apliaces = mDB.selectByDevice(obj.getMac());
		mAdapter = new MyAdatper();
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Shows a hint in the list's empty view when no appliance has been added.
	 */
	private void setEmptyText() {
		View emptyView = mListView.getEmptyView();

		if (emptyView instanceof TextView) {
			((TextView) emptyView).setText("没有添加家电，请点击添加按钮添加家电");
		}
	}
	class ViewHolder{
		ImageView imgView;
		TextView title;
		TextView subTitle;
		Button btn;
	}

	private class MyAdatper extends BaseAdapter implements View.OnClickListener{

		@Override
		public int getCount() {
			return apliaces.size();
		}

		@Override
		public Object getItem(int position) {
			return apliaces.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(null == convertView){
				convertView = inflater.inflate(R.layout.device_list_item, parent,false);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.textViewTitle);
				holder.subTitle = (TextView) convertView.findViewById(R.id.textViewSubTitle);
				holder.imgView = (ImageView) convertView.findViewById(R.id.imageView1);
				holder.btn = (Button) convertView.findViewById(R.id.button1);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			ElericApliace elericApliace = apliaces.get(position);
			holder.title.setText(elericApliace.getName());
			holder.subTitle.setText(elericApliace.getRoom());
			holder.imgView.setImageDrawable(elericApliace.getImage());
			holder.btn.setOnClickListener(this);
			// The tag is set on every bind because a recycled row can show a different position
			// than when it was created.
			holder.btn.setTag(position);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			// The tag was stored as a boxed Integer, so it is turned back into an int through its
			// string form.
			int positon = Integer.valueOf(v.getTag().toString());
			// Guards against a tag left on a row from before the list shrank, such as right after
			// another deletion.
			if(positon < apliaces.size()){
				ElericApliace apliace = apliaces.get(positon);
				// Deletes the database record first, then the matching list entry, then redraws so
				// the row disappears.
				mDB.deleteByID(apliace.getId());
				apliaces.remove(positon);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == addBtn.getId()){
		}
	}

}

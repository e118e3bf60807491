/*
 * Shows the stored scenes in a grid, runs one when it is tapped, and shows the progress text it
 * reports in a notice bar. The scene list is loaded from ScenesDB on attach and reloaded on each
 * resume. The adapter reads the mScenens field directly, so swapping the list and notifying is
 * enough to refresh the grid. A tap shows the notice through the handler, then each info callback
 * posts its text, and an info type of 1 schedules the notice to hide after three seconds. A long
 * press or the add menu opens SetSceneActivity with an "id" extra, which is either the scene's id
 * or the name returned by the add dialog.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.SetSceneActivity;
import com.renbenix.mainaplication.db.ScenesDB;
import com.renbenix.mainaplication.db.models.Scenes;
import com.renbenix.mainaplication.inf.IOnSelectAction;
import com.renbenix.mainaplication.inf.onInfoBack;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ModeImage;
import com.renbenix.mainapp.hong.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class AllSceneFragment extends UmengFragment{
	@Override
	public String getStringTag() {
		return "情景模式";
	}

	/**
	 * Kept from onAttach because the adapter inflates its grid cells outside onCreateView.
	 */
	private LayoutInflater inflater;
	private List<Scenes> mScenens;
	private ScenesDB mDB;
	private MyAdapter adapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mDB = new ScenesDB(activity);
		mScenens = mDB.selectAll();
		inflater = LayoutInflater.from(activity);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume so scenes added or edited in SetSceneActivity appear on return;
		// adapter is already set because onActivityCreated runs before onResume.
		mScenens = mDB.selectAll();
		adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
				@Nullable ViewGroup container,
				@Nullable Bundle savedInstanceState) {
		View v =inflater.inflate(R.layout.fragment_allscene, null);
		// Without this the fragment's onCreateOptionsMenu is not called and the add button never
		// appears.
		setHasOptionsMenu(true);
		
		return v;
	}
	private LinearLayout noticLayout;
	private TextView info;
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		GridView gridView = (GridView) getView().findViewById(R.id.gridView1);
		noticLayout = (LinearLayout) getView().findViewById(R.id.status_notice);
		info = (TextView) getView().findViewById(R.id.textview);
		adapter = new MyAdapter();
		gridView.setAdapter(adapter);
		gridView.setFocusable(true);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogManager.e("onClick " + position);
				// Shows the notice, then drops any pending hide (what 2) left by an earlier scene
				// run, so an old three-second timer cannot hide the notice for this run.
				h.sendEmptyMessage(1);
				h.removeMessages(2);
				mScenens.get(position).excute(new onInfoBack() {
					
					@Override
					public void onInfoBacked(String infocontent, int infotype) {
						// Only type 1 schedules the hide, 3000 ms later; other types leave the
						// notice visible.
						if(infotype == 1){
							h.sendEmptyMessageDelayed(2, 3000);
						}
						// A new Message has what 0, so the handler treats it as the text update
						// and copies the "info" string into the notice text view.
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("info", infocontent);
						msg.setData(bundle);
						h.sendMessage(msg);
					}
				});
				
			}
		});
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent();
				i.setClass(getActivity(), SetSceneActivity.class);
				// The scene's id lets SetSceneActivity open this scene for editing.
				i.putExtra("id", mScenens.get(position).getId());
				
				startActivity(i);
				return true;
			}
		});
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.sigle_add_btn, menu);
		super.onCreateOptionsMenu(menu, inflater);
		LogManager.e("");
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.menu_add){
			DialogInfo.showAddScene(getActivity(), new IOnSelectAction() {
				
				@Override
				public void onSelectAction(String info, String name) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), SetSceneActivity.class);
					intent.putExtra("id", name);
					startActivity(intent);
				}
			});
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private class ViewHolder{
		private TextView title;
		private ImageView image;
	}
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mScenens.size();
		}

		@Override
		public Object getItem(int position) {
			return mScenens.get(position);
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Scenes scenes = mScenens.get(position);
			ViewHolder holder;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.scene_grid, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.title = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Maps the scene's stored image id through ModeImage to its large icon resource.
			holder.image.setImageResource(ModeImage.valueOf(scenes.getImageID()).bigImageId);
			holder.title.setText(scenes.getName());
			return convertView;
		}
	}
	/**
	 * All notice updates go through this handler so they run on the main thread, including those
	 * posted from the scene callback.
	 */
	private final Handler h = new MyHandler(this);
	static class MyHandler extends Handler{
		/**
		 * A weak reference keeps queued or delayed messages from holding the fragment alive.
		 */
		final WeakReference<AllSceneFragment> mFragment;
		MyHandler(AllSceneFragment activity){
			mFragment = new WeakReference<AllSceneFragment>(activity);
		}
		@Override
		public void dispatchMessage(Message msg) {
			// Once the fragment has been collected, messages are dropped instead of touching its
			// views.
			AllSceneFragment fragment = mFragment.get();
			if (fragment == null) {
				return;
			}
			// what 0 sets the notice text, 1 shows the notice bar, 2 hides it; any other code is
			// ignored.
			switch (msg.what) {
			case 0:
				fragment.info.setText(msg.getData().getString("info"));
				break;
			case 1:
				fragment.noticLayout.setVisibility(View.VISIBLE);
				break;
			case 2:
				fragment.noticLayout.setVisibility(View.GONE);
				break;
			}
		}
	}
}

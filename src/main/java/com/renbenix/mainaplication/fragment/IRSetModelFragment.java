/*
 * Lists the IR remote models the server returns for one brand, category and transmission type, and
 * lets the user either tap a model or run an auto test that offers each model in turn. Both routes
 * end in loadValue, which fetches that model's command signals, renames them through commandMap
 * and opens IRTestFragment. SendHandler runs the auto test and shares mList, mPosition,
 * currentHolder and handler with this class. onCreateView must run first: it creates the adapter
 * that initData's callback refreshes and stores the inflater that Holder needs.
 */
package com.renbenix.mainaplication.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.models.DeviceCommandObj;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.fragment.dummy.ModelData;
import com.renbenix.mainaplication.net.IRValue;
import com.renbenix.mainaplication.util.CommandKey;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainapp.hong.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IRSetModelFragment extends UmengFragment {

	/**
	 * category, transType and brand are the query for IRValue.getModels, and brand plus category
	 * also forms the action bar title.
	 */
	private final String category;
	private final String transType;
	private final String brand;
	/**
	 * SendHandler casts this to IRDevices to transmit each model's openData, and loadValue passes
	 * it on to IRTestFragment.
	 */
	final DeviceObjs objs;
	/**
	 * Its id becomes the device MAC of every loaded command, and its onClick is the fallback when
	 * the user finds no matching model.
	 */
	private final ElericApliace apliace;

	/**
	 * Maps the command names the server sends to this app's command keys; loadValue keeps a name
	 * unchanged when it has no entry here.
	 */
	private static final HashMap<String,String> commandMap = new HashMap<>();

	static {
		//空调静调码与后台对应表
		for (int i = 16; i < 31; i++) {
			// Covers set points 16 through 30 inclusive, one key per temperature for heating and
			// one for cooling.
			commandMap.put("COMMAND_HF_AC_HEATING_"+i, CommandKey.getFinalACCODE(true, i));
			commandMap.put("COMMAND_HF_AC_REFRIGERATION_"+i,CommandKey.getFinalACCODE(false, i));
		}
		commandMap.put("COMMAND_HF_AC_SWEPT_WIND", "AC_AUTO_SWIFT");
		commandMap.put("COMMAND_HF_AC_INCREASE_SPEED", "AC_HIGH_WIND");
		commandMap.put("COMMAND_HF_AC_LOWER_SPEED", "AC_LOW_WIND");
		commandMap.put("COMMAND_HF_AC_REFRIGERATION_INCREASE_TEMPERATURE", "AC_MODE_COLD");
		commandMap.put("", "AC_MEDIUM_WIND");
		commandMap.put("", "AC_MODE_DRY");
		commandMap.put("COMMAND_HF_AC_SLEEP_MODE", "AC_SOTP_SWIFT");
		commandMap.put("COMMAND_HF_AC_HEATING_LOWER_TEMPERATURE", "AC_MODE_HOT");
		commandMap.put("COMMAND_HF_AC_SEND_WIND", "AC_MODE_WIND");
		commandMap.put("COMMAND_HF_CLOSE_AC", "AC_POWER_DOWN");
		commandMap.put("COMMAND_HF_AC_INCREASE_TIMER", "AC_TIMER");
		commandMap.put("COMMAND_HF_AC_SLEEP_MODE", "AC_SLEEP");
		commandMap.put("", "AC_POWER_UP");

		//电视键对照表
		commandMap.put("COMMAND_HF_CT_NUM0", "TV_CHANNEL_0");
		commandMap.put("COMMAND_HF_CT_NUM1", "TV_CHANNEL_1");
		commandMap.put("COMMAND_HF_CT_NUM2", "TV_CHANNEL_2");
		commandMap.put("COMMAND_HF_CT_NUM3", "TV_CHANNEL_3");
		commandMap.put("COMMAND_HF_CT_NUM4", "TV_CHANNEL_4");
		commandMap.put("COMMAND_HF_CT_NUM5", "TV_CHANNEL_5");
		commandMap.put("COMMAND_HF_CT_NUM6", "TV_CHANNEL_6");
		commandMap.put("COMMAND_HF_CT_NUM7", "TV_CHANNEL_7");
		commandMap.put("COMMAND_HF_CT_NUM8", "TV_CHANNEL_8");
		commandMap.put("COMMAND_HF_CT_NUM9", "TV_CHANNEL_9");
		commandMap.put("COMMAND_HF_OPEN_CT", "TV_OPEN");
		commandMap.put("COMMAND_HF_CLOSE_CT", "TV_CLOSE");
		commandMap.put("COMMAND_HF_CT_OPEN_SILENT", "TV_SLIENT");
		commandMap.put("COMMAND_HF_CT_UP_VOLUME", "TV_VOLUME_ADD");
		commandMap.put("COMMAND_HF_CT_DOWN_VOLUME", "TV_VOLUME_REDUCE");
		commandMap.put("COMMAND_HF_CT_UP_CHANNEL", "TV_CHANNEL_ADD");
		commandMap.put("COMMAND_HF_CT_DOWN_CHANNEL", "TV_CHANNEL_REDUCE");
		commandMap.put("COMMAND_HF_BOX_BACK", "TV_BACK_WATCH");
		commandMap.put("", "TV_NUMBERS");
		commandMap.put("", "TV_MENU");
		commandMap.put("COMMAND_HF_CT_UP", "TV_UP");
		commandMap.put("COMMAND_HF_CT_DOWN", "TV_DOWN");
		commandMap.put("COMMAND_HF_CT_LEFT", "TV_LEFT");
		commandMap.put("COMMAND_HF_CT_RIGHT", "TV_RIGHT");
		commandMap.put("COMMAND_HF_CT_OK", "TV_OK");
		commandMap.put("COMMAND_HF_CT_HOME", "TV_EXIT");
		commandMap.put("COMMAND_HF_CT_TV_MODE", "TV_AV");
		commandMap.put("", "TV_SET");
		commandMap.put("", "TV_LOVELY");
		commandMap.put("", "TV_SOUNDTRACK");
		commandMap.put("", "TV_SUBTITLES");
		commandMap.put("", "TV_STAND");
		commandMap.put("", "TV_CUSTOM_1");
		commandMap.put("", "TV_CUSTOM_2");
		commandMap.put("", "TV_CUSTOM_3");

	}

	/**
	 * SendHandler and both listeners use the literals 123 and 124, so these message codes must
	 * keep the same values.
	 */
	private final int ShowAutoConfigValue = 123;

	private final int autoUpdateValue = 124;

	public IRSetModelFragment(String category, String transType, String brand, DeviceObjs objs, ElericApliace apliace) {
		this.category = category;
		this.transType = transType;
		this.brand = brand;
		this.objs = objs;
		this.apliace = apliace;
	}

	@Bind(R.id.listviewf)
	ListView listviewf;
	private Myadapter myadapter;

	private LayoutInflater inflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_irbrands, null);
		ButterKnife.bind(this, v);
		myadapter = new Myadapter();
		listviewf.setAdapter(myadapter);
		listviewf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions match mList indexes because the adapter's count is mList.size(), so a
				// tap loads that model's commands directly.
				String valueid = String.valueOf(mList.get(position).id);
				loadValue(valueid);
			}
		});
		// Holder inflates its dialog view from this inflater, so no Holder may be created before
		// onCreateView.
		this.inflater = inflater;
		setHasOptionsMenu(true);
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the model list and the choice dialog are fetched and shown again
		// each time the fragment comes back into view.
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(brand + category);
	}

	public void initData() {
		IRValue.getModels(transType, category, brand, new IOnRequsetDone<JSONArray>() {
			@Override
			public void OnRequsetDone(boolean mode, JSONArray jsonArray, JSONObject errormesg) {
				// Cleared first so that a repeated load replaces the list rather than appending to
				// it.
				mList.clear();
				try {
					for (int i = 0; i < jsonArray.length(); i++) {
						ModelData data = ModelData.fromJson(jsonArray.getJSONObject(i));
						// Entries that ModelData.fromJson returns as null are dropped, so list
						// positions count only valid models.
						if (data != null) {
							mList.add(data);
						}
					}
					myadapter.notifyDataSetChanged();
					// One button only sets isDerectSelectModel and leaves the user to pick from
					// the list; the other clears it and shows the pre-test notice that starts the
					// auto test.
					DialogInfo.showTwoBtnDialog(getString(R.string.notice),
							getString(R.string.do_you_know) + category + getString(R.string.mode_if_you_know_click_in_list_or_will_auto_test),
							getActivity(), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									isDerectSelectModel =true;
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									isDerectSelectModel = false;
									showBeforeCongfigNotice();
								}
							}, getString(R.string.do_not_know), getString(R.string.know));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.ir_re_autotest, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Retest restarts the loop from mPosition as it stands; SendHandler resets it to 0 only
		// after a run passes the last model.
		if (item.getItemId() == R.id.menu_retest) {
			showBeforeCongfigNotice();
		} else if (item.getItemId() == R.id.menu_notype) {
			// No matching model: after the toast, control passes to apliace.onClick and this
			// activity closes.
			DialogInfo.ShowToast(getString(R.string.learn_ir_notice));
			apliace.onClick(getActivity());
			getActivity().finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}

	private boolean isDerectSelectModel;

	private void showBeforeCongfigNotice() {
		DialogInfo.showOneBtnDialog(getActivity(), getString(R.string.before_config_notice), getString(R.string.notice), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Starts the auto test: message 123 makes SendHandler show the model at mPosition.
				handler.sendEmptyMessage(ShowAutoConfigValue);
			}
		});
	}

	/**
	 * Models from the last getModels response, read by the adapter, the item click and
	 * SendHandler's auto test.
	 */
	final List<ModelData> mList = new ArrayList<>();

	/**
	 * Shows one row per mList entry with its model name; getView inflates a new row on each call.
	 */
	private class Myadapter extends BaseAdapter {

		private final LayoutInflater inflater = LayoutInflater.from(getActivity());

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = inflater.inflate(R.layout.brand_list_item_text, parent, false);
			TextView tv = (TextView) v.findViewById(R.id.list_item_tv);
			tv.setText(mList.get(position).modelName);
			return v;
		}
	}

	/**
	 * Index in mList of the model the auto test is showing; SendHandler advances it after each
	 * countdown and resets it at the end.
	 */
	int mPosition = 0;

	/**
	 * Created together with the fragment, so it uses the Looper of the constructing thread, and
	 * every auto-test message runs on that thread.
	 */
	final Handler handler = new SendHandler(this);
	/**
	 * Dialog state for the model now under test; each 123 message replaces it, and the countdown
	 * and the confirm button read it.
	 */
	Holder currentHolder;

	/**
	 * 根据型号拉取指令
	 *
	 * @param id 型号id
	 */
	final void loadValue(final String id) {
		// Only a successful response (mode true) is handled; on failure nothing happens and the
		// user stays on this screen.
		IRValue.getValues(id, new IOnRequsetDone<JSONArray>() {
			@Override
			public void OnRequsetDone(boolean mode, JSONArray o, JSONObject errormesg) {
				if (mode) {
					try {
						List<DeviceCommandObj> commandObjs = new ArrayList<>();
						for (int i = 0; i < o.length(); i++) {
							JSONObject object = o.getJSONObject(i);
							DeviceCommandObj commandObj = new DeviceCommandObj();
							// An entry missing "signal" or "name" throws JSONException, which
							// abandons the whole model and skips the navigation below.
							commandObj.setCommanddata(object.getString("signal"));
							String Name = object.getString("name");
							String realName ;
							if(commandMap.containsKey(Name)){
								realName = commandMap.get(Name);
							}else{
								// Unknown names are kept as sent and reported through
								// MobclickAgent and LogManager.
								realName = Name;
								MobclickAgent.onEvent(getActivity(),"errorcommandname",Name);
								LogManager.e(Name);
							}
							commandObj.setCommandName(realName);
							commandObj.setDeviceMac(apliace.getId());
							// Ids are the entry's index as a string: the first command gets "0",
							// the second "1".
							commandObj.setId("" + i);
							commandObjs.add(commandObj);
						}

						// Passes the built command list to the test screen, which replaces this
						// fragment through the host UmengActivity.
						IRTestFragment testFragment = new IRTestFragment(apliace , objs, commandObjs);
						((UmengActivity)getActivity()).changeFragmentBack(testFragment);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * The view and its widgets are inflated when a Holder is constructed, and count tracks
	 * countdown ticks starting from 0.
	 */
	class Holder {
		final View v = IRSetModelFragment.this.inflater.inflate(R.layout.ir_send_waiting, null);
		final Button button = (Button) v.findViewById(R.id.btn_confirm);
		final TextView title = (TextView) v.findViewById(R.id.title);
		final TextView tipValue = (TextView) v.findViewById(R.id.tipTextView);
		ModelData data;
		int count;

		public Holder() {
		}

		/**
		 * Stores the model so that SendHandler can read its openData and the confirm button can
		 * read its id.
		 */
		public void bindValue(ModelData data) {
			this.data = data;
			title.setText(data.modelName);
		}
	}


}

/*
 * Drives an air-conditioner remote page with a grid of modes and temperature up/down buttons. Each
 * key is sent only if the device has a command for it, checked with isContainCommand. modePositon
 * is shared by the click handler and the grid adapter: clicking mode advances it, and the adapter
 * highlights that entry. The heat mode keeps its own setpoint, and every other mode shares a
 * second one. Clicks the fragment does not handle go to the superclass.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.util.CommandKey;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;
import java.util.List;

public class HFControlACFragment extends HFControlModelFragment{
	

	private ImageButton tempDown;

	private TextView tvDegree;

	private Button mode;

	private ImageButton tempUp;

	/**
	 * Index into listACPanBean of the current mode. Index 0 (Heat) selects the heating setpoint,
	 * and any other index selects the cooling one.
	 */
	private int modePositon;

	private LayoutInflater inflater;

	/**
	 * Two separate setpoints, both starting at 24. They are bounded only by which temperature
	 * codes the device has, not by a fixed range.
	 */
	private int HEATINGTEMP = 24;
	private int REFRIGERATIONTEMP = 24;
	

	public HFControlACFragment(ElericApliace mDeviceObjs)
	{
		super(mDeviceObjs); 
	}

	@Override
	public void onAttach(Activity activity) {  
		super.onAttach(activity);
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.hf_controler_ac, null);

		mode = (Button) v.findViewById(R.id.ac_control_mode);		

		tempUp = (ImageButton) v.findViewById(R.id.temp_up);
		tempDown = (ImageButton) v.findViewById(R.id.temp_lower);

		tvDegree= (TextView) v.findViewById(R.id.textView6);

		initACPan(v);
		// the mode starts at Cold: show the setpoint its keys start from
		tvDegree.setText(REFRIGERATIONTEMP + "");


		return v;
	}

	@Override
	public void onResume() {
		super.onResume();


	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	} 
	private TextView tvTimeHour;
	private TextView tvTimeMinu;
	private TextView tvTimeMaohao;
	private TextView tvDegree1;

	/**
	 * The mode list must be built before the adapter is attached, because getCount and getView
	 * read it.
	 */
	private void initACPan(View root) {
		tvTimeHour = (TextView) root.findViewById(R.id.textView2);
		tvTimeMinu = (TextView) root.findViewById(R.id.textView4);
		tvTimeMaohao = (TextView) root.findViewById(R.id.textView3);
		initPanBen();
		GridView gv = (GridView) root.findViewById(R.id.gv);
		adapter=new	PanAdapter();
		gv.setAdapter(adapter);
		this.setView((ViewGroup)root );




	}


	@Override
	public void onClick(View v) {
		if (v.getId() == mode.getId()) {

			// Tries each following mode once, wrapping around, and sends the first one the device
			// supports. Example starting at 1 (Cold) with 5 modes: it tries Auto, Dry, Fan, Heat,
			// then Cold again. If none is supported, the toast appears and modePositon is back
			// where it started.
			for(int i=0;i<listACPanBean.size();i++){
				modePositon++;
				modePositon %= listACPanBean.size();
				if (isContainCommand(listACPanBean.get(modePositon).mTag)) {
					sendCommand(listACPanBean.get(modePositon).mTag); 
					adapter.notifyDataSetChanged();
					return;
				}
			} 
			DialogInfo.ShowToast("error no avalibe toast");

		}else if (v.getId() == tempDown.getId()) {//减温度
			if (modePositon == 0) {       //heating
				int taget=HEATINGTEMP- 1;
				// The setpoint moves only if the code for the target temperature exists. For
				// example, at 24 a press on down asks for 23; if that code is missing, the value
				// stays 24 and nothing is sent.
				if (isContainCommand(CommandKey.getFinalACCODE(true, taget))) {
					HEATINGTEMP--; 
					sendCommand(CommandKey.getFinalACCODE(true, taget));	
				}
				// The display is refreshed either way, so it always shows the stored setpoint.
				tvDegree.setText(HEATINGTEMP + "");
			} else {
				int taget=REFRIGERATIONTEMP- 1;
				if (isContainCommand(CommandKey.getFinalACCODE(false, taget))) {
					REFRIGERATIONTEMP--;
					sendCommand(CommandKey.getFinalACCODE(false, taget));	
				}
				tvDegree.setText(REFRIGERATIONTEMP + "");
			}

		} else if (v.getId() == tempUp.getId()) {//加温度
			LogManager.e("temp up c lick");
			if (modePositon == 0) {  //heating 	 
				int taget=HEATINGTEMP+ 1;
				if (isContainCommand(CommandKey.getFinalACCODE(true, taget))) {
					HEATINGTEMP++;   
					sendCommand(CommandKey.getFinalACCODE(true, taget));	
				}
				tvDegree.setText(HEATINGTEMP + "");
			} else {
				int taget=REFRIGERATIONTEMP+ 1;
				if (isContainCommand(CommandKey.getFinalACCODE(false, taget))) {
					REFRIGERATIONTEMP++;   
					sendCommand(CommandKey.getFinalACCODE(false, taget));	
				}
				tvDegree.setText(REFRIGERATIONTEMP + ""); 

			}


		} else {
			super.onClick(v);
		}

	}

	/**
	 * List order defines modePositon, and the heating check relies on Heat being at index 0.
	 */
	List<ACPanBean> listACPanBean;
	private void initPanBen() { 
		listACPanBean=new ArrayList<ACPanBean>();

		ACPanBean acHostWing = new ACPanBean("Heat",
				R.drawable.ac_item_heat,R.drawable.ac_item_heat_1,
				"AC_MODE_HOT");
		ACPanBean acHostCold = new ACPanBean("Cold",
				R.drawable.ac_item_cold,R.drawable.ac_item_cold_1,
				"AC_MODE_COLD");
		// Cold (index 1) is the starting mode, matching the setpoint shown in onCreateView.
		modePositon=1;
		ACPanBean acHostAuto = new ACPanBean("Auto",
				R.drawable.ac_item_auto,R.drawable.ac_item_auto_1,
				"AC_MODE_AUTO");
		ACPanBean acHostDry = new ACPanBean("Dry",
				R.drawable.ac_item_dry,R.drawable.ac_item_dry_1, 
				"AC_MODE_DRY");
		ACPanBean acHostFan = new ACPanBean("Fan", 
				R.drawable.ac_item_fan,R.drawable.ac_item_fan_1,
				"AC_MODE_WIND");

		listACPanBean.add(acHostWing);
		listACPanBean.add(acHostCold);
		listACPanBean.add(acHostAuto);
		listACPanBean.add(acHostDry);
		listACPanBean.add(acHostFan);
		 

	}

	/**
	 * A grid entry; index 0 of colors and drawables is the unselected look, and index 1 is the
	 * selected look.
	 */
	class ACPanBean {
		public final int[] colors = { Color.rgb(0xb9, 0xa5, 0xc2),
				Color.rgb(0xc0, 0x57, 0xff)};
		public final int[] drawables = new int[2];
		public String text = "";

		public final String mTag;

		public ACPanBean(String text, int drawables1,int drawables2,String tag) {
			this.drawables[0] = drawables1;
			this.drawables[1] = drawables2;
			this.text = text;
			mTag = tag;
		}
	}

	
	private BaseAdapter adapter;
	class PanAdapter extends BaseAdapter {


		public PanAdapter() {
			super();
			// Fills the shared inflater from the activity. The adapter is built during
			// onCreateView, while getActivity() is non-null.
			if (inflater == null) {
				inflater = LayoutInflater.from(getActivity());
			}
		}

		@Override
		public int getCount() { 
			return listACPanBean.size();
		}

		@Override
		public Object getItem(int position) { 
			return listACPanBean.get(position);
		}

		@Override
		public long getItemId(int position) { 
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) { 
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.list_item_image_text, null);
			}
			ImageView liImageView = (ImageView) convertView
					.findViewById(R.id.list_item_image);
			TextView liTextView = (TextView) convertView
					.findViewById(R.id.list_item_text);

			ACPanBean acPanBean = listACPanBean.get(position);


			int colorsIndex=0;
			// Both the color and the image are set on every call, so a recycled view does not keep
			// a stale highlight.
			if (position == modePositon) { 
				colorsIndex=1;
			}
			liTextView.setText(acPanBean.text);
			liTextView.setTextColor(acPanBean.colors[colorsIndex]);
			liImageView.setImageResource(acPanBean.drawables[colorsIndex]);

			return convertView;
		}


	}

}

/*
 * Shows one appliance's details as cards: a header card with its room, name and online status,
 * followed by any cards the appliance supplies itself. The card list is rebuilt from scratch on
 * every resume. Editing through the menu saves the new name or room and then calls onResume
 * directly to redraw. Online state comes from ThirdPartDeviceManager looking up the appliance's
 * MAC, and when the connected device is a multi-switch or IR device, tapping the header opens
 * DevicesActivity for that MAC.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dexafree.materialList.model.Card;
import com.dexafree.materialList.view.MaterialListView;
import com.callator.sup.common.utl.StringUtil;
import com.renbenix.mainaplication.DevicesActivity;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.inf.IRDevices;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.ApliaceBuilder;
import com.renbenix.mainaplication.view.Values;
import com.renbenix.mainaplication.view.cards.CustomInfoCard;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;

public class ApliaceInfoFragment extends UmengFragment{
	private final ElericApliace apliace;
	private MaterialListView materialListView;
	private String mac;
	/**
	 * The MAC is captured once at construction, and the menu flag is set here so the menu
	 * callbacks below are called.
	 */
	public ApliaceInfoFragment(ElericApliace apliace) {
		this.apliace = apliace;
		mac = apliace.getMac();
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_apliace_info, null);
		materialListView = (MaterialListView) v.findViewById(R.id.material_listview);
		return v;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Clearing first keeps repeated resumes, including the one triggered after an edit, from
		// duplicating cards.
		materialListView.clear();
		CustomInfoCard infoCard = new CustomInfoCard(getActivity());
		infoCard.setLocation(apliace.getRoom());
		infoCard.setTitle(apliace.getName());
		DeviceObjs deviceObjs = ThirdPartDeviceManager.getInstance().getConnectDevice(mac);
		if(deviceObjs != null){
			infoCard.setDescrbtion(deviceObjs.getName() + " \t " + getString(R.string.online) + "\n设备ID:" + deviceObjs.getMac());
			// isAssignableFrom is true when the device class implements either interface, so only
			// those device kinds get a clickable header.
			if(IMulitiISwitchDevice.class.isAssignableFrom(deviceObjs.getDeviceType().getDeviceClassInfo()) ||
					IRDevices.class.isAssignableFrom(deviceObjs.getDeviceType().getDeviceClassInfo())){
				infoCard.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent();
						i.setClass(getActivity(), DevicesActivity.class);
						i.putExtra("mac", mac);
						startActivity(i);
					}
				});
			}
		}else{
			// With no connected device, the card falls back to the appliance's own stored
			// description plus the offline label.
			infoCard.setDescrbtion(apliace.getDescrbtion() + " \t " + getString(R.string.offline));
		}
		materialListView.add(infoCard);
		ArrayList<Card> customCards = apliace.getCustomCard(getActivity(), getChildFragmentManager());
		if(customCards != null){
			materialListView.addAll(customCards);
		}
		// Sets the action bar title to the appliance name, casting the host to UmengActivity to
		// reach its support action bar.
		if(((UmengActivity)getActivity()).getSupportActionBar() != null && apliace != null)
			((UmengActivity)getActivity()).getSupportActionBar().setTitle(apliace.getName());
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_edit, menu);
		// Lets the appliance add its own menu items after the shared edit item.
		apliace.onCreateOptionsMenu(menu,inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The appliance sees every selected item first, including edit; the return value comes
		// from the superclass.
		apliace.onOptionsItemSelected(item, getActivity());
		if(item.getItemId() == R.id.menu_edit){
			ApliaceBuilder.getInstance().builderConfig(getActivity(), new ApliaceBuilder.SetRoomAndDeviceNamesListen() {
				
				@Override
				public void onSetRoomAndDeviceName(String roomName, Values deviceName) {
				// Blank values leave the current name or room unchanged, so the dialog can change
				// just one of them.
				if(!StringUtil.isEmpty(deviceName.content))
					apliace.setName(deviceName.content);
				if(!StringUtil.isEmpty(roomName))
					apliace.setRoom(roomName);
				apliace.save();
				onResume();
				}
			});
		}
		return super.onOptionsItemSelected(item);
	}
}

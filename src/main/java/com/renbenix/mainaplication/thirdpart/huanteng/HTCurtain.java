/*
 * Drives a networked curtain motor through HuantengUtils. Commands such as open, close, stop and
 * move to a percent go out as asynchronous requests. On success each command sets the cached
 * status and starts refreshSelf. queryStatus polls the generic mode: while the motor reports it is
 * busy, it marks isProcessing and polls again every second. Once the motor is idle it stores the
 * scaled open percent. isProcessing stops a second polling loop from starting while one is
 * running, and it is also what isRuning reports. The control card wires its buttons straight to
 * these commands.
 */
package com.renbenix.mainaplication.thirdpart.huanteng;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dexafree.materialList.model.Card;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.CurtainApliace;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.inf.ICurtain;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.ApliaceBuilder;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.view.ElericImage;
import com.renbenix.mainaplication.view.cards.CustomViewCard;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HTCurtain extends HTDevices implements ICurtain {

	public HTCurtain(String mac) {
		super(mac);
	}

	public HTCurtain(String mac, JSONObject jsonObject) {
		// An empty ip string and the curtain controller type are passed to the superclass.
		super(mac, "", DeviceTypes.TALLETRO_CURTAIN_CONTROLLER);
		// the id must be known before the first status refresh
		id = mac.substring(1);
		refreshStatus(jsonObject);
	}
	
	@Override
	public void refreshStatus(JSONObject jsonObject) {
		// The superclass first updates the connection flag and name, then the motor position is
		// queried.
		super.refreshStatus(jsonObject);
		refreshSelf();
	}
	
	private void refreshSelf(){
		// While a polling loop is active it will report the final position itself, so no second
		// query is started.
		if(isProcessing){
			return;
		}
		queryStatus();
	}

	private void queryStatus(){
		HuantengUtils.getGenericMode(id, new IOnRequsetDone<JSONObject>() {

			@Override
			public void OnRequsetDone(boolean mode, JSONObject jsonObject,
					JSONObject errormesg) {
				try {
					if(mode){
						JSONObject data_hash = jsonObject.getJSONObject("data_hash");
						int bool_content = data_hash.getInt("bools_content");
						// A zero bools_content is taken as idle; any other value makes the code
						// keep polling.
						if(bool_content == 0){
							int percent = data_hash.getJSONObject("modes").getInt("0");
							LogManager.e(percent+"");
							// The raw reading is scaled and truncated: a raw 9 gives
							// 60.000000000000003, stored as 60, and a raw 15 gives 100.
							currentPercent= (int) (percent * 6.666666666666667);
							isProcessing = false;
							CustomBusProvider.DeviceStatusChanged();
						}else{
							// Set before polling again, so refreshSelf calls made meanwhile return
							// at once.
							isProcessing = true;
							try {
								// Sleeps one second on whatever thread delivers the callback
								// before asking again.
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							queryStatus();
							// Posted on every busy round, so listeners can show the running state
							// while polling goes on.
							CustomBusProvider.DeviceStatusChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * This private id hides the id field that HTDevices sets, so methods here see only the value
	 * this class assigns.
	 */
	private String id;
    @Override
    public void open(){
    	HuantengUtils.openCurtain(id, new IOnRequsetDone<JSONObject>() {
			@Override
			public void OnRequsetDone(boolean mode, JSONObject jsonObject,
					JSONObject errormesg) {
				if(mode){
					LogManager.e(jsonObject.toString());
					// The cached status is set as soon as the request succeeds, before the motor
					// reports it has finished moving.
					status = true;
					refreshSelf();
				}
			}
		});
    }
    
    @Override
    public void shutdown(){
    	HuantengUtils.closeCurtain(id, new IOnRequsetDone<JSONObject>() {
			@Override
			public void OnRequsetDone(boolean mode, JSONObject jsonObject,
					JSONObject errormesg) {
				if(mode){
					LogManager.e(jsonObject.toString());
					status = false;
					refreshSelf();
				}
			}
		});
    }
    
	@Override
	public boolean isOpened() {
		return status;
	}
	
	
	@Override
	public void changeStatus() {
		if (isOpened()) {
			shutdown();
		} else {
			open();
		}
	}
	@Override
	public List<Card> getShowingCards(Activity activity,
			FragmentManager fragmentManager) {
		// The superclass may return null, so an empty list is made in its place.
		List<Card> result = super.getShowingCards(activity, fragmentManager);
		if(result == null){
			result = new ArrayList<Card>();
		}
		
		CustomViewCard customViewCard = new CustomViewCard(activity);
		customViewCard.setTitle("操作选项");
		View view = LayoutInflater.from(activity).inflate(
				R.layout.card_htcurtain_control, null);
		customViewCard.setView(view);
		Button open = (Button) view.findViewById(R.id.open);
		Button close = (Button) view.findViewById(R.id.close);
		Button stop = (Button) view.findViewById(R.id.stop);
		Button reverse = (Button) view.findViewById(R.id.reverse);
		open.setOnClickListener((v) -> open());
		close.setOnClickListener((v) -> shutdown());
		stop.setOnClickListener((v) -> stop());
		// Reverse sends its request directly and shows a toast on success; it does not change
		// cached state or start a refresh.
		reverse.setOnClickListener((v) -> HuantengUtils.reverseCurtain(id, new IOnRequsetDone<JSONObject>() {
			@Override
			public void OnRequsetDone(boolean mode, JSONObject jsonObject, JSONObject errormesg) {
				if(mode){
					DialogInfo.ShowToast("反转成功");
				}
			}
		}));
		// Inserted at index 0 so the control card comes before any cards from the superclass.
		result.add(0,customViewCard);
		return result;
	}

	@Override
	public void stop() {
		LogManager.e("stopCurtain");
		HuantengUtils.stopCurtain(id, new IOnRequsetDone<JSONObject>() {
			@Override
			public void OnRequsetDone(boolean mode, JSONObject jsonObject,
					JSONObject errormesg) {
				if(mode){
					LogManager.e(jsonObject.toString());
					LogManager.e("stop sucess");
					refreshSelf();
				}
			}
		});
	}
	@Override
	public void open(float percent) {
		LogManager.e("open");
		// The percent is truncated to an int before sending, so 42.9 is sent as 42.
		HuantengUtils.openCurtainPercent(id, (int)percent, new IOnRequsetDone<JSONObject>() {
			@Override
			public void OnRequsetDone(boolean mode, JSONObject jsonObject,
					JSONObject errormesg) {
				if(mode){
					LogManager.e(jsonObject.toString());
					status = true;
					refreshSelf();
				}
			}
		});
	}
	
	private int currentPercent;
	@Override
	public float getOpenPercent() {
		// Returns the value scaled in queryStatus, not the raw motor reading.
		return currentPercent;
	}
	private boolean isProcessing;
	@Override
	public boolean isRuning() {
		return isProcessing;
	}
	@Override
	public void addDefaultApliace(Activity activity) {
		ApliaceBuilder builder = ApliaceBuilder.getInstance();
		// The device and a curtain appliance tagged as auto-created are saved only after the user
		// picks a room.
		builder.builderConfigRoom(activity, new ApliaceBuilder.SetRoomListen() {
			@Override
			public void onSetRoomName(String roomName) {
				setRoom(roomName);
				save();
				ElericApliace elericApliace = new CurtainApliace(HTCurtain.this);
				elericApliace.setType(ElericApliasType.CURTAIN);
				elericApliace.setImageID(ElericImage.CURTAIN.name());
				elericApliace.setTag("FKEY_TAG_AUTOCREATED");
				elericApliace.save();
			}
		});
	}

}

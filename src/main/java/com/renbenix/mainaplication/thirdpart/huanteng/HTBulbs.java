/*
 * Controls a networked colour bulb through HuantengUtils, keeping the on/off state, hue and
 * brightness as the server last confirmed them. Each control method sends an asynchronous request.
 * Its callback updates the cached field only when the reply's "success" flag is true, and then
 * posts a bus notification or asks HuanTengFounder to refresh. refreshStatus loads the connection
 * state, name and a fresh bulb reading. getShowingCards builds a slider card over the cached
 * values, and the slider's callbacks feed back into setColor and setBrigtLess.
 */
package com.renbenix.mainaplication.thirdpart.huanteng;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.dexafree.materialList.model.Card;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.db.models.LightBulbElericApliace;
import com.renbenix.mainaplication.db.models.Task;
import com.renbenix.mainaplication.fragment.IOnPositionGot;
import com.renbenix.mainaplication.inf.IHightLightDevice;
import com.renbenix.mainaplication.inf.IOnDeviceExcuteListen;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.thirdpart.finder.HuanTengFounder;
import com.renbenix.mainaplication.util.ApliaceBuilder;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.view.ElericImage;
import com.renbenix.mainaplication.view.cards.CustomSetColorAndBrightnessCard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HTBulbs extends HTDevices implements IHightLightDevice{
	
	
	public HTBulbs(String mac) {
		super(mac);
	}

	/**
	 * Passes a null ip, then reads the initial state from the listing JSON.
	 */
	public HTBulbs(String mac, JSONObject jsonObject) {
		super(mac, null, DeviceTypes.HUANTENG_BULBS);
		refreshStatus(jsonObject);
	}
	
    @Override
    public void open(){
    	// status changes only after the server replies with success true, so isOpened keeps the
    	// old value until the callback runs.
    	HuantengUtils.switchOnBulbs(id, new IOnRequsetDone<JSONObject>() {
			@Override
			public void OnRequsetDone(boolean mode, JSONObject jsonObject,
					JSONObject errormesg) {
				if(mode){
					try {
						if(jsonObject.getBoolean("success")){
							status = true;
						}
					} catch (JSONException e) {
						LogManager.printStackTrace(e);
					}
					// Posted after any successful reply, even when "success" was false.
					CustomBusProvider.DeviceNetStatusChanged();
				}else{
					LogManager.e(errormesg.toString());
					// When the request fails, the device state is fetched again so the shown state
					// can catch up with the real one.
					HuanTengFounder.rfreshStatus();
				}
			}
		});
		
    }
    
    @Override
    public void shutdown(){
    	HuantengUtils.switchOffBulbs(id, new IOnRequsetDone<JSONObject>() {
			@Override
			public void OnRequsetDone(boolean mode, JSONObject jsonObject,
					JSONObject errormesg) {
				LogManager.e(mode+"~");
				if(mode){
					try {
						if(jsonObject.getBoolean("success"))
							status  = false;
					} catch (JSONException e) {
						LogManager.printStackTrace(e);
					}
					CustomBusProvider.DeviceNetStatusChanged();
				}else{
					LogManager.e(errormesg.toString());
					HuanTengFounder.rfreshStatus();
				}
			}
		});
    }
    
	@Override
	public boolean isOpened() {
		return status;
	}

	@Override
	public boolean getStatus() {
		return status;
	}
	
	/**
	 * The choice rests on the cached status, so two quick calls before a reply can send the same
	 * command twice.
	 */
	@Override
	public void changeStatus() {
		if (status) {
			shutdown();
		} else {
			open();
		}
	}
	
	@Override
	public void refreshStatus(JSONObject jsonObject) {
		super.refreshStatus(jsonObject);
		// The id is the mac minus its first character; it is reset here because the
		// single-argument constructor does not derive it.
		id = mac.substring(1);
		HuantengUtils.getBulb(id, new IOnRequsetDone<JSONObject>() {
			
			@Override
			public void OnRequsetDone(boolean mode, JSONObject jsonObject,
					JSONObject errormesg) {
				if(mode){
					try {
						// All three fields are read in order, so a missing key leaves the later
						// fields unchanged.
						status = jsonObject.getBoolean("turned_on");
						currentColor = (float) jsonObject.getDouble("hue");
						currentLight = (float) jsonObject.getDouble("brightness");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * Hue and brightness held as fractions; the card shows them multiplied by 100.
	 */
	float currentColor;
	float currentLight;
	@Override
	public void setAutoColor(boolean isopen) {
		// Turning auto colour off sends the last stored hue back through setColor. The reply to
		// the auto request is ignored.
		if (!isopen) {
			setColor(String.valueOf(currentColor));
			return;
		}
		HuantengUtils.setBulbsAutoHue(id, new IOnRequsetDone<JSONObject>() {
			
			@Override
			public void OnRequsetDone(boolean mode, JSONObject jsonObject,
					JSONObject errormesg) {
				
			}
		});
	}

	@Override
	public void setBrigtLess(final String value) {
		// The request always carries both values, so the stored hue is sent again and only
		// brightness changes. The value must parse as a float, or Float.valueOf throws before any
		// request is made.
		HuantengUtils.controlBuldsStatus(id, Float.valueOf(value),currentColor, new IOnRequsetDone<JSONObject>() {
			
			@Override
			public void OnRequsetDone(boolean mode, JSONObject jsonObject,
					JSONObject errormesg) {
				try {
					if(mode && jsonObject.getBoolean("success")){
						currentLight=  Float.valueOf(value);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void setColor(final String value) {
		// The stored brightness is sent with the new hue, so only the hue changes. On success the
		// cached hue takes the value that was sent.
		HuantengUtils.controlBuldsStatus(id, currentLight,Float.valueOf(value), new IOnRequsetDone<JSONObject>() {
			
			@Override
			public void OnRequsetDone(boolean mode, JSONObject jsonObject,
					JSONObject errormesg) {
				if(mode){
					try {
						if(jsonObject.getBoolean("success")){
							currentColor =  Float.valueOf(value);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					LogManager.e(errormesg.toString());
				}
			}
		});
	}

	@Override
	public float getBrigness() {
		return currentLight;
	}

	@Override
	public float getColor() {
		return currentColor;
	}
	
	@Override
	public List<Card> getShowingCards(Activity activity,
			FragmentManager fragmentManager) {
		LogManager.printStackTrace();
		List<Card> result = super.getShowingCards(activity, fragmentManager);
		// The superclass may return null, so a fresh list is made before the card is added.
		if(result == null){
			result = new ArrayList<Card>();
		}
		CustomSetColorAndBrightnessCard customSetColorAndBrightnessCard = new CustomSetColorAndBrightnessCard(activity);
		// A hue of 0.35 is shown as slider position 35; the cast drops any fraction beyond two
		// places.
		customSetColorAndBrightnessCard.setCurrentColor((int)(currentColor*100));
		customSetColorAndBrightnessCard.setCurrentLight((int)(currentLight*100));
		customSetColorAndBrightnessCard.setOnColorGet(new IOnPositionGot() {
			
			@Override
			public void onPositonGet(int position) {
				// Position 35 becomes 0.35 and is passed as the string "0.35", reversing the
				// scaling used above.
				float value = ((float)position)/100;
				HTBulbs.this.setColor(""+(value));
			}
		});
		customSetColorAndBrightnessCard.setOnLightGet(new IOnPositionGot() {
			
			@Override
			public void onPositonGet(int position) {
				float value = ((float)position)/100;
				HTBulbs.this.setBrigtLess(""+(value));
			}
		});
		result.add(customSetColorAndBrightnessCard);
		return result;
	}
	@Override
	public void addDefaultApliace(Activity activity) {
		ApliaceBuilder builder = ApliaceBuilder.getInstance();
		// Only after a room is chosen is the device saved and a light appliance created with the
		// auto-created tag.
		builder.builderConfigRoom(activity, new ApliaceBuilder.SetRoomListen() {
			@Override
			public void onSetRoomName(String roomName) {
				setRoom(roomName);
				save();
				ElericApliace e = new LightBulbElericApliace(HTBulbs.this);
				e.setName(getName());
				e.setImageID(ElericImage.LIGHT.name());
				e.setType(ElericApliasType.LIGHT_CONTROLLER);
				e.setTag("FKEY_TAG_AUTOCREATED");
				e.save();
			}
		});
	}

	@Override
	public void doTask(Task task, IOnDeviceExcuteListen onDeviceExcuteListen) {
	}
}

/*
 * Lets the user pick a kind of appliance to attach to one hub device, then creates it. onClick
 * turns the chosen button into an appliance bound to the DeviceObjs given to the constructor.
 * Infrared kinds and the custom entry take the device's room, are inserted through
 * ElericApliaceDB, and are passed by id to SetIRDataActivity while this activity is asked to
 * finish. An RF switch gets its room and name through ApliaceBuilder, saves itself and opens in
 * SwitchControllerFragment, where each chosen command starts RF learning. A static table pairs
 * command key names with the codes named in CommandKey.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.SetIRDataActivity;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.db.models.IRElericApliace;
import com.renbenix.mainaplication.db.models.RFSwitchElericApliace;
import com.renbenix.mainaplication.inf.IOnSelectActionWithEnd;
import com.renbenix.mainaplication.inf.IRFDevice;
import com.renbenix.mainaplication.util.ApliaceBuilder;
import com.renbenix.mainaplication.util.CommandKey;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.view.ElericImage;
import com.renbenix.mainaplication.view.Values;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registered as the click listener for all seven buttons, so onClick tells them apart by comparing
 * view ids.
 */
public class AddButtonFragment extends UmengFragment implements View.OnClickListener {

    private UmengActivity activity;
    /**
     * Hub device that every appliance made here is attached to; it also supplies the room and, for
     * the custom entry, the name.
     */
    private final DeviceObjs deviceObj;
    /**
     * Shared by all instances and filled once, when the class is loaded.
     */
    private static final HashMap<String, String> commandMap = new HashMap<String, String>();
    private UmengFragment fragment;
    private HashMap<String, ArrayList<String>> hash = new HashMap<String, ArrayList<String>>();

    static {
        // Runs for temperatures 16 through 30 inclusive and adds a heating key and a cooling key
        // for each degree, 30 entries in all; for i = 16 it stores COMMAND_HF_AC_HEATING_16 with
        // CommandKey.getFinalACCODE(true, 16) and COMMAND_HF_AC_REFRIGERATION_16 with
        // getFinalACCODE(false, 16).
        for (int i = 16; i < 31; i++) {
            commandMap.put("COMMAND_HF_AC_HEATING_" + i, CommandKey.getFinalACCODE(true, i));
            commandMap.put("COMMAND_HF_AC_REFRIGERATION_" + i, CommandKey.getFinalACCODE(false, i));
        }
        commandMap.put("COMMAND_HF_AC_SWEPT_WIND", "AC_AUTO_SWIFT");
        commandMap.put("COMMAND_HF_AC_INCREASE_SPEED", "AC_HIGH_WIND");
        commandMap.put("COMMAND_HF_AC_LOWER_SPEED", "AC_LOW_WIND");

        commandMap.put("COMMAND_HF_AC_REFRIGERATION_INCREASE_TEMPERATURE",
                "AC_MODE_COLD");
        commandMap.put("COMMAND_HF_AC_INCREASE_SPEED", "AC_MEDIUM_WIND");
        commandMap.put("", "AC_MODE_DRY");

        commandMap.put("COMMAND_HF_AC_SLEEP_MODE", "AC_SOTP_SWIFT");
        commandMap.put("COMMAND_HF_AC_HEATING_LOWER_TEMPERATURE", "AC_MODE_HOT");
        commandMap.put("COMMAND_HF_AC_SEND_WIND", "AC_MODE_WIND");
        commandMap.put("COMMAND_HF_CLOSE_AC", "AC_POWER_DOWN");
        commandMap.put("COMMAND_HF_AC_INCREASE_TIMER", "AC_TIMER");
        commandMap.put("COMMAND_HF_AC_SLEEP_MODE", "AC_SLEEP");
        commandMap.put("", "AC_POWER_UP");

        // Number keys 0 to 9 map one to one onto the channel digit codes, for example
        // COMMAND_HF_CT_NUM5 to TV_CHANNEL_5.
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
        commandMap.put("COMMAND_HF_OPEN_CT", "TV_CLOSE");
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
     * The device stays fixed for the fragment's life and must be non-null when a button that
     * creates an appliance is clicked, because the shared tail of onClick reads its room.
     */
    public AddButtonFragment(DeviceObjs obj) {
        deviceObj = obj;
    }

    /**
     * The host must be a UmengActivity, or the cast throws ClassCastException; the title is set
     * only when an action bar exists.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (UmengActivity) activity;
        if (this.activity.getSupportActionBar() != null) {
            this.activity.getSupportActionBar().setTitle(getString(R.string.set_hf_button));
        }
    }

    private Button addTVBtn;
    private Button addACBtn;
    private Button addChannleBtn;
    private Button addMusicBtn;
    private Button addSwitchBtn;
    private Button addCurtainBtn;
    private Button addCustom;

    /**
     * Each button is kept in a field so that onClick can compare the clicked view's id against it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.hf_config_new, null);
        addTVBtn = (Button) v.findViewById(R.id.add_tv);
        addACBtn = (Button) v.findViewById(R.id.add_ac);
        addChannleBtn = (Button) v.findViewById(R.id.add_topbox);
        addMusicBtn = (Button) v.findViewById(R.id.add_Music);
        addSwitchBtn = (Button) v.findViewById(R.id.add_switch);
        addCurtainBtn = (Button) v.findViewById(R.id.add_curtain);
        addCustom = (Button) v.findViewById(R.id.add_custom);
        // The switch button is made visible only for RF-capable devices; for any other device it
        // keeps the visibility set in the layout.
        if (deviceObj instanceof IRFDevice) {
            addSwitchBtn.setVisibility(View.VISIBLE);
        }
        addTVBtn.setOnClickListener(this);
        addACBtn.setOnClickListener(this);
        addChannleBtn.setOnClickListener(this);
        addMusicBtn.setOnClickListener(this);
        addSwitchBtn.setOnClickListener(this);
        addCurtainBtn.setOnClickListener(this);
        addCustom.setOnClickListener(this);
        return v;
    }

    /**
     * Each branch that builds an appliance leaves it in apliace for the shared tail below; the
     * switch and curtain branches leave it null, so the tail does nothing for them.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        ElericApliaceDB db = ElericApliaceDB.getInstance();
        ElericApliace apliace = null;
        if (id == addTVBtn.getId()) {
            apliace = new IRElericApliace(deviceObj, ElericApliasType.TV);
            apliace.setImageID(ElericImage.TV.name());
            apliace.setName(ElericImage.TV.toString());
        } else if (id == addACBtn.getId()) {
            apliace = new IRElericApliace(deviceObj, ElericApliasType.AC);
            apliace.setImageID(ElericImage.AC.toString());
            apliace.setName(getString(R.string.device_ac));
        } else if (id == addChannleBtn.getId()) {
            apliace = new IRElericApliace(deviceObj, ElericApliasType.TOPBOX);
            apliace.setImageID(ElericImage.TOPBOX.toString());
            apliace.setName(getString(R.string.device_topbox));
        } else if (id == addMusicBtn.getId()) {
            apliace = new IRElericApliace(deviceObj, ElericApliasType.MUSICBOX);
            apliace.setName(getString(R.string.device_music));
            apliace.setImageID(ElericImage.MUSICBOX.toString());
        } else if (id == addSwitchBtn.getId()) {
            // On the switch path builderConfig collects a room and a device name and reports them
            // to the listener; the appliance is created only inside that callback.
            ApliaceBuilder builder = ApliaceBuilder.getInstance();
            builder.builderConfig(getActivity(), new ApliaceBuilder.SetRoomAndDeviceNamesListen() {
                @Override
                public void onSetRoomAndDeviceName(String roomName, Values deviceName) {
                    // Unlike the infrared branches, the switch takes its room from the callback
                    // rather than from the device, and it is stored with save() instead of
                    // db.addElericAplice.
                    final RFSwitchElericApliace apliace = new RFSwitchElericApliace(deviceObj);
                    apliace.setRoom(roomName);
                    apliace.setName(deviceName.content);
                    apliace.setImageID(deviceName.imageID);
                    apliace.setType(deviceName.type);
                    apliace.save();
                    SwitchControllerFragment switchControllerFragment = new SwitchControllerFragment(
                            apliace);
                    // Each command the user selects on the switch screen starts RF learning for
                    // that command key on this appliance; onDone does nothing.
                    switchControllerFragment.setOnSelectListen(new IOnSelectActionWithEnd() {
                        @Override
                        public void onSelectAction(String cmdKey, String cmdValue) {
                            apliace.learnRFData(getActivity(), cmdKey);
                        }

                        @Override
                        public void onDone() {

                        }
                    });
                    ((UmengActivity) getActivity())
                            .changeFragmentBack(switchControllerFragment);
                }
            });
        } else if (id == addCurtainBtn.getId()) {

        } else if (id == addCustom.getId()) {
            // The custom entry reuses the hub device's own name and the HF image.
            apliace = new IRElericApliace(deviceObj, ElericApliasType.HF_AGAIN);
            apliace.setName(deviceObj.getName());
            apliace.setImageID(ElericImage.HF.name());
        }
        // Shared tail: the room is copied from the device, then the database insert returns an id,
        // which is set back on the appliance and passed to the next screen under the extra key
        // apliace.
        if (apliace != null) {
            String room = deviceObj.getRoom();
            LogManager.e(room);
            apliace.setRoom(room);
            String aid = db.addElericAplice(apliace);
            apliace.setId(aid);
            DialogInfo.ShowToast("add device ok");
            // finish() only asks the activity to close, so getActivity() still returns it when the
            // Intent below is built and started; closing it keeps this picker off the back stack.
            getActivity().finish();
            Intent i = new Intent();
            i.setClass(getActivity(), SetIRDataActivity.class);
            i.putExtra("apliace", apliace.getId());
            startActivity(i);
        }

    }

}

/*
 * Shows configuration dialogs in which the user picks a room (or a port number) and a device kind
 * from drop-down suggestions, then passes the choice to the caller's listener. The constructor
 * builds a fixed catalogue of device Values, indexed by display text, and a room list made from
 * saved preference rooms followed by the built-in rooms resource. The three public builder methods
 * that take a room or device, plus the port variant, each inflate the same dialog layout and hide
 * or repurpose one of its two fields. Their OK handlers check the input before calling back. Each
 * getInstance call builds a new instance, so rooms saved by an earlier dialog show up the next
 * time.
 */
package com.renbenix.mainaplication.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.view.ElericImage;
import com.renbenix.mainaplication.view.Values;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApliaceBuilder {

    /**
     * Ordered device catalogue behind mDeviceAdapter, so this order is the order of the drop-down.
     * Each entry carries display text, an ElericImage name and an ElericApliasType.
     */
    private final ArrayList<Values> deviceValues = new ArrayList<Values>();
    /**
     * Maps display text back to its catalogue entry, so typed or picked device text can be
     * resolved. If two resource strings were equal, the later entry would replace the earlier one.
     */
    private final HashMap<String, Values> devicehash = new HashMap<String, Values>();
    /**
     * Non-empty room segments from rooms, in order, backing mRoomAdapter.
     */
    private final ArrayList<String> roomValues = new ArrayList<String>();

    private final ArrayAdapter mRoomAdapter;
    private final ArrayAdapter mDeviceAdapter;

    /**
     * Saved rooms followed by default rooms as one raw string, used only for the contains check in
     * the OK handlers. It is never updated after a save, so within one instance a newly saved room
     * is not seen here.
     */
    private String rooms;

    /**
     * Private; callers go through getInstance. It reads the saved rooms from
     * MyApplication.mBaseContext preferences during construction.
     */
    private ApliaceBuilder(Context mActivity) {

        deviceValues.add(new Values(mActivity.getString(R.string.device_ac), ElericImage.AC.name(), ElericApliasType.AC_SWITCH));
        deviceValues.add(new Values(mActivity.getString(R.string.device_computer), ElericImage.COMPUT.name(), ElericApliasType.SWITCH));
        deviceValues.add(new Values(mActivity.getString(R.string.device_daylight), ElericImage.TOPLIGHT.name(), ElericApliasType.LIGHT));
        deviceValues.add(new Values(mActivity.getString(R.string.device_desklamp), ElericImage.DESKLIGHT.name(), ElericApliasType.LIGHT));
        deviceValues.add(new Values(mActivity.getString(R.string.device_door), ElericImage.DOOR.name(), ElericApliasType.LOCKS));
        deviceValues.add(new Values(mActivity.getString(R.string.device_droplight), ElericImage.LIGHT.name(), ElericApliasType.LIGHT));
        deviceValues.add(new Values(mActivity.getString(R.string.device_friage), ElericImage.FRIAGE.name(), ElericApliasType.SWITCH));
        deviceValues.add(new Values(mActivity.getString(R.string.device_switch), ElericImage.SWITCH.name(), ElericApliasType.SWITCH));
        deviceValues.add(new Values(mActivity.getString(R.string.device_tv), ElericImage.TV.name(), ElericApliasType.TV_SWITCH));
        deviceValues.add(new Values(mActivity.getString(R.string.device_socket), ElericImage.SOCKET.name(), ElericApliasType.SWITCH));
        deviceValues.add(new Values(mActivity.getString(R.string.device_waterdisper), ElericImage.WATERDISPER.name(), ElericApliasType.HEATING));
        deviceValues.add(new Values(mActivity.getString(R.string.device_heating), ElericImage.HEATING.name(), ElericApliasType.HEATING));
        deviceValues.add(new Values(mActivity.getString(R.string.device_waterheater), ElericImage.WATERHEATER.name(), ElericApliasType.SWITCH));
        deviceValues.add(new Values(mActivity.getString(R.string.device_washmachine), ElericImage.WASHMACHINE.name(), ElericApliasType.SWITCH));
        // Indexes every catalogue entry by its content text for the lookups in the OK handlers.
        for (Values values: deviceValues
                ) {
            devicehash.put(values.content,values);

        }
        // saved rooms and the default rooms form one '|'-separated list
        rooms = MyApplication.mBaseContext.getPrefString("PKEY_CONFIG_ROOMS", "");
        // Saved rooms are stored as "room|" pieces, so the saved string ends with '|' and joins
        // cleanly to the defaults. For example, "Study|Garage|" plus "Living|Bed" gives
        // "Study|Garage|Living|Bed".
        rooms += mActivity.getString(R.string.rooms);
        LogManager.e(rooms);
        // The pipe is escaped because split takes a regex. Trailing empty strings are dropped by
        // split, and empty pieces such as those from "||" are skipped by the check below.
        String[] values = rooms.split("\\|");
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                roomValues.add(value);
            }
        }

        // Both adapters share the lists, so they stay alive for this builder's lifetime and feed
        // every dialog it shows.
        mRoomAdapter = new ArrayAdapter(mActivity, R.layout.list_item, R.id.list_item_tv, roomValues);
        mDeviceAdapter = new ArrayAdapter(mActivity, R.layout.list_item, R.id.list_item_tv, deviceValues);
    }

    /**
     * Not a singleton: each call rebuilds the catalogue and re-reads saved rooms, using the
     * application context.
     */
    public static ApliaceBuilder getInstance() {
        return new ApliaceBuilder(MyApplication.context);
    }


    /**
     * Asks for both a room and a device, and reports them to listen together.
     */
    public void builderConfig(final Activity mActivity, final SetRoomAndDeviceNamesListen listen) {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.dialog_configdevice, null);

        final AutoCompleteTextView atRoom = (AutoCompleteTextView) v.findViewById(R.id.et_rooms);
        atRoom.setThreshold(0);
        atRoom.setAdapter(mRoomAdapter);
        // On each touch, the full room list is shown with showDropDown instead of waiting for
        // typed text.
        atRoom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                atRoom.setAdapter(mRoomAdapter);
                atRoom.showDropDown();
                // Returning false lets the field still handle the touch normally, for example
                // focus and cursor placement.
                return false;
            }
        });

        final AutoCompleteTextView atDevices = (AutoCompleteTextView) v.findViewById(R.id.et_devices);
        atDevices.setThreshold(0);
        atDevices.setAdapter(mDeviceAdapter);
        atDevices.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                atDevices.setAdapter(mDeviceAdapter);
                ((AutoCompleteTextView) view).showDropDown();
                return false;
            }
        });


        // Arguments are the OK listener, the cancel listener, the content view and the title. Only
        // the successful OK path and cancel call dismissDialog; after a failed check, only a toast
        // is shown.
        DialogInfo.showTwoBtnDialog(mActivity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String room = atRoom.getText().toString();
                String device = atDevices.getText().toString();
                // The room is checked first, so with both fields empty only the room message
                // appears.
                if (ToolUtil.isEmpty(room)) {
                    DialogInfo.ShowToast(mActivity.getResources().getString(R.string.please_choose_roomse_room));
                } else if (ToolUtil.isEmpty(device)) {
                    DialogInfo.ShowToast(mActivity.getResources().getString(R.string.please_choose_devicese_device));
                } else {
                    // This is a substring check on the combined string, not a list lookup. With
                    // rooms "Study|Living", typing "Stu" counts as known and is not saved.
                    if (!rooms.contains(room)) {
                        // Re-reads the preference instead of using rooms, so the defaults are not
                        // copied into storage. New rooms are put in front, so the newest appear
                        // first.
                        String saved = MyApplication.mBaseContext.getPrefString("PKEY_CONFIG_ROOMS", "");
                        saved = room + "|" + saved;
                        MyApplication.mBaseContext.setPrefString("PKEY_CONFIG_ROOMS", saved);
                    }
                    // Free text that is not in the catalogue becomes a Values with null image and
                    // null type, so the listener must cope with those nulls.
                    Values values = new Values(device, null, null);
                    if (devicehash.containsKey(device)) {
                         values = devicehash.get(device);
                    }
                    listen.onSetRoomAndDeviceName(room, values);
                    DialogInfo.dismissDialog();
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogInfo.dismissDialog();
            }
        }, v, mActivity.getString(R.string.configdevice_title));


    }

    /**
     * Room-only variant. The device field is hidden and only the room is validated, saved and
     * reported.
     */
    public void builderConfigRoom(final Activity mActivity, final SetRoomListen listen) {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.dialog_configdevice, null);

        final AutoCompleteTextView atRoom = (AutoCompleteTextView) v.findViewById(R.id.et_rooms);
        atRoom.setThreshold(0);
        atRoom.setAdapter(mRoomAdapter);
        atRoom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                atRoom.setAdapter(mRoomAdapter);
                atRoom.showDropDown();
                return false;
            }
        });

        AutoCompleteTextView atDevices = (AutoCompleteTextView) v.findViewById(R.id.et_devices);
        // GONE removes the device field from the layout, so the dialog shows only the room input.
        atDevices.setVisibility(View.GONE);

        DialogInfo.showTwoBtnDialog(mActivity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String room = atRoom.getText().toString();

                if (ToolUtil.isEmpty(room)) {
                    DialogInfo.ShowToast(mActivity.getResources().getString(R.string.please_choose_roomse_room));
                } else {
                    if (!rooms.contains(room)) {
                        String saved = MyApplication.mBaseContext.getPrefString("PKEY_CONFIG_ROOMS", "");
                        saved = room + "|" + saved;
                        MyApplication.mBaseContext.setPrefString("PKEY_CONFIG_ROOMS", saved);
                    }
                    listen.onSetRoomName(room);
                    DialogInfo.dismissDialog();
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogInfo.dismissDialog();
            }
        }, v, mActivity.getString(R.string.configdevice_title));


    }

    /**
     * Device-only variant. The room field is hidden, and an unknown device gets type OTHERS here
     * rather than null.
     */
    public void buildConfigDeviceName(final Activity mActivity, final setDeviceListen listen) {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.dialog_configdevice, null);

        AutoCompleteTextView atRoom = (AutoCompleteTextView) v.findViewById(R.id.et_rooms);
        atRoom.setVisibility(View.GONE);
        final AutoCompleteTextView atDevices = (AutoCompleteTextView) v.findViewById(R.id.et_devices);
        atDevices.setThreshold(0);
        atDevices.setAdapter(mDeviceAdapter);
        atDevices.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                atDevices.setAdapter(mDeviceAdapter);
                ((AutoCompleteTextView) view).showDropDown();
                return false;
            }
        });


        DialogInfo.showTwoBtnDialog(mActivity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String device = atDevices.getText().toString();
                if (ToolUtil.isEmpty(device)) {
                    DialogInfo.ShowToast(mActivity.getResources().getString(R.string.please_choose_devicese_device));
                } else {
                    Values values = new Values(device, null, ElericApliasType.OTHERS);
                    if (devicehash.containsKey(device)) {
                        values = devicehash.get(device);
                    }

                    // Unlike builderConfig, this path allows a null listener and still dismisses.
                    if (listen != null) {
                        listen.onSetDeviceName(values);
                    }

                    DialogInfo.dismissDialog();
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogInfo.dismissDialog();
            }
        }, v, mActivity.getString(R.string.configdevice_title));
    }

    /**
     * Reuses the room field as a port-number input limited to 1..maxport. The chosen port is
     * passed as the listener's room argument, and nothing is saved to preferences.
     */
    public void buildMulitySwitchDeviceNotice(final Activity mActivity, final int maxport, final SetRoomAndDeviceNamesListen listen) {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.dialog_configdevice, null);

        final AutoCompleteTextView atRoom = (AutoCompleteTextView) v.findViewById(R.id.et_rooms);
        final TextInputLayout roomswrapper = (TextInputLayout) v.findViewById(R.id.roomswrapper);
        // The '#' in the resource text is replaced with maxport; for example, maxport 4 gives a
        // hint naming 4.
        roomswrapper.setHint(mActivity.getString(R.string.input_port_mumber).replace("#",maxport+""));
        atRoom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // clamp the entered port number to 1..maxport
                try {
                    Integer i = Integer.valueOf(s.toString());
                    if (i < 1) {
                        i = 1;
                        atRoom.setText("" + i);
                    } else if (i > maxport) {
                        i = maxport;
                        atRoom.setText("" + i);
                    }
                } catch (Exception e) {
                    LogManager.printStackTrace(e);
                }
            }
        });
        // Suggestions are "1" through "maxport"; if maxport is below 1, the list is empty.
        List<String> portvalues = new ArrayList<String>();
        for(int i=1;i<maxport+1;i++){
            portvalues.add(i+"");
        }
        final ArrayAdapter mPortAdapter = new ArrayAdapter(mActivity, R.layout.list_item, R.id.list_item_tv, portvalues);
        // Returning true consumes the touch, so the field's own touch handling does not run and
        // the port list is the main way to pick.
        atRoom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                atRoom.setAdapter(mPortAdapter);
                atRoom.showDropDown();
                return true;
            }
        });

        final AutoCompleteTextView atDevices = (AutoCompleteTextView) v.findViewById(R.id.et_devices);
        atDevices.setThreshold(0);
        atDevices.setAdapter(mDeviceAdapter);
        atDevices.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                atDevices.setAdapter(mDeviceAdapter);
                ((AutoCompleteTextView) view).showDropDown();
                return false;
            }
        });


        DialogInfo.showTwoBtnDialog(mActivity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String room = atRoom.getText().toString();
                String device = atDevices.getText().toString();
                if (ToolUtil.isEmpty(room)) {
                    // The error toast reuses the port hint text, with the same '#' replacement.
                    DialogInfo.ShowToast(mActivity.getString(R.string.input_port_mumber).replace("#",maxport+""));
                } else if (ToolUtil.isEmpty(device)) {
                    DialogInfo.ShowToast(mActivity.getResources().getString(R.string.please_choose_devicese_device));
                } else {

                    // An unknown device gets null image and null type here, as in builderConfig.
                    Values values = new Values(device, null, null);
                    if (devicehash.containsKey(device)) {
                        values = devicehash.get(device);
                    }
                    if(listen!=null){
                        // the user enters a 1-based port, the listener gets it 0-based
                        int port=0;
                        try{
                            // Input "3" is sent as "2". If parsing fails, port stays 0, the same
                            // as entering "1".
                            port=Integer.parseInt(room)-1;
                        }catch (Exception e){
                            LogManager.printStackTrace(e);
                        }
                        // The port index is sent as a String through the room parameter of the
                        // shared listener type.
                        listen.onSetRoomAndDeviceName(String.valueOf(port),values);
                    }
                    DialogInfo.dismissDialog();
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogInfo.dismissDialog();
            }
        }, v, mActivity.getString(R.string.configdevice_title));


    }

    /**
     * Callback for builderConfig and buildMulitySwitchDeviceNotice. room is either a room name or
     * a 0-based port index, and values may have null fields for free-text devices.
     */
    public interface SetRoomAndDeviceNamesListen {
        public void onSetRoomAndDeviceName(String room, Values values);
    }

    /**
     * Callback for buildConfigDeviceName; values always has a non-null type, either from the
     * catalogue or OTHERS.
     */
    public interface setDeviceListen {

        public void onSetDeviceName(Values values);
    }
    /**
     * Callback for builderConfigRoom; it receives the non-empty room text as entered.
     */
    public interface SetRoomListen {
        public void onSetRoomName(String room) ;

    }
}

/*
 * Common base for XiaoK plugs. It handles switching, status polling, delay-task editing and timer
 * calls by sending requests through XiaoKUtils and handling the JSON replies in callbacks. Two
 * fields, isOpened and isOnline, hold the device state. Callbacks change them only when the
 * request succeeded and its result field is 0. Changes are announced through CustomBusProvider.
 * Online and offline transitions move the device between the local and offline lists of
 * ThirdPartDeviceManager. getShowingCards adds a delay card that shows a loading view until its
 * data arrives.
 */
package com.renbenix.mainaplication.thirdpart.xioak;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.dexafree.materialList.model.Card;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.view.cards.CustomListCard;
import com.renbenix.mainaplication.view.cards.CustomViewCard;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Title: XiaoKDevice.java
 * @Description：小K共同父类
 */
public class XiaoKDevice extends DeviceObjs implements ISwitchDevice {

    /**
     * Last switch state confirmed by the device. open and shutdown leave it unchanged until their
     * reply arrives.
     */
    private boolean isOpened;
    /**
     * Starts false, so the first checkStatus that finds the device online registers it with the
     * manager as a found local device.
     */
    private boolean isOnline = false;

    public XiaoKDevice(String mac) {
        super(mac);
    }

    /**
     * Passes null as the middle argument and fixes the device type that subclasses supply.
     */
    public XiaoKDevice(String mac, DeviceTypes type) {
        super(mac, null, type);
    }

    @Override
    public void open() {
        // Asynchronous: isOpened is set only inside the callback, after a reply with result 0, so
        // isOpened() called right after open() still returns the old value.
        XiaoKUtils.switchDevice(mac, true, new IOnRequsetDone<JSONObject>() {
            @Override
            public void OnRequsetDone(boolean mode, JSONObject t,
                                      JSONObject errormesg) {
                try {
                    // If the reply object is null, toString throws here and the catch logs it, so
                    // no state changes and no event is posted.
                    LogManager.e("open|" + t.toString());
                    if (mode) {
                        if (t.getInt("result") == 0) {
                            isOpened = true;
                            // The event is posted after the field changes, so listeners that query
                            // isOpened() see the new state.
                            CustomBusProvider.DeviceStatusChanged();
                        }
                    }
                } catch (Exception e) {
                    LogManager.printStackTrace(e);
                }
            }
        });
    }

    @Override
    public void shutdown() {
        // Mirror of open: sends false, and clears isOpened only on a reply with result 0.
        XiaoKUtils.switchDevice(mac, false, new IOnRequsetDone<JSONObject>() {
            @Override
            public void OnRequsetDone(boolean mode, JSONObject t,
                                      JSONObject arg2) {
                try {
                    LogManager.e("shutdown| " + t.toString());
                    if (mode) {
                        if (t.getInt("result") == 0) {
                            isOpened = false;
                            CustomBusProvider.DeviceStatusChanged();
                        }
                    }
                } catch (Exception e) {
                    LogManager.printStackTrace(e);
                }
            }
        });
    }

    @Override
    public boolean isOpened() {
        return isOpened;
    }

    @Override
    public void changeStatus() {
        // Toggles from the cached isOpened. Two quick calls made before any reply both read the
        // same value and send the same command, for example two open requests.
        if (isOpened)
            shutdown();
        else
            open();
    }

    @Override
    public List<Card> getShowingCards(Activity activity,
                                      FragmentManager fragmentManager) {
        // Starts from the parent's cards. A null list is replaced by an empty one so that the add
        // below cannot fail.
        List<Card> result = super.getShowingCards(activity, fragmentManager);
        if (result == null)
            result = new ArrayList<>();

        // The delay card is built here and fills itself once its own request answers, so the list
        // is returned before the card has data.
        CustomViewCard customViewCard = new CustomDelayCardView(activity);
        final CustomListCard customTaskListCard = new CustomListCard(activity);
        customTaskListCard.setTitle("设备定时任务");
        final MyTimerAdapter timerAdapter = new MyTimerAdapter();

        XiaoKUtils.getDeviceTimerList(mac, new IOnRequsetDone<JSONObject>() {
            @Override
            public void OnRequsetDone(boolean mode, JSONObject t,
                                      JSONObject errormesg) {
                try {
                    if (mode) {
                        if (t.getInt("result") == 0) {
                            customTaskListCard.setAdapter(timerAdapter);
                        }
                    }
                } catch (Exception e) {
                    LogManager.printStackTrace(e);
                }
            }
        });

        result.add(customViewCard);
        return result;
    }

    public void checkStatus() {
        // Polls the device state. When the reply has result 0, the status-changed event is posted
        // every time, even if neither isOpened nor isOnline changed.
        XiaoKUtils.getDeviceStatus(mac, new IOnRequsetDone<JSONObject>() {
            @Override
            public void OnRequsetDone(boolean mode, JSONObject t,
                                      JSONObject arg2) {
                LogManager.e(t.toString());
                try {
                    if (mode) {
                        if (t.getInt("result") == 0) {
                            // A missing data field throws here; the catch then skips every update
                            // below, including the event.
                            String string = t.getString("data");
                            boolean isCurrentOnline = true;
                            // 未知状态按已开启处理
                            int status = -1;
                            // Maps the reply text to a code: "open" gives 3, "offline" gives 0,
                            // "close" gives 1, and any other text keeps -1.
                            switch (string) {
                                case "open":
                                    status = 3;
                                    break;
                                case "offline":
                                    status = 0;
                                    break;
                                case "close":
                                    status = 1;
                                    break;
                            }
                            // Codes 3 and -1 both reach default, so unknown text such as "busy"
                            // marks the device online and opened.
                            switch (status) {
                                case 0:
                                    // Offline leaves isOpened as it was, so the last known switch
                                    // state survives a disconnect.
                                    isCurrentOnline = false;
                                    break;
                                case 1:
                                    isCurrentOnline = true;
                                    isOpened = false;
                                    break;
                                default:
                                    isCurrentOnline = true;
                                    isOpened = true;
                                    break;
                            }

                            // The manager lists change only on a transition. Repeated polls that
                            // report the same state do not re-add or re-remove the device.
                            if (isCurrentOnline != isOnline) {
                                if (isCurrentOnline) {
                                    ThirdPartDeviceManager.getInstance()
                                            .addFoundedLocalDevice(
                                                    XiaoKDevice.this);
                                } else {
                                    // Going offline removes the local entry, and adds an offline
                                    // entry only when the manager has no info for this mac.
                                    ThirdPartDeviceManager.getInstance()
                                            .removeLocalDevice(mac);
                                    if (ThirdPartDeviceManager.getInstance()
                                            .getDeviceInfo(mac) == null) {
                                        ThirdPartDeviceManager.getInstance()
                                                .addFoundOffLineDevice(
                                                        XiaoKDevice.this);
                                    }
                                }
                                // Updated after the manager calls, so the next poll compares
                                // against this result.
                                isOnline = isCurrentOnline;
                            }
                            CustomBusProvider.DeviceStatusChanged();
                        }
                    }
                } catch (Exception e) {
                    LogManager.printStackTrace(e);
                }
            }
        });
    }

    /**
     * Sends both delay settings, with the ints turned into text: an opendelayTime of 30 is sent as
     * "30". The sixth argument, which the save button fills from the repeat field, is the fixed
     * text "false". The callback only closes the loading dialog and does not read the reply.
     */
    public void setDelay(Activity activity, int opendelayTime,
                         boolean OpenEnabled, int closeTime, boolean closeEnabled) {
        DialogInfo.showLoadingDialog(activity, "laoding");
        XiaoKUtils.setDelayTask(mac, OpenEnabled, opendelayTime + "",
                closeEnabled, closeTime + "", "false",
                new IOnRequsetDone<JSONObject>() {
                    @Override
                    public void OnRequsetDone(boolean mode, JSONObject o,
                                              JSONObject errormesg) {
                        try {
                            DialogInfo.dismissDialog();
                        } catch (Exception e) {
                            LogManager.printStackTrace(e);
                        }
                    }
                });
    }

    public void removeDelay() {
        XiaoKUtils.removeDelay(mac, new IOnRequsetDone<JSONObject>() {

            @Override
            public void OnRequsetDone(boolean mode, JSONObject t,
                                      JSONObject errormesg) {
                try {
                    if (mode) {
                        t.getInt("result");
                    }
                } catch (Exception e) {
                    LogManager.printStackTrace(e);
                }
            }
        });
    }

    public void addTimer(String time, boolean isOpen, String id, int[] repeat) {

    }

    public void removeTimer(String timerID) {
        XiaoKUtils.removeTimer(mac, timerID, new IOnRequsetDone<JSONObject>() {
            @Override
            public void OnRequsetDone(boolean mode, JSONObject t,
                                      JSONObject errormesg) {
            }
        });
    }

    /**
     * Delay card. It shows a loading layout first, then swaps in the delay-config layout when the
     * delay-info request answers.
     */
    private class CustomDelayCardView extends CustomViewCard {
        private Activity activity;

        public CustomDelayCardView(final Activity context) {
            super(context);
            setTitle(context.getString(R.string.device_delay_info));
            View loadingView = LayoutInflater.from(context).inflate(
                    R.layout.single_loading, null);
            setView(loadingView);
            // Inflated before the request is made, so the callback only has to fill the layout and
            // attach it.
            final View v = LayoutInflater.from(context).inflate(
                    R.layout.card_xiaok_delay_config, null);
            final ViewHold hold = new ViewHold(v);
            XiaoKUtils.getDeleyOpenInfo(mac, new IOnRequsetDone<JSONObject>() {
                @Override
                public void OnRequsetDone(boolean mode, JSONObject t,
                                          JSONObject errormesg) {
                    // setView runs whether or not mode is true, so a failed request still replaces
                    // the loading view, with its widgets unfilled.
                    if (mode)
                        hold.setData(t);
                    setView(v);
                }
            });
        }

        /**
         * Holds the delay layout's widgets and wires its three buttons. Edit and cancel switch
         * between the config section and the execution-time summary.
         */
        class ViewHold {
            View configDelay, excuteTime;
            EditText setOpenTime, setCloseTime, addRepeat;
            Switch openEnableSwitch, closeEnableSwitch;
            TextView openInfo, closeInfo, repeateInfo;
            Button saveButton, edit, cancle;

            public ViewHold(View v) {
                configDelay = v.findViewById(R.id.config_delay);
                excuteTime = v.findViewById(R.id.excutetime);
                setOpenTime = (EditText) v.findViewById(R.id.open_time);
                setCloseTime = (EditText) v.findViewById(R.id.close_time);
                addRepeat = (EditText) v.findViewById(R.id.add_repeat);
                openEnableSwitch = (Switch) v.findViewById(R.id.switch2);
                closeEnableSwitch = (Switch) v.findViewById(R.id.switch3);

                openInfo = (TextView) v.findViewById(R.id.openinfo);
                closeInfo = (TextView) v.findViewById(R.id.closeInfo);
                repeateInfo = (TextView) v.findViewById(R.id.repeatInfo);

                saveButton = (Button) v.findViewById(R.id.save);
                edit = (Button) v.findViewById(R.id.edit);
                cancle = (Button) v.findViewById(R.id.cancle);

                // Save sends the widget values exactly as typed, with no parsing or range checks.
                // The reply is only logged, and the summary texts are not refreshed afterwards.
                saveButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        XiaoKUtils.setDelayTask(mac,
                                openEnableSwitch.isChecked(),
                                setOpenTime.getText().toString(),
                                closeEnableSwitch.isChecked(),
                                setCloseTime.getText().toString(),
                                addRepeat.getText().toString(),
                                new IOnRequsetDone<JSONObject>() {

                                    @Override
                                    public void OnRequsetDone(boolean mode,
                                                              JSONObject t, JSONObject arg2) {
                                        LogManager.e(t.toString());
                                    }
                                });
                    }
                });
                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows the config panel and hides the summary. Cancel below does the
                        // reverse and does not reset the typed values.
                        configDelay.setVisibility(View.VISIBLE);
                        excuteTime.setVisibility(View.GONE);
                    }
                });

                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        configDelay.setVisibility(View.GONE);
                        excuteTime.setVisibility(View.VISIBLE);
                    }
                });

            }

            /**
             * Reads only the first entry of datalist, and an empty array leaves every widget
             * unchanged. A missing key throws before any widget is set, and the catch logs it.
             */
            public void setData(JSONObject t) {
                try {
                    if (t.getInt("result") == 0) {
                        LogManager.e("getDeleyOpenInfo|" + t.toString());
                        JSONArray array = t.getJSONArray("datalist");
                        if (array.length() > 0) {
                            JSONObject jsonObject = array.getJSONObject(0);
                            String openEnable = jsonObject
                                    .getString("openEnable");
                            String closeEnable = jsonObject
                                    .getString("closeEnable");
                            String opentime = jsonObject.getString("openTime");
                            String closeTime = jsonObject.getString("closeTime");
                            String repeat = jsonObject.getString("repeat");
                            // Only the exact text "y" turns a switch on; any other value,
                            // including "Y", leaves it off.
                            openEnableSwitch.setChecked(openEnable.equals("y"));
                            closeEnableSwitch.setChecked(closeEnable.equals("y"));
                            if (openEnable.equals("y")) {
                                // Every "#" in the resource text is replaced by the time string
                                // from the reply, so the format of the time is whatever the device
                                // sends.
                                openInfo.setText(getString(R.string.open_at_time)
                                        .replace("#", opentime));
                            } else {
                                openInfo.setText("没有延时开启任务");
                            }

                            if (closeEnable.equals("y")) {
                                closeInfo.setText(getString(
                                        R.string.close_at_time).replace("#",
                                        closeTime));
                            } else {
                                closeInfo.setText("没有延时关闭任务");
                            }

                            // The repeat text is shown even when both delay tasks are disabled.
                            repeateInfo.setText(getString(R.string.repeat_time)
                                    .replace("#", repeat));
                        }
                    }
                } catch (Exception e) {
                    LogManager.printStackTrace(e);
                }
            }
        }
    }

    private class MyTimerAdapter extends BaseAdapter {

        public MyTimerAdapter() {
        }

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }

    }
}

/*
 * Shows one list whose first three rows are settings read from the app's preferences (camera name,
 * arm time, disarm time) and whose remaining rows are links, so a position p of 3 or more maps to
 * links.get(p - 3). Tapping a settings row opens a picker that writes a preference and redraws the
 * list, and tapping a link starts its screen. onResume fetches the ids of the server's arm and
 * disarm tasks into two fields. chooseTime deletes those tasks before creating the one for a new
 * time, and a successful creation calls onResume again so the fields hold the new task's ids.
 */
package com.renbenix.mainaplication.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.StringUtil;
import com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog;
import com.renbenix.mainaplication.AboutActivity;
import com.renbenix.mainaplication.AccountActivity;
import com.renbenix.mainaplication.DevicesActivity;
import com.renbenix.mainaplication.FragmentActivity;
import com.renbenix.mainaplication.HelpActivity;
import com.renbenix.mainaplication.LogInActivity;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.RecordActivity;
import com.renbenix.mainaplication.ShopActivity;
import com.renbenix.mainaplication.UserCenterActivity;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.fragment.dummy.Valus;
import com.renbenix.mainaplication.net.IFTTT;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.yingshi.YingShiCamera;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.util.KeyList;
import com.renbenix.mainapp.hong.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the home page: the camera it plays, the daily times the alarm is armed (布防) and
 * disarmed (撤防), and the way to the other screens (account, devices, records, shop, help,
 * about).
 */
public class HongSettingPage extends UmengFragment {

    /**
     * Row positions of the settings part; SETTING_ROWS is both their count and the offset of the
     * first link, so adding a settings row means raising it too.
     */
    private static final int ROW_CAMERA = 0;
    private static final int ROW_START_TIME = 1;
    private static final int ROW_CLOSE_TIME = 2;
    private static final int SETTING_ROWS = 3;

    /**
     * Filled in onCreateView; each entry gives a link row's title, icon and the class it opens.
     */
    private final List<Valus> links = new ArrayList<>();
    private BaseAdapter adapter;
    /**
     * Ids of the server's auto tasks that arm ("[..]" JSON arrays), resp. disarm; replaced when a
     * new time is set.
     */
    private String enableTaskIds = "[]";
    private String unableTaskIds = "[]";

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The log-in state is read only when the view is built, so the first link shows user
        // center or log-in as of that moment.
        boolean selfLogin = MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN");
        // Emptied first because a new view of the same fragment would otherwise append the links a
        // second time.
        links.clear();
        links.add(new Valus(getString(selfLogin ? R.string.user_center : R.string.LogIn), R.drawable.ic_login,
                selfLogin ? UserCenterActivity.class : LogInActivity.class));
        links.add(new Valus(getString(R.string.thirdpart_account), R.drawable.ic_login, AccountActivity.class));
        links.add(new Valus(getString(R.string.Slide_Devices), R.drawable.ic_device, DevicesActivity.class));
        // the appliance grid by room (the former home page) and the timed tasks, in the fragment host
        links.add(new Valus(getString(R.string.eleric_apliace), R.drawable.ic_device, NewMainfPageFragment.class));
        links.add(new Valus(getString(R.string.tasks), R.drawable.ic_timer, TimerFragment.class));
        links.add(new Valus(getString(R.string.operite_record), R.drawable.ic_history, RecordActivity.class));
        links.add(new Valus(getString(R.string.shop), R.drawable.ic_store, ShopActivity.class));
        links.add(new Valus(getString(R.string.help), R.drawable.ic_help, HelpActivity.class));
        links.add(new Valus("关于", R.drawable.ic_setting, AboutActivity.class));

        // Inflated against container without attaching it; the returned view is what the host
        // adds.
        ListView listView = (ListView) inflater.inflate(R.layout.list, container, false);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // Nine links plus three settings rows give 12 rows.
                return SETTING_ROWS + links.size();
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
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.list_item, parent, false);
                }
                ImageView image = (ImageView) convertView.findViewById(R.id.list_item_image);
                TextView title = (TextView) convertView.findViewById(R.id.list_item_tv);
                TextView sub = (TextView) convertView.findViewById(R.id.list_item_sub_tv);
                // The same list_item layout serves both kinds of row; the status view is never
                // shown here, and the subtitle is hidden again for link rows below.
                convertView.findViewById(R.id.status).setVisibility(View.GONE);
                sub.setVisibility(View.VISIBLE);
                switch (position) {
                    case ROW_CAMERA:
                        image.setImageResource(R.drawable.ic_device_ui_ezviz);
                        title.setText("首页摄像头");
                        sub.setText(valueOrNone(KeyList.PKEY_DEFAULT_CAMERA_NAME));
                        break;
                    case ROW_START_TIME:
                        image.setImageResource(R.drawable.ic_timer);
                        title.setText("自动布防时间");
                        sub.setText(valueOrNone(KeyList.PKEY_PROCTECT_START_TIME));
                        break;
                    case ROW_CLOSE_TIME:
                        image.setImageResource(R.drawable.ic_timer);
                        title.setText("自动撤防时间");
                        sub.setText(valueOrNone(KeyList.PKEY_PROCTECT_CLOSE_TIME));
                        break;
                    default:
                        // Example: position 6 gives links.get(3), the appliance grid.
                        Valus link = links.get(position - SETTING_ROWS);
                        image.setImageResource(link.resourceId);
                        title.setText(link.name);
                        sub.setVisibility(View.GONE);
                        break;
                }
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The three settings rows open pickers instead of screens; chooseTime(true) edits
                // the arm time, chooseTime(false) the disarm time.
                if (position == ROW_CAMERA) {
                    chooseCamera();
                } else if (position == ROW_START_TIME) {
                    chooseTime(true);
                } else if (position == ROW_CLOSE_TIME) {
                    chooseTime(false);
                } else {
                    Class target = links.get(position - SETTING_ROWS).needstartActivity;
                    // A Fragment subclass cannot be started as an activity, so it opens in
                    // FragmentActivity, which gets the fragment's class name as the className
                    // extra; any other target is started directly and gets the same extra.
                    startActivity(new Intent(getActivity(), Fragment.class.isAssignableFrom(target) ? FragmentActivity.class : target)
                            .putExtra("className", target.getName()));
                }
            }
        });
        return listView;
    }

    private String valueOrNone(String key) {
        String value = MyApplication.mBaseContext.getPrefString(key);
        // A preference that StringUtil.isEmpty judges empty shows 未设置 instead of a blank subtitle.
        return StringUtil.isEmpty(value) ? "未设置" : value;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.Slide_Setting);
        // reads the server's arm and disarm tasks; their times are saved as PKEY_PROCTECT_*_TIME
        IFTTT.getAutoEnableList(new IOnStringGot() {
            @Override
            public void onStringGet(String ids) {
                // Only stored here; the rows are redrawn when the disarm ids arrive in the second
                // callback.
                enableTaskIds = ids;
            }
        }, new IOnStringGot() {
            @Override
            public void onStringGet(String ids) {
                unableTaskIds = ids;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The camera the home page plays, among the connected Ezviz cameras.
     */
    private void chooseCamera() {
        // cameras and names are filled in step, so the index the dialog reports picks the matching
        // camera.
        final List<YingShiCamera> cameras = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (DeviceObjs obj : ThirdPartDeviceManager.getInstance().getConnectDevices()) {
            if (obj instanceof YingShiCamera) {
                cameras.add((YingShiCamera) obj);
                // Name and MAC together tell apart cameras that share a name.
                names.add(obj.getName() + " " + obj.getMac());
            }
        }
        // With no connected Ezviz camera, a toast replaces the dialog and nothing is saved.
        if (cameras.isEmpty()) {
            DialogInfo.ShowToast("没有可用摄像头");
            return;
        }
        DialogInfo.showListDialog(getActivity(), "首页摄像头", names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The MAC identifies the chosen camera; the name is what the first row shows.
                MyApplication.mBaseContext.setPrefString(KeyList.PKEY_DEFAULT_CAMERA_MAC, cameras.get(which).getMac());
                MyApplication.mBaseContext.setPrefString(KeyList.PKEY_DEFAULT_CAMERA_NAME, cameras.get(which).getName());
                // Redraws the camera row with the new name.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A new daily time ("HH:mm") replaces the server's tasks of that kind: the old ones are removed,
     * then, once that succeeds, the new one is created.
     */
    private void chooseTime(final boolean isOpen) {
        RadialTimePickerDialog timePickerDialog = RadialTimePickerDialog.newInstance(new RadialTimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(RadialTimePickerDialog dialog, int hourOfDay, int minute) {
                // Two-digit hour and minute, so 7:05 becomes "07:05".
                final String time = String.format("%02d:%02d", hourOfDay, minute);
                // Shared end of both requests: on success the time is saved under the start or
                // close key that matches isOpen, and any failure, whether from removing or from
                // creating, is logged and shown as a server error toast.
                final IOnRequsetDone<JSONObject> created = new IOnRequsetDone<JSONObject>() {
                    @Override
                    public void OnRequsetDone(boolean mode, JSONObject jsonObject, JSONObject errormesg) {
                        if (mode) {
                            MyApplication.mBaseContext.setPrefString(
                                    isOpen ? KeyList.PKEY_PROCTECT_START_TIME : KeyList.PKEY_PROCTECT_CLOSE_TIME, time);
                            // a page left meanwhile reads the list again when it next resumes
                            if (isResumed()) {
                                // Fetches the task ids again so the fields hold the new task,
                                // which the next change of this time must remove.
                                onResume();
                            }
                        } else {
                            LogManager.e("autoenable: " + errormesg);
                            DialogInfo.ShowToast(MyApplication.context.getString(R.string.serveriserror));
                        }
                    }
                };
                // Deletes the ids of the same kind fetched at the last resume; if no fetch has
                // finished yet, they are still "[]".
                IFTTT.removeAutoEnable(isOpen ? enableTaskIds : unableTaskIds, new IOnRequsetDone<JSONObject>() {
                    @Override
                    public void OnRequsetDone(boolean mode, JSONObject jsonObject, JSONObject errormesg) {
                        // the old tasks must be gone first, or both times would arm or disarm
                        if (mode) {
                            IFTTT.autoenableAlert(time, isOpen, created);
                        } else {
                            // A failed removal skips creation and reports through the same failure
                            // path.
                            created.OnRequsetDone(false, jsonObject, errormesg);
                        }
                    }
                });
            }
        }, 8, 0, true);
        // The picker opens at 08:00 in 24-hour mode, as the arguments 8, 0, true set.
        timePickerDialog.show(getFragmentManager(), "RadialTimePickerDialog");
    }
}

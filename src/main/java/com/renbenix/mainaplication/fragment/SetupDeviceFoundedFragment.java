/*
 * Shows a list of already-discovered devices with name, MAC and type icon. Tapping one asks for
 * Wi-Fi credentials and sends them to that device through a SetDogThread. The list comes from the
 * constructor, while onAttach builds the adapter and Wi-Fi helper that onCreateView and the tap
 * handler later use. A successful setup closes the host activity; a failure only shows a toast and
 * leaves the list open.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.net.WifiHelp;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.inf.IOnSetedDone;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.dog.SetDogThread;
import com.renbenix.mainaplication.util.dog.SetupListener;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;

public class SetupDeviceFoundedFragment extends UmengFragment {

    private UmengActivity mActivity;
    private SwitchGridAdapter mAdapter;
    /**
     * The constructor argument replaces this list. The no-arg constructor keeps it empty, so a
     * recreated fragment shows no rows. The argument must not be null, because the adapter calls
     * size() on it.
     */
    private ArrayList<DeviceObjs> foundDevices = new ArrayList<DeviceObjs>();
    /**
     * Application context taken in onAttach; the adapter inflates its rows with it.
     */
    private Context context;
    private ListView mListView;
    private WifiHelp wifiHelp;

    public SetupDeviceFoundedFragment(ArrayList<DeviceObjs> objs) {
        this.foundDevices = objs;
    }

    /**
     * Used when the system recreates the fragment. The list then starts empty.
     */
    public SetupDeviceFoundedFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a UmengActivity; any other host makes this cast throw
        // ClassCastException.
        mActivity = (UmengActivity) activity;
        this.context = activity.getApplicationContext();
        mAdapter = new SwitchGridAdapter();
        wifiHelp = new WifiHelp(activity);
        setStringTag(getString(R.string.set_up_device_found));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.config_list, null);
        mListView = (ListView) v.findViewById(R.id.config_listview);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row position is also the foundDevices index, because the adapter reads the
                // same list in the same order.
                showConfigWifi(foundDevices.get(position).getMac());
            }
        });
        LinearLayout l = (LinearLayout) v.findViewById(R.id.layout_item_add);
        // The shared config_list layout has an add row, which this screen hides.
        l.setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * bssid is the MAC of the tapped device. It reaches connect only after the user enters an SSID
     * and password in the dialog.
     */
    private void showConfigWifi(final String bssid) {
        DialogInfo.showSetWifiDialog(mActivity, new IOnSetedDone() {
            @Override
            public void onSetDone(String ssid, String passwd) {
                // Each dialog submission builds a new thread object with the entered credentials.
                final SetDogThread setDogThread = new SetDogThread(getActivity(), ssid, passwd, wifiHelp);
                DialogInfo.showLoadingDialog(getActivity(), getString(R.string.set_up_device_dog));
                setDogThread.setSetupListener(new SetupListener() {
                    @Override
                    public void onSetup(final boolean isSuccess) {
                        LogManager.e("set dog result " + isSuccess);
                        // The listener may fire after the fragment is detached, so the activity is
                        // read again here and the result is dropped when it is null.
                        final Activity activity = getActivity();
                        if (activity != null) {
                            // The listener is not assumed to run on the main thread, so dismissing
                            // the dialog, showing the toast and finishing are posted to the UI
                            // thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogInfo.dismissDialog();
                                    if (isSuccess) {
                                        DialogInfo.ShowToast(activity.getString(R.string.dog_config_sucess));
                                        activity.finish();
                                    } else {
                                        DialogInfo.ShowToast(activity.getString(R.string.dog_config_fail));
                                    }
                                }
                            });
                        }
                    }
                });

                // Started only after the listener is attached, so no result can arrive before
                // there is a listener to receive it.
                setDogThread.connect(bssid, false);
            }
        });
    }

    private class SwitchGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return foundDevices.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the DeviceObjs.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Standard view recycling: a fresh row stores its ViewHolder as its tag, and a
            // recycled row reads it back.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.list_item_image);
                holder.textView = (TextView) convertView.findViewById(R.id.list_item_tv);
                holder.subtextView = (TextView) convertView.findViewById(R.id.list_item_sub_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.textView.setText(foundDevices.get(position).getName());
            holder.subtextView.setText(foundDevices.get(position).getMac());
            // Both views are made visible on every bind instead of relying on the layout defaults.
            holder.subtextView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageResource(foundDevices.get(position).getDeviceType().getResouceId());
            return convertView;
        }
    }

    public class ViewHolder {
        public boolean status;
        public ImageView imageView;
        public TextView textView;
        public TextView subtextView;

        public ViewHolder() {
        }
    }


}

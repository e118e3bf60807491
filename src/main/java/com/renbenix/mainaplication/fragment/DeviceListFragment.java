/*
 * Lists the configured devices from ThirdPartDeviceManager through an inline adapter. The list is
 * reloaded on every resume and on each DevicesUpdated bus event while the fragment is resumed. A
 * row shows the type icon, name and MAC, and shows the offline label only when the manager has no
 * connected device for that MAC. A tap opens DeviceInfoFragment through UmengActivity.
 */
package com.renbenix.mainaplication.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.DevicesUpdated;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainapp.hong.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The configured devices (name, MAC, "offline" when not connected); a tap opens the device's
 * details.
 */
public class DeviceListFragment extends Fragment {

    /**
     * The list is replaced, not edited; the adapter reads this field on every call, so reassigning
     * it and notifying is enough.
     */
    private List<DeviceObjs> devices = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.list, container, false);
        // The adapter is created here and used by onDevicesUpdated, which is safe because onResume
        // runs after onCreateView.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return devices.size();
            }

            @Override
            public DeviceObjs getItem(int position) {
                return devices.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Row ids are just positions, so they change whenever the list is reloaded.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows keep their old content, which is why every view is set below on
                // each call.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.list_item, parent, false);
                }
                DeviceObjs device = getItem(position);
                ((ImageView) convertView.findViewById(R.id.list_item_image)).setImageResource(device.getDeviceType().getResouceId());
                ((TextView) convertView.findViewById(R.id.list_item_tv)).setText(device.getName());
                ((TextView) convertView.findViewById(R.id.list_item_sub_tv)).setText(device.getMac());
                TextView status = (TextView) convertView.findViewById(R.id.status);
                // Visibility is set in both directions because a recycled row may come from a
                // device with the other state.
                status.setVisibility(ThirdPartDeviceManager.getInstance().getConnectDevice(device.getMac()) == null
                        ? View.VISIBLE : View.GONE);
                status.setText(R.string.offline);
                return convertView;
            }
        };
        // Rows appear only after the first onDevicesUpdated in onResume fills the list; before
        // that the count is 0.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the found copy, when there is one, is the one the app's events reach (a rediscovery makes a new one)
                DeviceObjs device = devices.get(position);
                DeviceObjs live = ThirdPartDeviceManager.getInstance().getConnectDevice(device.getMac());
                ((UmengActivity) getActivity()).changeFragmentBack(new DeviceInfoFragment(live != null ? live : device));
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // back from a device's details, which titled the screen with the device's name
        ((UmengActivity) getActivity()).getSupportActionBar().setTitle(R.string.Slide_Devices);
        // Registering first and then loading directly shows the current list even if no event
        // arrives.
        CustomBusProvider.register(this);
        onDevicesUpdated(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering on pause stops events from reaching the adapter while the screen is not
        // shown.
        CustomBusProvider.unregister(this);
    }

    @Subscribe
    public void onDevicesUpdated(DevicesUpdated updated) {
        // The row status is read from the manager at draw time, so notifying also refreshes the
        // offline labels.
        devices = ThirdPartDeviceManager.getInstance().getConfigedDeviceList();
        adapter.notifyDataSetChanged();
    }
}

package com.renbenix.mainaplication.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dexafree.materialList.view.MaterialListView;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.view.cards.CustomInfoCard;
import com.renbenix.mainapp.hong.R;

/**
 * Details of one device: an info card (name, room, MAC, online or offline), then the device's own
 * cards and its setting cards (controlled appliances, ports, log). The delete item (top right)
 * removes the device.
 */
public class DeviceInfoFragment extends Fragment {

    private final DeviceObjs obj;
    private MaterialListView materialListView;

    /**
     * The system rebuilds a shown fragment with this constructor when it recreates the activity.
     */
    public DeviceInfoFragment() {
        this(null);
    }

    public DeviceInfoFragment(DeviceObjs obj) {
        this.obj = obj;
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_apliace_info, null);
        materialListView = (MaterialListView) v.findViewById(R.id.material_listview);
        return v;
    }

    /**
     * Rebuilt on every resume, so returning from an appliance shows its changes.
     */
    @Override
    public void onResume() {
        super.onResume();
        materialListView.clear();
        CustomInfoCard infoCard = new CustomInfoCard(getActivity());
        infoCard.setTitle(obj.getName());
        infoCard.setLocation(obj.getRoom());
        boolean online = ThirdPartDeviceManager.getInstance().getConnectDevice(obj.getMac()) != null;
        infoCard.setDescrbtion("设备ID:" + obj.getMac() + " \t " + getString(online ? R.string.online : R.string.offline));
        materialListView.add(infoCard);
        materialListView.addAll(obj.getShowingCards(getActivity(), getChildFragmentManager()));
        materialListView.addAll(obj.getSettingCards(getActivity()));
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(obj.getName());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.sigle_delete, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_delete) {
            obj.delete(getActivity());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

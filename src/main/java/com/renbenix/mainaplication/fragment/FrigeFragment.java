/*
 * Shows a fridge's control list in a vertical RecyclerView through ControlItemAdapter. Each choice
 * either goes to the connected IFrige or, after setOnSelectListen, is recorded as a command and
 * label pair. In recording mode each item's status is blanked before display and a done menu item
 * appears. Pressing done reports the pairs in order and then calls onDone. The list redraws on
 * each DevicesStatus bus event while the fragment is resumed.
 */
package com.renbenix.mainaplication.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.fragment.dummy.ControlItemAdapter;
import com.renbenix.mainaplication.inf.IFrige;
import com.renbenix.mainaplication.inf.IOnSelectActionWithEnd;
import com.renbenix.mainaplication.inf.ISetSelectListen;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.DevicesStatus;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.TwoStringParamClass;
import com.renbenix.mainaplication.util.ValueBean;
import com.renbenix.mainapp.hong.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Control screen for one fridge: its compartments and modes. With a select listener the chosen
 * values are collected and handed over on done instead of being sent.
 */
public class FrigeFragment extends ApliaceFragment implements ISetSelectListen {

    /**
     * Null when no device is connected for the appliance's MAC.
     */
    private final IFrige frige;
    private List<ValueBean> controls = new ArrayList<>();
    private ControlItemAdapter adapter;
    private IOnSelectActionWithEnd mOnSelectAction;
    private List<TwoStringParamClass> actions;

    public FrigeFragment(ElericApliace apliace) {
        super(apliace);
        frige = (IFrige) ThirdPartDeviceManager.getInstance().getConnectDevice(apliace.getMac());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_waterheater, null);
        RecyclerView gridView = (RecyclerView) view.findViewById(R.id.gridView);
        // With no connected fridge, controls stays the empty list, so the adapter shows no rows.
        if (frige != null) {
            controls = frige.getControlList();
        }
        // setOnSelectListen must run before onCreateView, or the current device values stay shown
        // and the done item is not added.
        if (mOnSelectAction != null) {
            for (ValueBean b : controls) {
                b.setCurrentStatus("");
            }
        }
        adapter = new ControlItemAdapter(inflater, controls, (AppCompatActivity) getActivity());
        adapter.setOnSelectListen(new ControlItemAdapter.IonSelect() {
            @Override
            public void onSelect(String name, String value, int position) {
                // The mode is read at each selection, but actions exists only after
                // setOnSelectListen, which is what sets the listener.
                if (mOnSelectAction != null) {
                    controls.get(position).setCurrentStatus(value);
                    // Every selection appends a pair, so picking the same item twice records both;
                    // on done they are replayed in that order.
                    actions.add(new TwoStringParamClass(controls.get(position).getCommandValue(), name + ":" + value));
                    adapter.notifyDataSetChanged();
                } else {
                    // Reached only in control mode; rows exist only when frige was found, so frige
                    // is set here.
                    frige.setControlItem(name, value);
                }
            }
        });
        gridView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        gridView.setAdapter(adapter);
        // Requesting the menu here makes onCreateOptionsMenu run, which adds done only in
        // recording mode.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        CustomBusProvider.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        CustomBusProvider.unregister(this);
    }

    @Subscribe
    public void onNotifyDataSetChanged(DevicesStatus status) {
        // Redraws from the same ValueBean objects, which the device is expected to update in
        // place.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setOnSelectListen(IOnSelectActionWithEnd onSelectAction) {
        mOnSelectAction = onSelectAction;
        // Each call starts a fresh recording, so earlier picks are dropped.
        actions = new ArrayList<>();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (mOnSelectAction != null) {
            inflater.inflate(R.menu.done, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In control mode, or for other items, handling falls through to the superclass.
        if (mOnSelectAction != null && item.getItemId() == R.id.menu_done) {
            // Each pair is reported as command first and label second, the form the listener
            // expects.
            for (TwoStringParamClass t : actions) {
                mOnSelectAction.onSelectAction(t.param1, t.param2);
            }
            mOnSelectAction.onDone();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

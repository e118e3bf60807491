/*
 * Air-conditioner screen that works in two modes. With no select listener, commands go to the
 * connected device at once. After setOnSelectListen, commands are only recorded with labels and
 * handed to the listener when the done item is chosen. onAttach puts a temperature and humidity
 * panel into the host activity. onCreateView fills the list from the device's attributes, and
 * onResume refreshes and subscribes to status events until onPause. updateView refreshes only
 * while the device, or in recording mode the recorded state, is on, and otherwise asks to switch
 * it on.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.fragment.dummy.ControlItemAdapter;
import com.renbenix.mainaplication.inf.IAirConditionDevice2;
import com.renbenix.mainaplication.inf.IOnSelectActionWithEnd;
import com.renbenix.mainaplication.inf.ISetSelectListen;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.DevicesStatus;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.TwoStringParamClass;
import com.renbenix.mainaplication.util.ValueBean;
import com.renbenix.mainapp.hong.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ACFragment extends ApliaceFragment implements ISetSelectListen {
    /**
     * Package-visible so ACSelectListener can change entries and read command values by row
     * position.
     */
    List<ValueBean> controlsAttr = new ArrayList<>();
    private List<ValueBean> statusAttr = new ArrayList<>();

    @Bind(R.id.gridView)
    RecyclerView gridView;
    private ControlItemAdapter myConfigAdapter;
    private ImageView toolbarBgImageView;
    private RelativeLayout relativeLayout;
    private View statusView;
    /**
     * Non-null means recording mode; setOnSelectListen sets it together with actions, so actions
     * is null whenever this is null.
     */
    IOnSelectActionWithEnd mOnSelectAction;
    List<TwoStringParamClass> actions;
    /**
     * Recording mode only: set once an open command is recorded, so that updateView refreshes
     * instead of prompting.
     */
    private boolean isOpened = false;
    TextView currentTempTv;
    TextView humTv;
    TextView descinfoTv;

    /**
     * Found once in the constructor by the device's MAC; the connected device must implement
     * IAirConditionDevice2 for the cast.
     */
    IAirConditionDevice2 acDevice;

    public ACFragment(ElericApliace apliace) {
        super(apliace);
        acDevice = (IAirConditionDevice2) ThirdPartDeviceManager.getInstance().getConnectDevice(apliace.getMac());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ac, null);
        ButterKnife.bind(this, view);

        // Both lists come from the device when the view is made; the adapter shows the control
        // list and updateStatus reads the status list.
        controlsAttr = acDevice.getAttrs();
        statusAttr = acDevice.getDevStatus();

        // In recording mode the current values are blanked, so a row shows a value only after
        // ACSelectListener sets one. setOnSelectListen must run before this for the reset to
        // happen.
        if (mOnSelectAction != null) {
            for (ValueBean valueBean : controlsAttr) {
                valueBean.setCurrentStatus("");
            }
        }


        myConfigAdapter = new ControlItemAdapter(inflater, controlsAttr, (AppCompatActivity) getActivity());
        // Row selections go to ACSelectListener, which records or sends them depending on
        // mOnSelectAction.
        myConfigAdapter.setOnSelectListen(new ACSelectListener(this));
        gridView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        gridView.setAdapter(myConfigAdapter);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be an UmengActivity; the toolbar image is shown only when the activity
        // supplies one.
        toolbarBgImageView = ((UmengActivity) activity).getToolBarImage();
        if (toolbarBgImageView != null) {
            toolbarBgImageView.setVisibility(View.VISIBLE);
            toolbarBgImageView.setImageResource(R.drawable.pic_conditioner_room);
        }
        relativeLayout = ((UmengActivity) activity).getRelativeLayout();
        View view = activity.getLayoutInflater().inflate(R.layout.ac_status, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A status panel is added to the activity's layout on each attach. onDetach removes it.
        relativeLayout.addView(view);
        statusView = view;
        relativeLayout.setVisibility(View.VISIBLE);
        currentTempTv = (TextView) view.findViewById(R.id.current_temp);
        humTv = (TextView) view.findViewById(R.id.hum);
        descinfoTv = (TextView) view.findViewById(R.id.descinfo);

        // Placeholders until updateStatus writes real readings.
        currentTempTv.setText("NA");
        humTv.setText("NA");
        descinfoTv.setText("");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes onAttach by hiding the toolbar image and removing the panel kept in statusView.
        if (toolbarBgImageView != null) {
            toolbarBgImageView.setVisibility(View.GONE);
        }

        if (relativeLayout != null) {
            relativeLayout.removeView(statusView);
            relativeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // The refresh runs before registering, so the list updates, or the open prompt shows, even
        // if no status event arrives.
        super.onResume();
        updateView(null);
        CustomBusProvider.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here stops bus events from reaching the fragment while it is paused.
        CustomBusProvider.unregister(this);
    }

    @Subscribe
    public void updateView(DevicesStatus updated) {
        // Refreshes in live mode when the device reports open, and in recording mode once an open
        // command is recorded. In recording mode, with nothing recorded yet, the prompt shows even
        // if the device is on. The bus calls this with a DevicesStatus and other code calls it
        // with null; the argument is not read.
        if ((acDevice.isOpen() && mOnSelectAction == null) || (mOnSelectAction != null && isOpened)) {
            myConfigAdapter.notifyDataSetChanged();
            updateStatus();
        } else {
            DialogInfo.showTwoBtnDialog("开启空调?", "您需要开启空调才能继续操作", getActivity(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Recording mode records the open command and sets isOpened, so the repeated
                    // updateView call takes the refresh branch. Live mode tells the device to
                    // open, and any refresh comes from a later status event.
                    if (mOnSelectAction != null) {
                        actions.add(new TwoStringParamClass(acDevice.getCommandValue("FKEY_OPEN"), "开启"));
                        isOpened = true;
                        updateView(null);
                    } else {
                        acDevice.open(true);
                    }
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Declining leaves the screen through the activity's back handling.
                    getActivity().onBackPressed();
                }
            }, "返回", "开启");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Live mode keeps the power-off item. In recording mode the menu, including anything super
        // added, is cleared and rebuilt with power-off and done.
        inflater.inflate(R.menu.power_off, menu);
        super.onCreateOptionsMenu(menu, inflater);
        if (mOnSelectAction != null) {
            menu.clear();
            inflater.inflate(R.menu.power_off, menu);
            inflater.inflate(R.menu.done, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_poweroff) {
            // Recording mode appends the close command with its label instead of sending it;
            // isOpened is left unchanged.
            if (mOnSelectAction != null) {
                actions.add(new TwoStringParamClass(acDevice.getCommandValue("FKEY_CLOSE"), "关闭"));
                updateView(null);
            } else {
                acDevice.open(false);
            }
        } else if (mOnSelectAction != null && item.getItemId() == R.id.menu_done) {
            // Recorded actions are replayed in the order they were added, command first and label
            // second, and then onDone is called once.
            for (TwoStringParamClass twoStringParamClass : actions) {
                mOnSelectAction.onSelectAction(twoStringParamClass.param1, twoStringParamClass.param2);
            }
            mOnSelectAction.onDone();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void setOnSelectListen(IOnSelectActionWithEnd onSelectListen) {
        // Each time a listener is set, an empty action list replaces any earlier one.
        mOnSelectAction = onSelectListen;
        actions = new ArrayList<>();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears gridView through the view binder's unbind.
        ButterKnife.unbind(this);
    }

    private void updateStatus() {
        // Matches status entries by their indoor-temperature and indoor-humidity names and appends
        // ℃ or %, so a status of "26" shows "26℃". Other entries are ignored; the null checks
        // cover the case where onAttach has not yet found the views.
        for (ValueBean valueBean : statusAttr) {
            if (valueBean.getName().equals("室内环境温度")) {
                String tmp = valueBean.getCurrentStatus();
                if (currentTempTv != null)
                    currentTempTv.setText(tmp + "℃");
            } else if (valueBean.getName().equals("室内环境湿度")) {
                String hum = valueBean.getCurrentStatus();
                if (humTv != null)
                    humTv.setText(hum + "%");
            }
        }
    }
}

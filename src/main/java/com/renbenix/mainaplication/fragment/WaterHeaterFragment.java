/*
 * Shows a water heater's controls in a vertical list and either sends each choice straight to the
 * connected device or, when a select listener is set, records the choices as command/label pairs
 * to hand over later. The device is looked up by MAC once, at construction. The list refreshes on
 * resume and on bus DevicesStatus events, and each refresh first requires the heater to be on, or
 * recorded as on. Selection mode depends on setOnSelectListen being called before the view is
 * created.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.content.DialogInterface;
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
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.fragment.dummy.ControlItemAdapter;
import com.renbenix.mainaplication.inf.IOnSelectActionWithEnd;
import com.renbenix.mainaplication.inf.ISetSelectListen;
import com.renbenix.mainaplication.inf.IWaterHeater;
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

public class WaterHeaterFragment extends ApliaceFragment implements ISetSelectListen {
    /**
     * Replaced by the device's attribute list in onCreateView; the adapter and the select callback
     * both index into this same list by position.
     */
    List<ValueBean> controlsAttr=new ArrayList<>();
    @Bind(R.id.gridView)RecyclerView gridView;
    private ControlItemAdapter myConfigAdapter;
    private final ElericApliace elericApliace;
    private ImageView toolbarBgImageView;

    final IWaterHeater waterHeater;
    private int CurrentMode;


    /**
     * The connected device for the appliance MAC is cast to IWaterHeater, so construction throws
     * ClassCastException if that device does not implement it.
     */
    public WaterHeaterFragment(ElericApliace aplince) {
        super(aplince);
        elericApliace = aplince;
        waterHeater= (IWaterHeater)ThirdPartDeviceManager.getInstance().getConnectDevice(aplince.getMac());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view=inflater.inflate(R.layout.fragment_waterheater,null);
        ButterKnife.bind(this, view);
        controlsAttr=waterHeater.getAttrs();
        // Statuses are blanked only if setOnSelectListen ran before the view was created, so
        // selection starts with no chosen values instead of the device's current ones.
        if(mOnSelectAction!=null)
        {
            for(ValueBean b:controlsAttr)
            {
                b.setCurrentStatus("");
            }
        }
        myConfigAdapter=new ControlItemAdapter(inflater,controlsAttr, (AppCompatActivity)getActivity());
        myConfigAdapter.setOnSelectListen(new ControlItemAdapter.IonSelect() {
            @Override
            public void onSelect(String key, String name,int position) {
                // in selection mode the command is recorded instead of being sent
                if(mOnSelectAction!=null)
                {
                    controlsAttr.get(position).setCurrentStatus(name);
                    // Each pick appends a pair, e.g. key "temp" and name "50" give the label
                    // "temp:50"; picking the same row again appends another pair rather than
                    // replacing it.
                    actions.add(new TwoStringParamClass(controlsAttr.get(position).getCommandValue(),key+":"+name));
                    // Re-running the check brings back the open dialog if no open is recorded,
                    // otherwise it only refreshes the list.
                    onNotifyDataSetChanged(null);
                }
                else
                {
                    waterHeater.setAttr(key, name);
                }
            }
        });
        gridView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        gridView.setAdapter(myConfigAdapter);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a UmengActivity; the toolbar image shows the heater background
        // while attached and is hidden again in onDetach.
        toolbarBgImageView= ((UmengActivity) activity).getToolBarImage();
        if(toolbarBgImageView!=null)
        {
            toolbarBgImageView.setVisibility(View.VISIBLE);
            toolbarBgImageView.setImageResource(R.drawable.bg_heatui_pic);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(toolbarBgImageView!=null)
            toolbarBgImageView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits bus updates to the resumed period;
        // the direct call refreshes once on each return.
        CustomBusProvider.register(this);
        onNotifyDataSetChanged(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        CustomBusProvider.unregister(this);
    }

    @Subscribe
    public void onNotifyDataSetChanged(DevicesStatus status) {
        // the heater must be switched on (or recorded as switched on in selection mode) before controls can be used
        if ((!waterHeater.isOpen()&&mOnSelectAction==null)||(mOnSelectAction!=null&&!isOpened))
        {
            // The dialog is shown on every refresh while the condition holds, including each bus
            // event.
            DialogInfo.showTwoBtnDialog("开启热水器?","您需要开启热水器才能继续操作",getActivity(),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(mOnSelectAction!=null)
                    {
                        // Recording the open command and setting isOpened makes the recursive call
                        // take the refresh branch.
                        actions.add(new TwoStringParamClass(waterHeater.getCommandValue("FKEY_OPEN"),"开启"));
                        isOpened=true;
                        onNotifyDataSetChanged(null);
                    }
                    else
                    {
                        // No refresh happens here; the list is updated on the next call to
                        // onNotifyDataSetChanged.
                        waterHeater.open(true);
                    }
                }}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining leaves the screen, since no control may be used while the heater
                    // is off.
                    getActivity().onBackPressed();
                }
            },"返回","开启");
        }
        else
        {
            myConfigAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears gridView through the ViewBinder; the adapter field is kept.
        ButterKnife.unbind(this);
    }

    IOnSelectActionWithEnd mOnSelectAction;
    /**
     * Used only in selection mode; it starts false, so the open dialog appears on the first
     * refresh.
     */
    private boolean isOpened=false;
    @Override
    public void setOnSelectListen(IOnSelectActionWithEnd onSelectAction) {
        this.mOnSelectAction=onSelectAction;
        // A fresh list per listener drops earlier recorded actions; actions stays null until this
        // runs and is only touched in selection mode.
        actions=new ArrayList<>();
    }

    List<TwoStringParamClass> actions;
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.power_off, menu);
        super.onCreateOptionsMenu(menu, inflater);
        if(mOnSelectAction!=null)
        {
            // Clearing drops whatever was added above, so in selection mode the menu holds exactly
            // the power-off and done items.
            menu.clear();
            inflater.inflate(R.menu.power_off, menu);
            inflater.inflate(R.menu.done, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.menu_poweroff)
        {
            LogManager.e("power off click");
            if(mOnSelectAction!=null)
            {
                // The close command is recorded here, and isOpened is cleared so opening must be recorded again.
                actions.add(new TwoStringParamClass(waterHeater.getCommandValue("FKEY_CLOSE"),"关闭"));
                isOpened=false;
                onNotifyDataSetChanged(null);
            }
            else
            {
                waterHeater.open(false);
            }
            return true;
        }
        else if(mOnSelectAction!=null&&item.getItemId()==R.id.menu_done)
        {
            // Pairs are replayed in the order they were recorded, e.g. open, a setting, then
            // close, before onDone ends the selection.
            for (TwoStringParamClass t:actions)
            {
                mOnSelectAction.onSelectAction(t.param1,t.param2);
            }
            mOnSelectAction.onDone();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

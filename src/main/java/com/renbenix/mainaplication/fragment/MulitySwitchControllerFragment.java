/*
 * Screen for controlling a multi-outlet switch device. A two-column grid shows one cell per outlet
 * with its name, icon and on/off colouring; tapping a cell toggles that outlet, and the activity's
 * floating button toggles the whole device. The constructor looks up the device object by MAC,
 * casts it to IMulitiISwitchDevice and fills a per-outlet array from its saved item appliances,
 * which the adapter then reads by position. Bus status events received while the fragment is
 * resumed, and name edits, both refresh the grid. While a select listener is set, onCheckedChanged
 * collects open, close and toggle actions, and a menu selection hands them back.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.db.models.MulitySwitchItemApliace;
import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.inf.IOnSelectActionWithEnd;
import com.renbenix.mainaplication.inf.ISetSelectListen;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.DevicesStatus;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.ApliaceBuilder;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.TwoStringParamClass;
import com.renbenix.mainaplication.view.LineGridView;
import com.renbenix.mainaplication.view.Values;
import com.renbenix.mainapp.hong.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class MulitySwitchControllerFragment extends ApliaceFragment implements View
        .OnClickListener, ISetSelectListen, CompoundButton.OnCheckedChangeListener {
    private FloatingActionButton fabBtn;
    private ImageView deviceimg;
    private ImageView backgroud;
    private RelativeLayout layout;
    private IOnSelectActionWithEnd mOnSelectAction;
    private MyAdapter myAdapter;
    /**
     * Package-visible so that ItemClickListener and ChangeStatusListener can read it at click
     * time; it is the same object as objs, cast to the switch interface.
     */
    IMulitiISwitchDevice mulitiISwitchDevice;
    private DeviceObjs objs;
    @Bind(R.id.gridView)
    LineGridView gridView;
    /**
     * Indexed by outlet position and sized to getMaxCount. A null slot means that outlet has no
     * saved item, so it is shown with a default label and icon.
     */
    private ElericApliace apliaces[];


    /**
     * Backgrounds for open outlets, chosen by position modulo six.
     */
    private int[] itembackgrounds = {
            R.drawable.bg_plugui1,
            R.drawable.bg_plugui2,
            R.drawable.bg_plugui3,
            R.drawable.bg_plugui4,
            R.drawable.bg_plugui5,
            R.drawable.bg_plugui6,
    };

    /**
     * Pending (key, display name) pairs collected while a select listener is set;
     * onOptionsItemSelected replays them in insertion order.
     */
    private List<TwoStringParamClass> operations = new ArrayList<>();
    private final ElericApliace apliace;

    public MulitySwitchControllerFragment(ElericApliace apliace) {
        super(apliace);
        this.apliace = apliace;
        // If no device info exists for the MAC, then objs, the device field and the array all stay
        // null.
        DeviceObjs objs = ThirdPartDeviceManager.getInstance().getDeviceInfo(apliace.getMac());
        if (objs != null) {
            this.objs = objs;
            mulitiISwitchDevice = (IMulitiISwitchDevice) this.objs;
            apliaces = new ElericApliace[mulitiISwitchDevice.getMaxCount()];
        // This local list shadows the array field, which is why the store below goes through
        // this.apliaces.
        List<ElericApliace> apliaces = objs.getApliaceList();
        for (ElericApliace apliace1:apliaces) {
            if (apliace1 instanceof MulitySwitchItemApliace) {
                //需要处理显示
                int positon = Integer.parseInt(apliace1.getTag());
                this.apliaces[positon] = apliace1;
            }
        }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mulity_switch_controller, container, false);
        // Tagged views anywhere in the inflated tree get this fragment as their click listener.
        setView((ViewGroup) v);
        // Binding must come before the gridView calls below, which would otherwise hit a null
        // field.
        ButterKnife.bind(this, v);
        myAdapter = new MyAdapter(inflater);
        gridView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        gridView.setAdapter(myAdapter);
        // deviceimg was created in onAttach, which runs before onCreateView.
        if (objs!=null)
        deviceimg.setImageResource(objs.getDeviceType().getBigResouceId());
        if (fabBtn!=null)
        fabBtn.setOnClickListener(new ChangeStatusListener(this));
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bus subscription is held only while the fragment is resumed, so status events that
        // arrive while it is paused do not refresh the grid; onResume and onPause must stay
        // paired.
        CustomBusProvider.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        CustomBusProvider.unregister(this);
    }

    //观察列表状态
    @Subscribe
    public void onDeviceStatusUpdate(DevicesStatus status) {
        LogManager.e("update device status");
        if (myAdapter != null) {
            // A full rebind queries every outlet's status again in bindData; the adapter is null
            // before onCreateView.
            myAdapter.notifyDataSetChanged();
        }

    }


    private void setView(ViewGroup group) {

        // Recursion comes before the tag check, so a tagged ViewGroup gets the listener and its
        // tagged children do too. Tags must be Strings, or the cast fails.
        int childCount = group.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View v = group.getChildAt(index);
            String tag = (String) v.getTag();
            if (v instanceof ViewGroup
                    || v instanceof LinearLayout) {
                setView(((ViewGroup) v));
            }
            if (!TextUtils.isEmpty(tag)) {
                LogManager.e(tag);
                v.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity is cast to UmengActivity, and its floating button gets the power-off
        // icon and is shown.
        fabBtn = ((UmengActivity) getActivity()).getFab();
        if (fabBtn != null) {
            fabBtn.setImageResource(R.drawable.menu_putoff);
            fabBtn.setVisibility(View.VISIBLE);
        }
        backgroud = ((UmengActivity) getActivity()).getToolBarImage();
        backgroud.setImageResource(R.drawable.bg_plugui_pic);
        backgroud.setVisibility(View.VISIBLE);
        layout = ((UmengActivity) getActivity()).getRelativeLayout();
        layout.setVisibility(View.VISIBLE);
        // A new image view is added to the activity's layout on each attach and removed in
        // onDetach, which keeps the two balanced.
        deviceimg = new ImageView(getActivity());
        deviceimg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(deviceimg);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (fabBtn != null)
        fabBtn.setVisibility(View.GONE);
        // Undoes onAttach: hides the shared toolbar image and layout and removes this fragment's
        // image view.
        backgroud.setVisibility(View.GONE);
        layout.removeView(deviceimg);
        layout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void setOnSelectListen(IOnSelectActionWithEnd onSelectListen) {
        this.mOnSelectAction = onSelectListen;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag selects the action key and its localized label; an unknown tag leaves both as
        // empty strings.
        String tag = buttonView.getTag().toString();
        String info = "";
        String name = "";
        switch (tag) {
            case "SWITCH_OPEN": {
                info = "FKEY_SWITCH_OPEN";
                name = getString(R.string.open);
            }
            break;
            case "SWITCH_CLOSE": {
                info = "FKEY_SWITCH_CLOSE";
                name = getString(R.string.close);
            }
            break;
            case "SWITCH_CHANGE": {
                info = "FKEY_SWITCH_CHANGE";
                name = getString(R.string.change_status);
            }
            break;
        }
        // Actions are recorded only while a select listener is set. Checking adds a pair, so
        // checking the same button twice adds it twice.
        if (mOnSelectAction != null) {
            if (isChecked) {
                operations.add(new TwoStringParamClass(info, name));
            } else {
                // Unchecking removes the first pair with the matching key and returns at once, so
                // the loop never continues over the list it just modified.
                for (TwoStringParamClass twoStringParamClass : operations) {
                    if (twoStringParamClass.param1.equals(info)) {
                        operations.remove(twoStringParamClass);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // In select mode the existing menu is cleared and replaced by the done menu alone.
        if (mOnSelectAction != null) {
            menu.clear();
            inflater.inflate(R.menu.done, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item, not only done, replays every recorded action in order and then calls
        // onDone; the list is not cleared afterwards.
        if (mOnSelectAction != null) {
            //处理添加
            for (TwoStringParamClass twoStringParamClass : operations) {
                mOnSelectAction.onSelectAction(twoStringParamClass.param1, twoStringParamClass.param2);
            }
            mOnSelectAction.onDone();
        }
        return super.onOptionsItemSelected(item);
    }

    //adapter begin
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private LayoutInflater inflater;

        public MyAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView;
            convertView = inflater.inflate(R.layout.fragment_switch_mulity_item, parent, false);
            ViewHolder holder = new ViewHolder(convertView);
            return holder;
        }

        @Override
        public void onBindViewHolder(MulitySwitchControllerFragment.MyAdapter.ViewHolder holder, final int position) {
            holder.bindData(position);
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            // One cell per outlet that the device reports; this relies on the device having been
            // found in the constructor.
            return mulitiISwitchDevice.getMaxCount();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Static part for status queries made from bindData, built once when ViewHolder loads.
             */
            private static JoinPoint.StaticPart getStatusJoinPoint = null;
            public View v;
            public TextView textView;
            public ImageView logo;
            public ImageView changename;

            static {
                Factory factory = new Factory("MulitySwitchControllerFragment.java", ViewHolder.class);
                getStatusJoinPoint = factory.makeSJP("method-call",
                        factory.makeMethodSig("601", "getStatus", "com.renbenix.mainaplication.inf.IMulitiISwitchDevice",
                        "int", "arg0", "", "boolean"), 307);
            }

            public ViewHolder(View v) {
                super(v);
                this.v = v;
                logo = (ImageView) v.findViewById(R.id.image);
                textView = (TextView) v.findViewById(R.id.desc_text);
                changename = (ImageView) v.findViewById(R.id.more);

            }

            /**
             * Fills one cell. The name and icon come from the saved item, or a one-based default
             * label is used, so position 0 reads 1号端口. The colouring then follows the device's
             * status for that outlet, and finally the click listeners are set.
             */
            public void bindData(int positon) {

                if (apliaces[positon] != null) {
                    textView.setText(apliaces[positon].getName());
                    logo.setImageDrawable(apliaces[positon].getImage());
                } else {
                    textView.setText((positon + 1) + "号端口");
                    logo.setImageResource(R.drawable.ic_plugui_default);
                }
                // status query routed through the trace aspect
                boolean isOpen;
                try {
                    IMulitiISwitchDevice device = mulitiISwitchDevice;
                    JoinPoint point = Factory.makeJP(getStatusJoinPoint, this, device, Conversions.intObject(positon));
                    TraceAspect aspect = TraceAspect.aspectOf();
                    // The state order [holder, device, boxed position, join point] must match the
                    // casts in ViewHolderGetStatusClosure.run.
                    Object[] state = {this, device, Conversions.intObject(positon), point};
                    isOpen = Conversions.booleanValue(aspect.weaveJoinPoint(new ViewHolderGetStatusClosure(state)
                            .linkClosureAndJoinPoint(4112)));
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
                if (isOpen) {
                    // Open outlets cycle through the six backgrounds; for example, position 7 uses
                    // 7 % 6 = 1, the second one. Closed outlets all share the disabled background.
                    logo.setBackgroundResource(itembackgrounds[positon % itembackgrounds.length]);
                    textView.setTextColor(0xff333333);
                } else {
                    logo.setBackgroundResource(R.drawable.bg_plugui_unable);
                    textView.setTextColor(Color.GRAY);
                }
                final int finalPositon = positon;
                // Tapping the cell toggles this outlet through ItemClickListener.
                v.setOnClickListener(new ItemClickListener(MulitySwitchControllerFragment.this, finalPositon));

                changename.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogManager.e("on change name click");
                        // Opens the naming dialog; its callback creates or updates this outlet's
                        // item.
                        ApliaceBuilder.getInstance().buildConfigDeviceName(getActivity(), new ApliaceBuilder.setDeviceListen() {
                            @Override
                            public void onSetDeviceName(Values deviceName) {
                                //处理多路插座保存
                                ElericApliace apliace;
                                if (apliaces[positon] == null) {
                                    // A new item goes into the array at once, so the rebind below
                                    // shows it.
                                    apliace = new MulitySwitchItemApliace(objs);
                                    apliaces[positon] = apliace;
                                } else {
                                    apliace = apliaces[positon];
                                }
                                apliace.setName(deviceName.content);
                                apliace.setImageID(deviceName.imageID);
                                apliace.setType(deviceName.type);
                                apliace.setDeviceType(ElericApliasType.MULITY_SWITCH_ITEM.name());
                                // The tag stores the position so that the constructor can place
                                // the item back in the same slot the next time the screen is
                                // built.
                                apliace.setTag(finalPositon + "");
                                apliace.save();
                                //通知更新界面
                                // Rebinds all cells; null is accepted because the handler ignores
                                // its argument.
                                onDeviceStatusUpdate(null);
                            }
                        });
                    }
                });
            }

            /**
             * Reached from ViewHolderGetStatusClosure.run; performs the actual status query for
             * one outlet.
             */
            static final boolean getStatusCall(ViewHolder holder, IMulitiISwitchDevice device, int position,
                    JoinPoint point) {
                return device.getStatus(position);
            }

            /**
             * Rethrows any Throwable without declaring it, so bindData can write throw
             * sneakyThrow(...).
             */
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}

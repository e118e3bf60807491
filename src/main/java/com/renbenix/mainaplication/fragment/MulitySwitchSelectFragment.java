/*
 * Lets the user choose switch actions for a multi-port switch device and hands them to a listener.
 * Toggles at the top pick open, close or change for the whole device, and each list row picks the
 * same three for one port. Every toggle adds or removes a (key, label) pair in the shared
 * operations list, but only after setOnSelectListen has supplied a listener. Choosing a menu item
 * then reports each pair to that listener in the order chosen and calls onDone.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.inf.IOnSelectActionWithEnd;
import com.renbenix.mainaplication.inf.ISetSelectListen;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.TwoStringParamClass;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MulitySwitchSelectFragment extends ApliaceFragment implements View.OnClickListener,
        ISetSelectListen,
        ToggleButton.OnCheckedChangeListener {


    @Bind(R.id.open)
    ToggleButton open;
    @Bind(R.id.close)
    ToggleButton close;
    @Bind(R.id.change_status)
    ToggleButton changeStatus;
    @Bind(R.id.listview)
    ListView listview;


    /**
     * Set by the parent through setOnSelectListen. While it is null, toggles record nothing and
     * the menu keeps its default items.
     */
    private IOnSelectActionWithEnd mOnSelectAction;

    /**
     * Chosen actions as key and label. The list is shared by the top toggles, every row's
     * listener, isPicked and the menu handler.
     */
    private List<TwoStringParamClass> operations = new ArrayList<>();
    private MyAdapter myAdapter;
    /**
     * Null when the device manager has no entry for this MAC, which leaves the port list empty.
     */
    private IMulitiISwitchDevice mulitiISwitchDevice;
    private final ElericApliace apliace;

    public MulitySwitchSelectFragment(ElericApliace apliace) {
        super(apliace);
        this.apliace = apliace;
        // The device object found here is cast, so it must implement the multi-switch interface.
        DeviceObjs deviceObjs = ThirdPartDeviceManager.getInstance()
                .getDeviceInfo(apliace.getMac());
        if (deviceObjs != null) {
            mulitiISwitchDevice = (IMulitiISwitchDevice) deviceObjs;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mulity_switch_selector, container, false);
        // Click listeners go on tagged views before binding; setView walks the raw inflated tree.
        setView((ViewGroup) v);
        ButterKnife.bind(this, v);
        // The adapter must be set after the bind call above, which is what fills the list field.
        myAdapter = new MyAdapter(inflater);
        listview.setAdapter(myAdapter);
        // The three top toggles share onCheckedChanged, which tells them apart by tag.
        open.setOnCheckedChangeListener(this);
        close.setOnCheckedChangeListener(this);
        changeStatus.setOnCheckedChangeListener(this);
        return v;
    }

    // Registers this fragment as click listener on every tagged view in the tree
    private void setView(ViewGroup group) {
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = group.getChildAt(i);
            String tag = (String) child.getTag();
            // Recurses first, so tagged views at any depth are reached.
            if (child instanceof ViewGroup || child instanceof LinearLayout) {
                setView((ViewGroup) child);
            }
            // Views with no tag or an empty tag get no listener.
            if (!TextUtils.isEmpty(tag)) {
                LogManager.e(tag);
                // Clicks go to onClick, which hands them to the parent fragment class.
                child.setOnClickListener(this);
            }
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void setOnSelectListen(IOnSelectActionWithEnd onSelectListen) {
        mOnSelectAction = onSelectListen;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each top toggle needs a tag, and its value picks the action key. The key has no port
        // suffix because it covers the whole device. Any other tag leaves key and label empty.
        String tag = buttonView.getTag().toString();

        String info = "";
        String name = "";
        switch (tag) {
            case "SWITCH_OPEN":
                info = "FKEY_SWITCH_OPEN";
                name = getString(R.string.open);
                break;
            case "SWITCH_CLOSE":
                info = "FKEY_SWITCH_CLOSE";
                name = getString(R.string.close);
                break;
            case "SWITCH_CHANGE":
                name = getString(R.string.change_status);
                info = "FKEY_SWITCH_CHANGE";
                break;

        }
        // Without a listener the change is ignored, so toggles checked before setOnSelectListen
        // are never recorded.
        if (mOnSelectAction != null) {
            if (!isChecked) {
                // Removes only the first entry with this key. Returning right after the removal
                // ends the loop before the iterator can throw ConcurrentModificationException.
                for (TwoStringParamClass twoStringParamClass : operations) {
                    if (twoStringParamClass.param1.equals(info)) {
                        operations.remove(twoStringParamClass);
                        return;
                    }
                }
                return;
            }
            // A newly checked toggle appends its pair, so the reporting order follows the order of
            // choices.
            operations.add(new TwoStringParamClass(info, name));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Swaps in the done menu only when a listener exists to receive the choices.
        if (mOnSelectAction != null) {
            menu.clear();
            inflater.inflate(R.menu.done, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mOnSelectAction != null) {
            // Reports every recorded pair in order. For example, checking port 2 open and then
            // whole-device close reports FKEY_SWITCH_OPEN2, then FKEY_SWITCH_CLOSE, followed by
            // onDone.
            for (TwoStringParamClass twoStringParamClass : operations) {
                mOnSelectAction.onSelectAction(twoStringParamClass.param1, twoStringParamClass.param2);
            }
            mOnSelectAction.onDone();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One row per port of the device. The count comes from the device's maximum, and each item is
     * just its position.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public MyAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            // Zero rows when no device object was found.
            return mulitiISwitchDevice == null ? 0 : mulitiISwitchDevice.getMaxCount();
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
            ViewHolder viewHolder;
            // Reuses the holder stored on a recycled row, so views are looked up only once per
            // row.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.fragment_switch_mulity_select_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            viewHolder.bindData(position);
            return convertView;
        }

        /**
         * Caches a row's label and its three port toggles. They are found inside the row view, so
         * they do not clash with the top toggles that share the same ids.
         */
        private class ViewHolder {
            public TextView textView;
            public ToggleButton on, off, change;

            public ViewHolder(View v) {
                textView = (TextView) v.findViewById(R.id.desc);
                on = (ToggleButton) v.findViewById(R.id.open);
                off = (ToggleButton) v.findViewById(R.id.close);
                change = (ToggleButton) v.findViewById(R.id.change_status);
            }

            public void bindData(final int position) {
                // Port numbers shown and used in keys are 1-based; for example, position 0 is port
                // 1.
                textView.setText("端口" + (position + 1) + ":");
                // Captured by the listener below so its keys carry the port; for example, position
                // 2 gives FKEY_SWITCH_OPEN3.
                final int finalPosition = position + 1;
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        String tag = (String) buttonView.getTag();

                        String info = "";
                        String name = "";
                        switch (tag) {
                            case "SWITCH_OPEN":
                                info = "FKEY_SWITCH_OPEN" + finalPosition;
                                name = getString(R.string.open);
                                break;
                            case "SWITCH_CLOSE":
                                info = "FKEY_SWITCH_CLOSE" + finalPosition;
                                name = getString(R.string.close);
                                break;
                            case "SWITCH_CHANGE":
                                name = getString(R.string.change_status);
                                info = "FKEY_SWITCH_CHANGE" + finalPosition;
                                break;

                        }
                        // Same add and remove rules as the top toggles, but on port-specific keys.
                        if (mOnSelectAction != null) {
                            if (!isChecked) {
                                for (TwoStringParamClass twoStringParamClass : operations) {
                                    if (twoStringParamClass.param1.equals(info)) {
                                        operations.remove(twoStringParamClass);
                                        return;
                                    }
                                }
                                return;
                            }
                            operations.add(new TwoStringParamClass(info, name));
                        }
                    }
                };
                // Listeners are detached before restoring state, so setChecked on a recycled row
                // does not fire the old port's listener and add or remove entries.
                on.setOnCheckedChangeListener(null);
                off.setOnCheckedChangeListener(null);
                change.setOnCheckedChangeListener(null);
                // Check state is rebuilt from operations, since a recycled row may still show
                // another port's choices.
                on.setChecked(isPicked("FKEY_SWITCH_OPEN" + finalPosition));
                off.setChecked(isPicked("FKEY_SWITCH_CLOSE" + finalPosition));
                change.setChecked(isPicked("FKEY_SWITCH_CHANGE" + finalPosition));
                // Reattached last, so only user taps change operations.
                on.setOnCheckedChangeListener(onCheckedChangeListener);
                off.setOnCheckedChangeListener(onCheckedChangeListener);
                change.setOnCheckedChangeListener(onCheckedChangeListener);
            }

            /**
             * Linear scan of operations by exact key match, so FKEY_SWITCH_OPEN1 does not match
             * FKEY_SWITCH_OPEN11.
             */
            private boolean isPicked(String info) {
                for (TwoStringParamClass twoStringParamClass : operations) {
                    if (twoStringParamClass.param1.equals(info)) {
                        return true;
                    }
                }
                return false;
            }
        }
    }
}

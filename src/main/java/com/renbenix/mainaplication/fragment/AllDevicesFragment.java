/*
 * Shows the stored appliances in a grid grouped under room headers, with a welcome card in its
 * place on a first run that has no appliances. onResume reloads the lists from ElericApliaceDB,
 * chooses between the card and the grid, and registers with the event bus. onPause unregisters, so
 * the two @Subscribe handlers receive events only between those calls. A tap runs a connected
 * appliance's onClick on a background thread, a long tap calls its onLongClick, and both add menu
 * items open ConfigDeviceActivity.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dexafree.materialList.cards.OnButtonPressListener;
import com.dexafree.materialList.model.Card;
import com.dexafree.materialList.view.MaterialListView;
import com.callator.sup.common.base.MyApplication;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.ConfigDeviceActivity;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.net.User;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.DevicesStatus;
import com.renbenix.mainaplication.notify.events.DevicesUpdated;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.view.cards.CustomWelcomCard;
import com.renbenix.mainapp.hong.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import stickygridheaders.StickyGridHeadersBaseAdapter;
import stickygridheaders.StickyGridHeadersGridView;

public class AllDevicesFragment extends UmengFragment {

    /**
     * Holds the three views of one grid cell in the cell's tag, so a recycled cell skips the
     * findViewById lookups.
     */
    public class ViewHolder {
        public ImageView bg;
        public ImageView icon;
        public TextView content;
    }

    private StickyGridHeadersGridView mGridView;
    private MaterialListView mNotifyList;
    private CustomWelcomCard customWelcomCard;
    /**
     * Appliances split by room, one inner list per header; the adapter takes header counts and
     * titles from here.
     */
    private List<List<ElericApliace>> mElericListGroup = new ArrayList<List<ElericApliace>>();
    /**
     * Flat list that the grid indexes by position; it must hold the same appliances as the groups
     * laid end to end, in the same order, because the grid places getCountForHeader(h) cells after
     * header h.
     */
    private List<ElericApliace> mElericList = new ArrayList<ElericApliace>();
    private ElericApliaceDB mDB = ElericApliaceDB.getInstance();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Asks the host to show its indeterminate progress indicator as soon as the fragment
        // attaches.
        getActivity().setProgressBarIndeterminateVisibility(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.all_devices, null);
        mGridView = (StickyGridHeadersGridView) v.findViewById(R.id.girdview);
        mNotifyList = (MaterialListView) v.findViewById(R.id.material_listview);
        customWelcomCard = new CustomWelcomCard(getActivity());
        // Every # in the notice text is replaced with 0.
        customWelcomCard.setSubtitle(getString(R.string.find_devices_notice).replace("#", "0"));
        customWelcomCard.setDescription(getString(R.string.magi_introduce));
        // Confirm stores the dismissal flag, so onResume shows the grid from now on, and swaps the
        // views at once; it then sets the test-account and auto-bind flags and starts a login with
        // the account given in the call.
        customWelcomCard
                .setOnButtonPressedListener(new OnButtonPressListener() {
                    @Override
                    public void onButtonPressedListener(View view, Card card) {
                        mBaseContext.setPrefBoolean("PKEY_NONE_VALUE_NOTICE_APLIACE", true);
                        mGridView.setVisibility(View.VISIBLE);
                        mNotifyList.setVisibility(View.GONE);
                        MyApplication.mBaseContext.setPrefBoolean("PKEY_BOOLEAN_TEST_ACCOUNT", true);
                        MyApplication.mBaseContext.setPrefBoolean("PKEY_BOOLEAN_AUTO_BINDACCOUNT", true);
                        User.doLogin(getActivity(), "13800000000", "PASSWORD_PLACEHOLDER", null);
                    }
                });
        // Cancel only records the dismissal and swaps to the grid, with no login.
        customWelcomCard.setCancleListener(new OnButtonPressListener() {
            @Override
            public void onButtonPressedListener(View view, Card card) {
                mBaseContext.setPrefBoolean("PKEY_NONE_VALUE_NOTICE_APLIACE", true);
                mGridView.setVisibility(View.VISIBLE);
                mNotifyList.setVisibility(View.GONE);
            }
        });
        mNotifyList
                .add(customWelcomCard);
        myAdapter = new MyAdapter();
        mGridView.setAdapter(myAdapter);
        // A click on a connected appliance runs its onClick off the UI thread, while a
        // disconnected one only shows a toast; the adapter is refreshed in both cases.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0 && position < mElericList.size()) {
                    final ElericApliace apliace = mElericList.get(position);
                    if (apliace.isConnect()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                LogManager.e(apliace.getName() + apliace.toString());
                                apliace.onClick(getActivity());
                            }
                        }).start();
                    } else {
                        DialogInfo.ShowToast(getString(R.string.device_not_connect));
                    }
                    myAdapter.notifyDataSetChanged();
                }
            }
        });
        // Returns true when the long press was passed to an appliance, which tells the grid the
        // event has been consumed.
        mGridView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                            long id) {
                        boolean break_flag = false;
                        if (position >= 0 && position <= mElericList.size()) {
                            ElericApliace apliace = mElericList.get(position);
                            apliace.onLongClick(getActivity());
                            break_flag = true;
                        }
                        return break_flag;
                    }
                });
        setHasOptionsMenu(true);
        return v;
    }

    /**
     * The reload comes first so the emptiness test works on current data. The welcome card shows
     * only when the list is empty and neither preference is set; with three appliances, or with
     * either flag set, the grid is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A null event is accepted because the handler never reads it; the reload runs only once
        // myAdapter exists, and onCreateView has created it before onResume.
        onDeviceStatusChanged(null);
        if (mElericList.size() <= 0 && !mBaseContext.getPrefBoolean("PKEY_NONE_VALUE_NOTICE_APLIACE")
                && !mBaseContext.getPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN")) {
            mNotifyList.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
        } else {
            mGridView.setVisibility(View.VISIBLE);
            mNotifyList.setVisibility(View.GONE);
        }
        // Registered last, and paired with the unregister in onPause.
        CustomBusProvider.register(this);
    }

    /**
     * Null until onCreateView runs; both bus handlers skip their work while it is null.
     */
    private MyAdapter myAdapter;

    /**
     * Status events only redraw the cells from the lists already held; nothing is reloaded.
     */
    @Subscribe
    public void onNotifyDataSetChanged(DevicesStatus event) {
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Update events replace both lists with fresh database reads and then redraw the grid.
     */
    @Subscribe
    public void onDeviceStatusChanged(DevicesUpdated updated) {
        if (myAdapter != null) {
            mElericListGroup = mDB.getAllByRoom();
            mElericList = mDB.getAll();
            myAdapter.notifyDataSetChanged();
        }
    }

    private class MyAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter {
        private final LayoutInflater inflater;

        public MyAdapter() {
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCountForHeader(int header) {
            return mElericListGroup.get(header).size();
        }

        @Override
        public int getNumHeaders() {
            return mElericListGroup.size();
        }

        /**
         * The header title is the room of the group's first appliance; for an empty group the
         * view's text is left unchanged.
         */
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.all_device_grid_header, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.gird_item_header);
            if (mElericListGroup.get(position).size() > 0) {
                tv.setText(mElericListGroup.get(position).get(0).getRoom());
            }
            return convertView;
        }

        @Override
        public int getCount() {
            return mElericList.size();
        }

        /**
         * Returns the position itself, not the appliance; code here reads mElericList by position
         * instead.
         */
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
            ElericApliace apliace = mElericList.get(position);
            ElericApliasType mType = apliace.getType();
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.all_devices_grid_item, parent, false);
                holder = new ViewHolder();
                holder.bg = (ImageView) convertView.findViewById(R.id.item_bg);
                holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
                holder.content = (TextView) convertView.findViewById(R.id.item_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Disconnected cells get getOffLineBg() whatever their status; a connected cell gets
            // getBg(), which is replaced by getCloseBg() when getStatus() is false.
            if (apliace.isConnect()) {
                holder.bg.setImageResource(mType.getBg());
                if (!apliace.getStatus()) {
                    holder.bg.setImageResource(mType.getCloseBg());
                }
            } else {
                holder.bg.setImageResource(mType.getOffLineBg());
            }
            holder.icon.setImageDrawable(apliace.getImage());
            holder.content.setText(apliace.getName());
            return convertView;
        }
    }

    /**
     * Stops bus delivery while paused; onResume registers again and reloads.
     */
    @Override
    public void onPause() {
        super.onPause();
        CustomBusProvider.unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The red add icon replaces the normal one while ThirdPartDeviceManager reports one or more
     * unconfigured devices, so exactly one of the two items is visible.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem normal = menu.findItem(R.id.menu_add);
        MenuItem red = menu.findItem(R.id.menu_add_red);
        if (ThirdPartDeviceManager.getInstance(getActivity()).getUnConfigedDeviceListSize() > 0) {
            normal.setVisible(false);
            red.setVisible(true);
        } else {
            normal.setVisible(true);
            red.setVisible(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.double_add_btn, menu);
    }

    /**
     * Both add items open ConfigDeviceActivity and report the event as handled; any other item
     * goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add_red || item.getItemId() == R.id.menu_add) {
            MyApplication.mBaseContext.startActivities(ConfigDeviceActivity.class);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

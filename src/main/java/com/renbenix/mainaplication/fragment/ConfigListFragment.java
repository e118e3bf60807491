/*
 * Shows devices in one scrolling RecyclerView split into three sections, each with a header row:
 * devices not yet configured, configured devices that are connected, and devices that are not
 * connected. The three lists come from ThirdPartDeviceManager. They are read again each time a
 * DevicesUpdated event arrives on the Otto bus, which the fragment listens to only between
 * onResume and onPause. Row positions are worked out from the current list sizes, so the adapter,
 * bindData and the click handler must all see the same three lists. Pull-to-refresh and the
 * refresh menu item start DeviceFounderService to scan, and the add menu item opens
 * SetupDeviceActivity.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callator.sup.common.utl.BaseContext;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.SetupDeviceActivity;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.DevicesUpdated;
import com.renbenix.mainaplication.service.DeviceFounderService;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.hong.R;
import com.squareup.otto.Subscribe;

import java.util.List;

public class ConfigListFragment extends UmengFragment implements SwipeRefreshLayout.OnRefreshListener {
    private BaseContext mBaseContext;
    /**
     * Unconfigured devices. This list, connectDevices and offLineDevice are all replaced on every
     * update, and their sizes set the position ranges the adapter uses.
     */
    private List<DeviceObjs> mUnCfgDevice ;
    /**
     * Swipe container whose spinner onRefresh hides again after two seconds.
     */
    SwipeRefreshLayout layout;
    private RecycleAdapter recycleAdapter;
    private Context context;
    private RecyclerView recyclerView;
    private List<DeviceObjs> connectDevices;
    private List<DeviceObjs> offLineDevice;
   /**
     * Attach到Activity,此时才有context,
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The action bar may be absent, so the title is set only when one exists.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null)
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.config_Device);
        // The application context is kept rather than the activity. It backs mBaseContext and the
        // first manager lookup.
        context = activity.getApplicationContext();
        mBaseContext = new BaseContext(context);
        this.setStringTag(getString(R.string.unconfig_device));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.all_device_status_list,null);
        layout = (SwipeRefreshLayout) v.findViewById(R.id.refres_layout);
        layout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) v.findViewById(R.id.listview);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        recycleAdapter = new RecycleAdapter();
        recyclerView.setAdapter(recycleAdapter);
        // Loads the three lists before the first layout pass, because getItemCount reads their
        // sizes and would fail on null lists.
        onDeviceStatusChange(null);//加载最先

        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
        return v;
    }

    /**
     * Otto calls this while the fragment is registered. The event is ignored, so the null passed
     * from onCreateView works the same as a real update. All three lists are fetched again and the
     * whole adapter is redrawn.
     */
    @Subscribe
    public void onDeviceStatusChange(DevicesUpdated updated) {
        mUnCfgDevice = ThirdPartDeviceManager.getInstance(context).getUnConfigedDeviceList();
        connectDevices = ThirdPartDeviceManager.getInstance().getConfigedConnectDevices();
        offLineDevice = ThirdPartDeviceManager.getInstance().getUnConnectDevices();
        recycleAdapter.notifyDataSetChanged();
    }

    /**
     * The same layout serves headers and device rows, so bindData must set the visibility of every
     * view on each bind or a recycled row keeps its old state.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView imageView;
        public TextView textView;
        public TextView subTextView;
        public TextView  deviceStatus;//设备状态
        public LinearLayout layoutRoot;
        public boolean  status;
        /**
         * Code picked in onCreateViewHolder. Only the log line in bindData reads it.
         */
        public int  type;
        public ViewHolder(View itemView, int type) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.list_item_image);
            textView = (TextView) itemView.findViewById(R.id.list_item_tv);
            subTextView = (TextView) itemView.findViewById(R.id.list_item_sub_tv);
            layoutRoot = (LinearLayout) itemView.findViewById(R.id.list_item_root);
            deviceStatus = (TextView) itemView.findViewById(R.id.status);

        }
        /**
         * i is the adapter position. With 2 unconfigured, 1 connected and 1 offline device, the
         * headers sit at 0, 3 and 5, unconfigured devices at 1–2, the connected device at 4 and
         * the offline device at 6.
         */
        public void bindData(final DeviceObjs deviceObjs,final int i){
            // Drops any listener left from an earlier bind of this recycled holder, so header rows
            // cannot be clicked.
            layoutRoot.setOnClickListener(null);
            if(i == 0){
                textView.setText("新设备");
                subTextView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                deviceStatus.setVisibility(View.GONE);
            } else if(i == mUnCfgDevice.size() +1){
                // When the unconfigured list is empty, this header sits at position 1, right after
                // the first one.
                textView.setText("在线设备");
                subTextView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                deviceStatus.setVisibility(View.GONE);
            } else if(i == mUnCfgDevice.size() +connectDevices.size()+2){
                textView.setText("离线设备");
                subTextView.setVisibility(View.GONE);
                deviceStatus.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }else if(deviceObjs != null){
                // Device rows turn the subtitle and icon back on, since a recycled holder may have
                // been a header.
                textView.setText(deviceObjs.getName());
                subTextView.setVisibility(View.VISIBLE);
                subTextView.setText(deviceObjs.getMac());
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(deviceObjs.getDeviceType().getResouceId());
                // The listener keeps i and deviceObjs from bind time but compares them with the
                // list sizes at the moment of the click.
                layoutRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unconfigured rows get default appliances added and connected rows open a
                        // detail page. Offline rows fall through both checks and do nothing.
                        if(i < mUnCfgDevice.size()+1){
                            doAddFragment(deviceObjs);
                        }else if(i > mUnCfgDevice.size()+1&&i < mUnCfgDevice.size()+connectDevices.size()+2){
                            DeviceInfoFragment fragment = new DeviceInfoFragment(deviceObjs);
                            ((UmengActivity)getActivity()).changeFragmentBack(fragment);
                        }
                    }
                });
                LogManager.e("type"+type + (ThirdPartDeviceManager.getInstance().getConnectDevice(deviceObjs.getMac())==null));
                // The offline label appears only in the offline section, and only if the manager
                // has no connected device with this MAC. Every other row hides it.
                if(i > mUnCfgDevice.size()+connectDevices.size()+2 && ThirdPartDeviceManager.getInstance().getConnectDevice(deviceObjs.getMac()) == null){
                    deviceStatus.setVisibility(View.VISIBLE);
                    deviceStatus.setText(R.string.offline);
                }else{
                    deviceStatus.setVisibility(View.GONE);
                }
            }
        }
    }

    private class RecycleAdapter extends RecyclerView.Adapter<ViewHolder>{

        /**
         * The int argument is the view type. The branches only choose the type code stored on the
         * holder, and every branch inflates the same list_item layout.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            ViewHolder holder;
            if(i == 0){
                View v = LayoutInflater.from(getContext()).inflate(R.layout.list_item, viewGroup,false);
                holder = new ViewHolder(v,4);
            }else if(i == mUnCfgDevice.size()+1){
                View v = LayoutInflater.from(getContext()).inflate(R.layout.list_item, viewGroup,false);
                holder = new ViewHolder(v,5);
            }else if(i == mUnCfgDevice.size()+connectDevices.size()+2){
                View v = LayoutInflater.from(getContext()).inflate(R.layout.list_item, viewGroup,false);
                holder = new ViewHolder(v,6);
            }else if(i<mUnCfgDevice.size()+1){
                View v = LayoutInflater.from(getContext()).inflate(R.layout.list_item, viewGroup,false);
                holder = new ViewHolder(v,1);
            }else if(i<mUnCfgDevice.size()+connectDevices.size()+2){
                View v = LayoutInflater.from(getContext()).inflate(R.layout.list_item, viewGroup,false);
                holder = new ViewHolder(v,2);
            }else{
                View v = LayoutInflater.from(getContext()).inflate(R.layout.list_item, viewGroup,false);
                holder = new ViewHolder(v,3);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            // Header rows carry no device.
            if(i == 0||i ==  mUnCfgDevice.size()+1||i == mUnCfgDevice.size()+connectDevices.size()+2){
                viewHolder.bindData(null,i);
            }else if(i<mUnCfgDevice.size()+1){
                // Position 1 is the first unconfigured device, so one is subtracted.
                viewHolder.bindData(mUnCfgDevice.get(i-1),i);
            } else if(i < mUnCfgDevice.size() + connectDevices.size()+2){
                // Skips the first header, the unconfigured rows and the second header. With 2
                // unconfigured devices, position 4 maps to index 4-2-2 = 0.
                viewHolder.bindData(connectDevices.get(i-2-mUnCfgDevice.size()), i);
            } else{
                // Skips all three headers and both earlier lists. With 2 unconfigured and 1
                // connected device, position 6 maps to 6-3-2-1 = 0.
                viewHolder.bindData(offLineDevice.get(i-3-mUnCfgDevice.size()-connectDevices.size()), i);
            }
        }

        @Override
        public int getItemCount() {
            // The three headers are always counted, so with no devices at all the list still shows
            // 0+0+0+3 = 3 section titles.
            return mUnCfgDevice.size() + connectDevices.size()+offLineDevice.size()+3;
        }
    }

    /**
     * 添加默认电器
     * @param objs
     */
    private void doAddFragment(DeviceObjs objs) {
        objs.addDefaultApliace(getActivity());
    }

    @Override
    public String getStringTag() {
        return "设备状态";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here, after onCreateView, means no event reaches onDeviceStatusChange before
        // recycleAdapter exists.
        CustomBusProvider.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here stops list reloads while the fragment is paused.
        CustomBusProvider.unregister(this);
    }
    /**下拉刷新**/
    @Override
    public void onRefresh() {
         //扫描连接设备
        Intent i = new Intent();
        // The scan runs in the service, and this method does not wait for its result.
        i.setClass(getActivity(),DeviceFounderService.class);
        getActivity().startService(i);
        DialogInfo.ShowToast(getString(R.string.refresh_notice));
        // The Handler uses the calling UI thread's looper. The spinner is cleared after a fixed
        // 2000 ms, whenever the scan actually ends.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout.setRefreshing(false);//关闭swipe图标
            }
        }, 2000);
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_and_refresh,menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       if(item.getItemId() == R.id.menu_add){
            // This branch reaches the return true below, marking the add item as handled.
            mBaseContext.startActivities(SetupDeviceActivity.class);
        }else{
            if(item.getItemId() == R.id.menu_refresh){
                //唤醒扫描
                layout.setRefreshing(true);//设置swipe图标
                // setRefreshing(true) only shows the spinner and does not call the listener, so
                // the scan is started here directly.
                onRefresh();
            }
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}

/*
 * Shows the readings of an air sensor appliance: a collapsing header whose background and face
 * image follow the air level, and a three-column grid with one cell per value. onCreateView
 * inflates the layout, binds the views and builds the first value list. onAttach registers the
 * fragment on the event bus and onDetach removes it, so status events reach onDeviceStatusChange,
 * which onResume also calls. That method rebuilds the list and redraws the grid and header, and
 * the adapter reads the shared mValues field whenever it binds a cell.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.renbenix.mainaplication.db.models.AirSensorApliace;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.DevicesStatus;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ValueBean;
import com.renbenix.mainapp.hong.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class AboutAirFragment extends ApliaceFragment {
    @Bind(R.id.air_bg) ImageView airBg;
    @Bind(R.id.air_qulity) ImageView airQulity;
    @Bind(R.id.collapsing_toolbar) CollapsingToolbarLayout collapsingToolbar;
    @Bind(R.id.appbar) AppBarLayout appbar;
    @Bind(R.id.recycler_view) RecyclerView recyclerView;
    private MyAdapter adapter;
    private LayoutInflater inflater;
    /**
     * Replaced rather than edited on each refresh; the adapter reads this field on every call, so
     * it always sees the latest list.
     */
    private ArrayList<ValueBean> mValues;
    /**
     * Header backgrounds, indexed by air level modulo four; the face images below use an index
     * taken modulo this array's length, so both arrays need the same length.
     */
    private int[] air_qulity_bgs = new int[]{
            R.drawable.bg_air_good,
            R.drawable.bg_air_unlike,
            R.drawable.bg_air_bad,
            R.drawable.bg_air_terrible,
    };
    private int[] air_qulity_face =  new int[] {
            R.drawable.ic_quality_good,
            R.drawable.ic_quality_soso,
            R.drawable.ic_quality_soso,
            R.drawable.ic_quality_soso,
    };
    private AirSensorApliace apliace;

    /**
     * Only an AirSensorApliace is kept; any other appliance leaves the field null, and onAttach
     * reports that with a toast.
     */
    public AboutAirFragment(ElericApliace apliace) {
        super(apliace);
        if(apliace instanceof AirSensorApliace) {
            this.apliace = (AirSensorApliace) apliace;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_about_air, container, false);
        ButterKnife.bind(this, v);
        // The list is built before the adapter exists because getItemCount reads mValues at once
        // and cannot work on a null list.
        mValues = apliace.buildvalue();
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Saved for the adapter, which inflates every grid cell with this inflater.
        inflater = LayoutInflater.from(activity);
        if(apliace == null) {
            DialogInfo.ShowToast(activity.getString(R.string.unknownerror));
        }
        CustomBusProvider.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        CustomBusProvider.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status argument is never read, so passing null just refreshes the header and grid
        // with the current sensor values each time the fragment resumes.
        onDeviceStatusChange(null);
    }

    @Subscribe
    public void onDeviceStatusChange(DevicesStatus status) {
        if(apliace != null){
            mValues = apliace.buildvalue();
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // For a non-negative level the modulo keeps the index in 0 to 3. For example, level 5
            // gives 5 % 4 = 1. A sensor with no level (-1) keeps the images it has.
            int level = apliace.getAirLevel();
            // The view fields are null before onCreateView and after onDestroyView unbinds them,
            // and bus events can still arrive at those times.
            if(airBg != null && airQulity != null && level >= 0) {
                airBg.setImageResource(air_qulity_bgs[level % air_qulity_bgs.length]);
                airQulity.setImageResource(air_qulity_face[level % air_qulity_bgs.length]);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        View backgroud;
        ImageView desc;
        TextView title;
        public ViewHolder(View convertView) {
            super(convertView);
            backgroud = convertView.findViewById(R.id.backgroud);
            desc = (ImageView)convertView.findViewById(R.id.imageview);
            title = (TextView) convertView.findViewById(R.id.content);
        }
        /**
         * The position must lie inside the current mValues. Each cell shows the name, a colon and
         * the current status, plus the value's drawable.
         */
        public void bindData(int position) {
            ValueBean data = mValues.get(position);
            title.setText(data.getName() + ":" + data.getCurrentStatus());
            desc.setImageResource(data.getDrawable());
        }
    }

    private class MyAdapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.about_air_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bindData(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }
    }
}

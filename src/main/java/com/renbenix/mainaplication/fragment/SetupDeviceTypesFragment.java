/*
 * Lists the supported device setup flows as rows and starts the tapped flow, unless the app is
 * signed in with the trial account. onAttach fills a fixed list of ten AddDeviceAbs helpers in
 * display order before it creates the adapter. The RecyclerView adapter and each holder index into
 * that same list. Every activity result that reaches this fragment is forwarded to all helpers
 * with the same Intent and result code. In a trial-account session a tap opens a dialog that can
 * clear user data and close the screen.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.net.User;
import com.renbenix.mainaplication.thirdpart.config.AddDeviceAbs;
import com.renbenix.mainaplication.thirdpart.config.BroadLinkSetup;
import com.renbenix.mainaplication.thirdpart.config.BroadLinkSetup2;
import com.renbenix.mainaplication.thirdpart.config.DogSetup;
import com.renbenix.mainaplication.thirdpart.config.HaierSetup;
import com.renbenix.mainaplication.thirdpart.config.HuanTengSetup;
import com.renbenix.mainaplication.thirdpart.config.OriboSetup;
import com.renbenix.mainaplication.thirdpart.config.RevogiSetup;
import com.renbenix.mainaplication.thirdpart.config.TalletroSetup;
import com.renbenix.mainaplication.thirdpart.config.XiaoKSetup;
import com.renbenix.mainaplication.thirdpart.config.YingShiSetup;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;

public class SetupDeviceTypesFragment extends UmengFragment {

    private UmengActivity mActivity;
    private SwitchGridAdapter mAdapter;
    /**
     * Final but not fixed in size: onAttach appends the helpers each time it runs, and nothing
     * here clears the list.
     */
    private final ArrayList<AddDeviceAbs> setups = new ArrayList<AddDeviceAbs>();
    private RecyclerView mListView;
    private ArrayList<DeviceObjs> foundedDevices;
    private ProgressDialog mDialog;
    private int selectIndex;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a UmengActivity for this cast to succeed.
        mActivity = (UmengActivity) getActivity();
        setups.add(new DogSetup(activity));
        setups.add(new OriboSetup(activity));
        setups.add(new BroadLinkSetup(activity));
        setups.add(new BroadLinkSetup2(activity));
        setups.add(new RevogiSetup(activity));
        setups.add(new HaierSetup(activity));
        setups.add(new YingShiSetup(activity, this));
        setups.add(new TalletroSetup(activity));
        setups.add(new HuanTengSetup(activity, this));
        setups.add(new XiaoKSetup(activity));
        mAdapter = new SwitchGridAdapter();
        setStringTag(getString(R.string.set_up_type_devicefound));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_setup_device_types, null);
        mListView = (RecyclerView) v.findViewById(R.id.recycler_view);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mListView.setAdapter(mAdapter);
        return v;
    }

    /**
     * The title is set on every resume, so it comes back when the user returns to this screen. The
     * host must be an AppCompatActivity with a support action bar, or this call throws.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.set_up_device_found);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class SwitchGridAdapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent with attachToRoot false, so RecyclerView layout params
            // apply and the RecyclerView adds the row itself.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bindData(position);
        }

        @Override
        public int getItemCount() {
            return setups.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the same view that RecyclerView.ViewHolder keeps as its own itemView.
         */
        public View itemView;
        public boolean status;
        public ImageView imageView;
        public TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.list_item_image);
            textView = (TextView) itemView.findViewById(R.id.list_item_tv);
        }

        /**
         * Each bind installs a new click listener that captures this position, so a recycled
         * holder always acts for its current row.
         */
        public void bindData(final int position) {
            textView.setText(setups.get(position).getName());
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(setups.get(position).getImageID());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trial-account flag from the app preferences chooses the branch. When it
                    // is true a confirm dialog is shown; when it is false the selected helper
                    // runs.
                    if (MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_TEST_ACCOUNT")) {
                        DialogInfo.showTwoBtnDialog("需要退出试用帐号",
                                "当前是试用帐号，需要退出试用帐号才能使用您自己的帐号", getActivity(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Positive button: user data is cleared and the flag is
                                        // reset before the activity finishes, so the flag reads
                                        // false afterwards.
                                        User.ClearData(getActivity());
                                        MyApplication.mBaseContext.setPrefBoolean("PKEY_BOOLEAN_TEST_ACCOUNT", false);
                                        getActivity().finish();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    // Negative button: nothing is done beyond the dialog's own
                                    // handling.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                    } else {
                        // Runs found() on the helper at this row's position and keeps its return
                        // value.
                        foundedDevices = setups.get(position).found();
                    }
                }
            });
        }
    }


    /**
     * Returns a fixed title string instead of the tag set in onAttach.
     */
    @Override
    public String getStringTag() {
        return "连接新设备";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogManager.e(requestCode + " | " + resultCode);
        // Every helper receives every result, whatever the request code; the request code is only
        // logged.
        for (AddDeviceAbs addDeviceAbs : setups) {
            addDeviceAbs.onResult(data, resultCode);
        }
    }
}

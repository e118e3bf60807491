/*
 * Shows an appliance's user-defined IR commands as a three-column grid of labelled buttons and
 * reloads them from the command database on every resume. In normal mode, a tap sends the
 * command's stored data through the connected IR device. A long press opens SetButtonActivity with
 * that command's id. The floating button and the add menu item open the same activity with no
 * command id. When a select listener is set, a tap reports the command's id and label instead and
 * ends the selection at once.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.SetButtonActivity;
import com.renbenix.mainaplication.db.DeviceCommandsDB;
import com.renbenix.mainaplication.db.models.DeviceCommandObj;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.inf.IOnModeChangListen;
import com.renbenix.mainaplication.inf.IOnSelectActionWithEnd;
import com.renbenix.mainaplication.inf.IRDevices;
import com.renbenix.mainaplication.inf.ISetSelectListen;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;
import java.util.List;

public class HFControlOtherFragment extends ApliaceFragment implements IOnModeChangListen, ISetSelectListen {


    /**
     * Created in onAttach, which runs before onResume reads from it.
     */
    private DeviceCommandsDB commandDB;
    private RecyclerView mGridView;

    /**
     * Replaced as a whole in onResume; the adapter and the holders read this field directly, so
     * they see the new list.
     */
    List<DeviceCommandObj> commands = new ArrayList<>();
    private boolean isEditMode = false;
    /**
     * Looked up by the appliance's MAC at construction; every send from the grid goes to it.
     */
    final IRDevices device;
    IOnSelectActionWithEnd mOnSelectAction;
    private final ElericApliace apliace;
    /**
     * Built once in the constructor, so each view created by onCreateView is given this same
     * adapter.
     */
    private final MyAdapter adapter;
    private FloatingActionButton floatingActionButton;

    public HFControlOtherFragment(ElericApliace obj) {
        super(obj);
        this.apliace = obj;
        device = (IRDevices) ThirdPartDeviceManager.getInstance().getConnectDevice(obj.getMac());
        adapter = new MyAdapter();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        commandDB = new DeviceCommandsDB(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.hf_controler_custom, null);

        mGridView = (RecyclerView) v.findViewById(R.id.gridView1);

        mGridView.setAdapter(adapter);

        mGridView.setLayoutManager(new GridLayoutManager(getActivity(), 3));


        floatingActionButton = (FloatingActionButton) v.findViewById(R.id.fabBtn);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the long press, this passes no commandid extra; only the MAC and the
                // appliance id go along.
                final Intent i = new Intent(getActivity(), SetButtonActivity.class);
                i.putExtra("mac", apliace.getMac());
                i.putExtra("apliceid", apliace.getId());

                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(i);
            }
        });

        // Without this call, onCreateOptionsMenu would not run and the add item would not appear.
        setHasOptionsMenu(true);

        return v;

    }


    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume makes commands added or edited in SetButtonActivity show up on
        // return.
        commands = commandDB.getCommandsByElericID(apliace.getId());


        // A full refresh is used because the whole list object has been replaced.
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.sigle_add_btn,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogManager.e("item.getItemId"+ item.getItemId());
        // Launches the same intent as the floating button.
        if(item.getItemId()==R.id.menu_add){
            final Intent i = new Intent(getActivity(), SetButtonActivity.class);
            i.putExtra("mac", apliace.getMac());
            i.putExtra("apliceid", apliace.getId());

            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(i);
            return   true;
        }
        return    super.onOptionsItemSelected(item);
    }

    @Override
    public void setOnSelectListen(IOnSelectActionWithEnd onSelectAction) {
        mOnSelectAction = onSelectAction;
    }

    @Override
    public void onModeChange(boolean mode) {
        LogManager.e("mode  "+mode);
        isEditMode = mode;
    }

    private class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {


        public int getCount() {
            return commands.size();
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.hf_custom_gird_btn, parent, false);
            MyViewHolder viewHolder = new MyViewHolder(convertView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.bindData(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public int getItemCount() {
            return commands.size();
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv;
        private ImageButton textButton;

        public MyViewHolder(View itemView) {
            super(itemView);
            textButton = (ImageButton) itemView.findViewById(R.id.textbtn);
            tv = (TextView) itemView.findViewById(R.id.text);
        }


        /**
         * The listeners capture the position but read the list only when tapped, so they use
         * whatever list onResume loaded last.
         */
        public void bindData(final int position) {
            textButton.setVisibility(View.VISIBLE);
            tv.setVisibility(View.VISIBLE);
            tv.setText(commands.get(position).getCommandwenzi());

            textButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSelectAction == null) {
                        LogManager.e(commands.get(position).getCommanddata());
                        device.sendIR(commands.get(position).getCommanddata());
                    } else {
                        // A single tap ends the selection: the id and label go to the listener,
                        // followed at once by onDone.
                        mOnSelectAction.onSelectAction(commands.get(position).getId(),commands.get(position).getCommandwenzi());
                        mOnSelectAction.onDone();
                    }
                }
            });

            textButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    if (mOnSelectAction == null) {
                        LogManager.e("try start SetButtonActivity");
                        final Intent i = new Intent();
                        i.setClass(getActivity(), SetButtonActivity.class);
                        i.putExtra("mac", apliace.getMac());
                        i.putExtra("apliceid", apliace.getId());
                        // The id of the command that was pressed, so SetButtonActivity knows which
                        // stored command it is for.
                        i.putExtra("commandid", commands.get(position).getId());
                        startActivity(i);
                        return true;
                    }
                    // In select mode the press is not consumed, so the click also fires on release.
                    return false;
                }
            });
        }


    }
}

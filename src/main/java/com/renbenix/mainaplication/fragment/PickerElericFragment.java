/*
 * Lists the stored appliances whose type supplies a select fragment implementing ISetSelectListen,
 * and lets the user pick one to choose an action for. buildValue fills apliaceList when the
 * fragment attaches, so the list exists before onCreateView decides between a ListView and a
 * single "no appliance" text view. Tapping an online appliance opens a PickActionFragment through
 * the host UmengActivity. The chosen info and name are then passed on to the listener given to the
 * constructor, together with that appliance's id. Tapping an offline one only shows a toast.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.inf.IOnSelectAction;
import com.renbenix.mainaplication.inf.IOnSelectActionWithDeviceid;
import com.renbenix.mainaplication.inf.ISetSelectListen;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;
import java.util.List;

public class PickerElericFragment extends UmengFragment {
    private ElericApliaceDB mDB;
    private List<ElericApliace> apliaceList;
    private Myadapter myadapter;
    private LayoutInflater inflater;
    private UmengActivity mActivity;
    /**
     * May be null; the item-click callback checks it before forwarding a selection.
     */
    private final IOnSelectActionWithDeviceid onSelectAction;

    public PickerElericFragment(IOnSelectActionWithDeviceid onSelectAction) {
        this.onSelectAction = onSelectAction;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        buildValue(activity);
        buildValue(activity);
    }

    /**
     * The context must be a UmengActivity, or the cast throws. apliaceList is replaced with a new
     * list on each call, so the filtered result never carries entries from an earlier call.
     */
    public void buildValue(Activity context) {
        mActivity = (UmengActivity) context;
        inflater = LayoutInflater.from(context);
        mDB = ElericApliaceDB.getInstance();
        List<ElericApliace> allList = mDB.getAll();
        apliaceList = new ArrayList<ElericApliace>();
        for (ElericApliace apliace : allList) {
            // The select fragment is built only to test its type and then dropped. An appliance is
            // kept only when this returns a non-null ISetSelectListen.
            Fragment framentclass = apliace.getType().getSelectFragment(apliace);
            if (framentclass != null && framentclass instanceof ISetSelectListen)
                apliaceList.add(apliace);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView;
        // An empty filtered list gives a plain text view instead of a list, so no adapter or click
        // handling is set up in that case.
        if (apliaceList.size() > 0) {
            // The root of R.layout.list is cast straight to ListView, so that layout must have a
            // ListView as its root element.
            rootView = inflater.inflate(R.layout.list, null);
            ListView listview = (ListView) rootView;
            myadapter = new Myadapter();
            listview.setAdapter(myadapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position indexes apliaceList directly because the adapter serves items from
                    // that same list in the same order.
                    final ElericApliace apliace = apliaceList.get(position);
                    if (apliace.isConnect()) {
                        PickActionFragment pickActionFragment = new PickActionFragment(apliace, new IOnSelectAction() {
                            @Override
                            public void onSelectAction(String info, String name) {
                                if (onSelectAction != null) {
                                    // The appliance id is added here, turning the two-argument
                                    // action callback into the three-argument one the caller
                                    // expects.
                                    onSelectAction.onSelectAction(info, name, apliace.getId());
                                }
                            }
                        });
                        // The action picker is pushed through the activity's changeFragmentBack,
                        // and then DialogInfo's dialog is dismissed.
                        mActivity.changeFragmentBack(pickActionFragment);
                        DialogInfo.dismissDialog();
                    } else {
                        // Offline appliances never open the action picker; the user only gets this
                        // toast.
                        DialogInfo.ShowToast("该设备不在线，请等待设备上线后设置");
                    }
                }
            });
        } else {
            TextView tv = (TextView) inflater.inflate(R.layout.text, null);
            tv.setText(R.string.noapliase);
            rootView = tv;
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reads the fragment's apliaceList on every call, so count, items and rows all come from
     * whatever that field holds at the time.
     */
    private class Myadapter extends BaseAdapter {
        @Override
        public int getCount() {
            return apliaceList.size();
        }

        @Override
        public Object getItem(int position) {
            return apliaceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions; no stable appliance id is exposed through the adapter.
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ElericApliace apliace = apliaceList.get(position);
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.apliase_list_item, parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.list_item_tv);
                holder.subTitle = (TextView) convertView.findViewById(R.id.list_item_sub_tv);
                holder.imageView = (ImageView) convertView.findViewById(R.id.list_item_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(apliace.getName());
            holder.subTitle.setText(apliace.getRoom());
            ElericApliasType mType = apliace.getType();
            // The icon is layered: the background comes from the appliance's type, and the
            // foreground drawable comes from the appliance itself.
            holder.imageView.setBackgroundResource(mType.getBg());
            holder.imageView.setImageDrawable(apliace.getImage());

            return convertView;
        }
    }


    /**
     * Caches the three child views of one apliase_list_item row.
     */
    private class ViewHolder {
        private TextView title;
        private TextView subTitle;
        private ImageView imageView;
    }

}

/*
 * Edits one scene in a MaterialListView with three cards: a summary with the scene name and item
 * count, a list of the scene's item tasks, and a card of its tasks. The scene is fixed at
 * construction. Items and tasks are read from it there and read again in onResume, which the code
 * also calls by hand after each save to redraw every card. The menu can add an item through an
 * appliance picker dialog, delete the scene, or open SetTaskFragment for a new task. Each item row
 * has a delay dialog that takes a value from 0 to 180 and saves it on that Task.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.dexafree.materialList.view.MaterialListView;
import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.ScreenUtil;
import com.callator.sup.common.utl.StringUtil;
import com.renbenix.mainaplication.SetTaskActivity;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.db.models.Scenes;
import com.renbenix.mainaplication.db.models.Task;
import com.renbenix.mainaplication.inf.IOnSelectActionWithDeviceid;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.view.cards.CustomInfoCard;
import com.renbenix.mainaplication.view.cards.CustomListCard;
import com.renbenix.mainaplication.view.cards.CustomTaskListCard;
import com.renbenix.mainapp.hong.R;

import java.util.List;

public class ConfigSceneFragment extends UmengFragment {
    private MaterialListView materialListView;
    private CustomInfoCard infoCard;
    private CustomTaskListCard tasklistCard;
    private LayoutInflater inflater;
    private CustomListCard itemlistCard;
    private MyAdapter myAdapter;
    /**
     * Item tasks shown by MyAdapter. onResume replaces this field with a fresh list from the
     * scene.
     */
    private List<Task> items;
    private List<Task> tasks;
    private final Scenes mScene;

    /**
     * Items and tasks are loaded here so they are not null when onCreateView builds the cards.
     */
    public ConfigSceneFragment(Scenes scene) {
        mScene = scene;
        items = mScene.getItemss();
        tasks = mScene.getTasks();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for inflating MyAdapter rows and for building the picker's view outside a fragment
        // transaction.
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_apliace_info, null);
        materialListView = (MaterialListView) v.findViewById(R.id.material_listview);
        /*添加自定义的App_info 子类Card*/
        infoCard = new CustomInfoCard(getActivity());
        materialListView.add(infoCard);

        /*添加自定义的list列表card*/
        itemlistCard = new CustomListCard(getActivity());
        itemlistCard.setTitle(getString(R.string.items_list));

        myAdapter = new MyAdapter();
        itemlistCard.setAdapter(myAdapter);
        // Opens SetTaskActivity for the tapped item, passing its id as a string and the scenseitem
        // flag set to true.
        itemlistCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent();
                i.setClass(getActivity(), SetTaskActivity.class);
                // position indexes the same items list the adapter drew from.
                i.putExtra("taskID", "" + items.get(position).getId());
                i.putExtra("scenseitem", true);
                startActivity(i);

            }
        });
        materialListView.add(itemlistCard);//scene下的items

        /*添加自定义的list列表card*/
        tasklistCard = new CustomTaskListCard(getActivity(), tasks, mScene.getId());
        // The task card also receives the scene id along with the task list.
        tasklistCard.setTitle(getString(R.string.tasks));
        materialListView.add(tasklistCard);

        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(mScene.getName());
        /*设置Info Card信息*/
        items = mScene.getItemss();
        // The action bar title above is set without a null check, so the host activity must have
        // one. When the freshly read items list is empty, a hint is shown instead of rows.
        if (items.size() == 0) {
            itemlistCard.setDescription(getString(R.string.none_action_notice));
        } else {
            itemlistCard.setDescription(null);
        }
        infoCard.setTitle(mScene.getName());
        infoCard.setLocation("共有 " + items.size() + " 个事件");

        // The adapter reads the items field, so it is notified only after that field has been
        // replaced.
        myAdapter.notifyDataSetChanged();

        tasks = mScene.getTasks();
        // The task card gets the re-read task list too, so all three cards match the scene.
        tasklistCard.update(tasks);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_and_delete_task, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each branch returns the superclass result below rather than true.
        if (item.getItemId() == R.id.menu_add) {
            //事件数据源Fragment过度
            PickerElericFragment pickerElericFragment = new PickerElericFragment(new IOnSelectActionWithDeviceid() {
                @Override
                public void onSelectAction(String info, String name, String apliaseid) {
                    // Builds a Task bound to the chosen appliance and this scene, saves it, then
                    // calls onResume to reload the items and redraw all cards.
                    LogManager.e(info + "|" + name);
                    Task task = new Task();
                    task.setTaskName(name);
                    task.setTaskInfo(info);
                    task.setApliaceID(apliaseid);
                    task.setSceneID(mScene.getId());

                    task.save();
                    items.add(task);
                    onResume();
                }

            });
            // The picker is never attached as a fragment. It gets the activity through buildValue,
            // and its onCreateView is called directly so the view can be shown in a dialog.
            pickerElericFragment.buildValue(getActivity());
            DialogInfo.showCustomView(getActivity(),
                    pickerElericFragment.onCreateView(inflater, null, null),
                    getString(R.string.please_select_apliace));

        } else if (item.getItemId() == R.id.menu_delete) {
            // The scene no longer exists after this, so the fragment leaves through back
            // navigation.
            mScene.delete();
            getActivity().onBackPressed();
        } else if (item.getItemId() == R.id.menu_addtask) {
            ((UmengActivity) getActivity()).changeFragmentBack(new SetTaskFragment(mScene, null));
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Caches one row's views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {

        View delayLayout;
        ImageView image;
        TextView delayTime;
        TextView title;
        TextView excuteTime;
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, since rows have no stable id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            Task task = items.get(position);

            // A row is inflated only when none is recycled. The delay area is made visible once
            // here and stays that way on reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.task_list_item, parent, false);
                holder = new ViewHolder();
                holder.delayLayout = convertView.findViewById(R.id.delay_layout);
                holder.image = (ImageView) convertView.findViewById(R.id.imageView);

                holder.delayTime = (TextView) convertView.findViewById(R.id.second);
                holder.title = (TextView) convertView.findViewById(R.id.textViewTitle);
                holder.excuteTime = (TextView) convertView.findViewById(R.id.excutetime);
                holder.delayLayout.setVisibility(View.VISIBLE);//delay
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(task.getTaskName());
            // When no appliance matches the id, the text is cleared.
            ElericApliace apliace = ElericApliaceDB.getByID(task.getApliaceID());
            if (apliace != null) {
                holder.excuteTime.setText(apliace.getName());
            } else {
                holder.excuteTime.setText("");
            }

            holder.delayTime.setText("" + task.getDelay());

            // Badge letter: the first character of the task name, or ? when StringUtil.isEmpty
            // reports the name empty. For example, "Lamp on" gives L.
            String name = "?";
            if (!StringUtil.isEmpty((task).getTaskName())) {
                name = String.valueOf(task.getTaskName().charAt(0));
            }

            // A 54 dp round green badge with white text, rebuilt on every bind.
            TextDrawable drawable2 = TextDrawable.builder()
                    .beginConfig()
                    .width(ScreenUtil.dip2px(54f))
                    .height(ScreenUtil.dip2px(54f))
                    .textColor(getResources().getColor(R.color.white))
                    .endConfig()
                    .buildRound(name, getResources().getColor(com.gc.materialdesign.R.color.green));

            holder.image.setImageDrawable(drawable2);
            // Set on every bind so a recycled row's listener uses this row's position.
            holder.delayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new field is made per click, so each dialog starts blank.
                    final EditText editText = new EditText(getActivity());
                    editText.setHint("数值范围0-180");
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    editText.addTextChangedListener(
                            new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {


                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                    // Clamps what is typed: 250 becomes 180. The setText call
                                    // fires this watcher again, which then reads 180 and changes
                                    // nothing.
                                    try {
                                        Integer i = Integer.valueOf(s.toString());
                                        if (i < 0) {
                                            i = 0;
                                            editText.setText("" + i);
                                        } else if (i > 180) {
                                            i = 180;
                                            editText.setText("" + i);
                                        }
                                    } catch (Exception e) {
                                        // Text that is not an int is replaced with 1. This covers
                                        // an empty field after deleting every digit and a number
                                        // too large for int.
                                        LogManager.printStackTrace(e);
                                        editText.setText(String.valueOf("1"));
                                    }

                                }
                            });

                    DialogInfo.showTwoBtnDialog(getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                            // Empty text leaves the delay unchanged. Otherwise the value is stored
                            // as a string on the item at this row's position, saved, and onResume
                            // redraws the cards.
                            String txt = editText.getText().toString();
                            if (!TextUtils.isEmpty(txt)) {
                                try {
                                    int i = Integer.valueOf(txt);
                                    items.get(position).setDelay("" + i);
                                    items.get(position).save();
                                    onResume();
                                } catch (Exception e) {
                                    LogManager.printStackTrace(e);

                                }
                            }


                        }
                    }, new DialogInterface.OnClickListener() {
                        // The cancel button does nothing here.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, editText, getString(R.string.input_delay_time));

                }
            });
            return convertView;
        }
    }
}

/*
 * List card of the tasks for one scene. An inner adapter draws each Task as a row with its name,
 * its run time and a round initial badge, and a tap opens SetTaskActivity for that task. The list
 * is held by reference: update swaps it, notifies the adapter and switches the empty-list notice.
 * The adapter and the click listener read mTasks at each call, so they always use the list passed
 * in last.
 */
package com.renbenix.mainaplication.view.cards;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.dexafree.materialList.cards.BasicListCard;
import com.callator.sup.common.utl.ScreenUtil;
import com.renbenix.mainaplication.SetTaskActivity;
import com.renbenix.mainaplication.db.models.Task;
import com.renbenix.mainapp.hong.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Basic Card representation
 */
public class CustomTaskListCard extends BasicListCard {


    /**
     * Must be non-null. The constructor, update, the adapter and the click listener all call
     * size() or get() on it.
     */
    private List<Task> mTasks;
    private final MyAdatper myAdapter;

    private final LayoutInflater inflater;

    public CustomTaskListCard(final Context context,  List<Task> tasks, final String scense) {
        super(context);

        inflater = LayoutInflater.from(context);
        mTasks = tasks;

        // The listener reads mTasks when tapped, so after an update the position indexes the new
        // list.
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(context,SetTaskActivity.class);
                // The task id is sent as a string, and the scene id is passed on as given to the
                // constructor.
                intent.putExtra("taskID",""+mTasks.get(position).getId());
                intent.putExtra("sceneID",scense);
                context.startActivity(intent);

            }
        });

        // The field is final, so update always notifies this same adapter.
        myAdapter = new MyAdatper();
        setAdapter(myAdapter);

        // An empty list shows the no-task notice as the description, and otherwise the description
        // is cleared with null.
        if (mTasks.size()==0){
            setDescription(getString(R.string.none_task_noticke));
        }else {
            setDescription(null);
        }
    }


    @Override
    public int getLayout() {
        return R.layout.material_basic_custom_list_card_layout;
    }

    public void update(List<Task> tasks){
        mTasks = tasks;
        myAdapter.notifyDataSetChanged();
        if (mTasks.size()==0){
            setDescription(getString(R.string.none_task_noticke));
        }else {
            setDescription(null);
        }
    }

    private class MyAdatper extends BaseAdapter{

        @Override
        public int getCount() {
            return mTasks.size();
        }

        @Override
        public Object getItem(int position) {
            return mTasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids follow positions rather than tasks when
            // the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A row is inflated only when no reused view is offered. The holder kept in the row's
            // tag avoids repeating the lookups on reuse.
            if (convertView==null){
                convertView = inflater.inflate(R.layout.task_list_item,viewGroup,false);
                holder = new ViewHolder();
                holder.title = (TextView)convertView.findViewById(R.id.textViewTitle);

                holder.excuteTime= (TextView)convertView.findViewById(R.id.excutetime);
                holder.image = (ImageView)convertView.findViewById(R.id.imageView);

                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            Task task = mTasks.get(position);
            holder.title.setText(task.getTaskName());

            // Formats month/day and hour:minute in the device locale. A new formatter is created
            // for each row.
            SimpleDateFormat format = new SimpleDateFormat("MM/dd   HH:mm", Locale.getDefault());


            if (task.getExcuter()!=null){
                // The run time is read as milliseconds since the epoch, as Date(long) expects.
                long runtime = task.getExcuter().getRunTime();
                String srunTime = format.format(new Date(runtime));
                holder.excuteTime.setText(getString(R.string.excuteTime)+srunTime);

            }else {
                // Cleared explicitly so that a reused row does not keep another task's time.
                holder.excuteTime.setText(null);
            }

            // Builds a 54dp round badge showing the first character of the task name, so the name
            // must be non-empty for charAt(0).
            TextDrawable drawable2 = TextDrawable.builder()
                    .beginConfig()
                    .width(ScreenUtil.dip2px(54)) // width in px
                    .height(ScreenUtil.dip2px(54)) // height in px
                    .textColor(getResources().getColor(R.color.white))
                    .endConfig()
                    .buildRound(String.valueOf(task.getTaskName().charAt(0)), getResources().getColor(com.gc.materialdesign.R.color.green));

            holder.image.setImageDrawable(drawable2);

            return convertView;
        }
    }
    /**
     * Holds one row's child views and is stored in that row's tag.
     */
    class ViewHolder{
        TextView title;
        TextView excuteTime;
        ImageView image;

    }
}

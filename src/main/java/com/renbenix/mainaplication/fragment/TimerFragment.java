/*
 * Shows the stored tasks as a list of cards, rebuilt from the database on every resume. onAttach
 * creates the database helper and preference wrapper that onResume reads later, so the list can
 * only be built after attachment. Each card carries its task as a tag and sends clicks back here,
 * and onClick opens the task editor with that task's id; the options menu opens the same editor
 * without one. With no tasks, a welcome card shows until its button sets a preference flag that
 * stops it from appearing again.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dexafree.materialList.cards.OnButtonPressListener;
import com.dexafree.materialList.model.Card;
import com.dexafree.materialList.view.MaterialListView;
import com.callator.sup.common.utl.BaseContext;
import com.renbenix.mainaplication.SetTaskActivity;
import com.renbenix.mainaplication.db.TasksDB;
import com.renbenix.mainaplication.db.models.Task;
import com.renbenix.mainaplication.view.cards.CustomTaskCard;
import com.renbenix.mainaplication.view.cards.CustomWelcomCard;
import com.renbenix.mainapp.hong.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimerFragment extends UmengFragment {
    private MaterialListView listView;

    @Override
    public String getStringTag() {
        return "定时";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created here rather than in onCreateView because onResume reads both, and attachment
        // always comes before resume.
        tasksDB = new TasksDB(activity);
        mBaseContext = new BaseContext(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View v = inflater.inflate(R.layout.fragment_tasks, null);
        listView = (MaterialListView) v.findViewById(R.id.material_listview);
        return v;
    }

    private TasksDB tasksDB;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only task cards carry a Task tag, which onResume sets when it builds them; other views
        // are ignored here once the superclass has handled the click.
        if (v.getTag() instanceof Task) {
            Task task = (Task) v.getTag();
            Intent i = new Intent();
            i.setClass(getActivity(), SetTaskActivity.class);
            // The id goes as a string extra under "taskID"; the add-task menu item starts the same
            // activity without it.
            i.putExtra("taskID", task.getId() + "");
            startActivity(i);
        }
    }

    private CustomWelcomCard mCustomWelcomCard;
    private BaseContext mBaseContext;

    @Override
    public void onResume() {
        super.onResume();
        // Cleared first so that repeated resumes do not stack duplicate cards.
        listView.clear();
        List<Task> tasks = tasksDB.getAllReal();
        // Orders tasks with an executer by run time, earliest first; tasks without one come after
        // them and compare as equal among themselves.
        Collections.sort(tasks, new Comparator<Task>() {
            @Override
            public int compare(Task lhs, Task rhs) {
                if (lhs.getExcuter() == null || rhs.getExcuter() == null) {
                    return (lhs.getExcuter() == null ? 1 : 0) - (rhs.getExcuter() == null ? 1 : 0);
                }
                if (lhs.getExcuter().getRunTime() > rhs.getExcuter().getRunTime()) {
                    return 1;
                }
                if (lhs.getExcuter().getRunTime() < rhs.getExcuter().getRunTime()) {
                    return -1;
                }
                return 0;
            }
        });
        List<Card> cards = new ArrayList<>();
        for (Task task : tasks) {
            CustomTaskCard card = new CustomTaskCard(getActivity(), task);
            if (task.getExcuter() != null) {
                long runtime = task.getExcuter().getRunTime();
                // A run time still in the future gets the normal background and the formatted next
                // time. A past or current one gets the closed background and the ended text. A
                // task without an executer gets neither.
                if (runtime > System.currentTimeMillis()) {
                    int bg = task.getImageBackGroud();
                    card.setBackGroudDrawable(bg);
                    // The pattern gives month/day, three spaces, then the 24-hour hour:minute in
                    // the device locale.
                    SimpleDateFormat format = new SimpleDateFormat("MM/dd   HH:mm", Locale.getDefault());
                    String srunTime = format.format(new Date(runtime));
                    card.setDescription2(getString(R.string.next_excute_time) + srunTime);
                } else {
                    card.setBackGroudDrawable(task.getImageBackGroudClose());
                    card.setDescription2(getString(R.string.excute_end));
                }
            }
            card.setDismissible(false);
            card.setDescription(task.getDescription());
            card.setTitle(task.getTaskName());
            card.setDrawable(task.getDrawableImage());
            // Clicks arrive in onClick above, which reads the task back from the tag set next.
            card.setOnClickListener(this);
            card.setTag(task);
            cards.add(card);
        }
        listView.addAll(cards);
        // The welcome card appears only when the task list is empty and the dismissal flag is
        // unset.
        if (tasks.size() == 0 && !mBaseContext.getPrefBoolean("PKEY_NONE_VALUE_NOTICE_TASK")) {
            mCustomWelcomCard = new CustomWelcomCard(getActivity());
            mCustomWelcomCard.setOnButtonPressedListener(new OnButtonPressListener() {
                @Override
                public void onButtonPressedListener(View view, Card card) {
                    // The flag is set first so that later resumes do not recreate the card.
                    mBaseContext.setPrefBoolean("PKEY_NONE_VALUE_NOTICE_TASK", true);
                    mCustomWelcomCard.setDismissible(true);
                    listView.remove(mCustomWelcomCard);
                    mCustomWelcomCard = null;
                    // With no tasks, the welcome card was the list's only content, so this leaves
                    // it empty.
                    listView.clear();
                }
            });
            listView.add(mCustomWelcomCard);
        }
        // Handles a welcome card still held in the field from an earlier resume: once tasks exist
        // or the flag is set, the card is removed and the reference dropped. Right after the card
        // is created above, this condition is false.
        if (mCustomWelcomCard != null && (tasks.size() > 0 || mBaseContext.getPrefBoolean("PKEY_NONE_VALUE_NOTICE_TASK"))) {
            mCustomWelcomCard.setDismissible(true);
            listView.remove(mCustomWelcomCard);
            mCustomWelcomCard = null;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.task, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_addtask) {
            Intent i = new Intent();
            i.setClass(getActivity(), SetTaskActivity.class);
            startActivity(i);
        }
        // Returns the superclass result even after handling the add item.
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Links trigger events of one device, keyed by its MAC, to stored tasks, and lets the user edit
 * those links in a list card. The constructor loads this MAC's saved TriggerMode rows from
 * TriggerEventDB and registers, per event ID, a callback that runs the row's task; onTrigger later
 * looks an event type up in that map and fires it. setSupportTriggers must be called before
 * onTrigger or the card's adapter is used, since both read the supported event list. Picking a
 * task in the card saves it, writes the link to the database and reloads the registrations.
 */
package com.renbenix.mainaplication.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dexafree.materialList.model.Card;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.TriggerEventDB;
import com.renbenix.mainaplication.db.models.Task;
import com.renbenix.mainaplication.db.models.TriggerMode;
import com.renbenix.mainaplication.inf.IEventTrigger;
import com.renbenix.mainaplication.inf.model.EventType;
import com.renbenix.mainaplication.inf.onInfoBack;
import com.renbenix.mainaplication.view.cards.CustomListCard;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TriggerHelper implements IEventTrigger {


    private String mac;
    /**
     * Event type to callback; put replaces an earlier callback for the same key, and entries are
     * only added or replaced here, never removed.
     */
    public HashMap<String, onInfoBack> registEvents = new HashMap<>();
    /**
     * Event types this device supports, as passed to setSupportTriggers; null until then, and both
     * onTrigger and every list row read it.
     */
    List<EventType> myTrigers;
    /**
     * Saved event-to-task links for this MAC; each updateTriggerEvent replaces the whole list, so
     * items added in memory last only until the next reload.
     */
    public List<TriggerMode> mSettedTriggers = new ArrayList<>();

    public TriggerHelper(String mac) {
        this.mac = mac;
        updateTriggerEvent();
    }

    /**
     * Each callback captures its own TriggerMode, so firing an event ID runs that row's task. If
     * two rows share an ID, the later row takes the map slot, and a listener set through
     * setTriggerListener for that ID is overwritten.
     */
    public void updateTriggerEvent() {
        mSettedTriggers = TriggerEventDB.getInstance().selectByMac(mac);
        LogManager.e(mac + "|" + mSettedTriggers.size() + " ");
        for (final TriggerMode mode : mSettedTriggers) {
            LogManager.e(mode.getTriggerEventID() + " ~~ ");
            registEvents.put(mode.getTriggerEventID(), new onInfoBack() {
                @Override
                public void onInfoBacked(String infocontent, int infotype) {
                    LogManager.e("excute task");
                    mode.getTask().excute();
                }
            });
        }
    }

    public void setSupportTriggers(List<EventType> events) {
        myTrigers = events;
    }

    @Override
    public List<EventType> getSupportTriggerList() {
        return myTrigers;
    }

    /**
     * Passes the description of the first supported EventType with a matching type, and info type
     * 0. Example: "door" registered and myTrigers holding door/"Door opened" gives the callback
     * ("Door opened", 0); with no matching supported type nothing fires and nothing is logged.
     */
    @Override
    public void onTrigger(String eventType) {
        if (registEvents.containsKey(eventType)) {
            for (EventType event : myTrigers) {
                if (event.getType().equals(eventType)) {
                    registEvents.get(eventType).onInfoBacked(event.getDescryption(), 0);
                    break;
                }
            }
        } else {
            LogManager.e("event type not regist: " + eventType);
        }
    }

    @Override
    public void setTriggerListener(String eventType, onInfoBack lister) {
        registEvents.put(eventType, lister);
    }

    /**
     * The adapter reads myTrigers and mSettedTriggers live each time a row binds, so the card
     * shows one row per supported event with its linked task.
     */
    public Card getTriggerCard(final Activity activity) {
        CustomListCard customListCard = new CustomListCard(activity);
        customListCard.setTitle(activity.getString(R.string.set_trigger_event));
        MyValueAdapter adapter = new MyValueAdapter(activity);
        customListCard.setAdapter(adapter);
        return customListCard;
    }

    private class MyValueAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Activity activity;

        public MyValueAdapter(Activity activity) {
            inflater = activity.getLayoutInflater();
            this.activity = activity;
        }


        @Override
        public int getCount() {
            return myTrigers.size();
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
            ViewHolder holder;
            // A recycled row reuses its holder, so bindData has to reset every field it shows.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.frige_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.bindData(position);
            return convertView;
        }

        private class ViewHolder {

            TextView introduce;
            TextView setAction;

            public ViewHolder(View v) {
                introduce = (TextView) v.findViewById(R.id.introduce);
                setAction = (TextView) v.findViewById(R.id.set_actions);
            }

            public void bindData(int postion) {
                final EventType event = myTrigers.get(postion);
                introduce.setText(event.getDescryption());
                // The first link whose event ID equals this row's type; none means the event has
                // no task yet.
                TriggerMode mode = null;
                for (TriggerMode triggerMode : mSettedTriggers) {
                    if (triggerMode.getTriggerEventID().equals(event.getType())) {
                        mode = triggerMode;
                        break;
                    }
                }
                if (mode != null) {
                    setAction.setText(mode.getTask().getDescription());
                } else {
                    // Clears text a recycled row may still show for another event.
                    setAction.setText(null);
                }
                // A final copy, because the anonymous listeners below can only capture a variable
                // that is not reassigned, and mode is reassigned in the loop.
                final TriggerMode finalMode = mode;
                setAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Task.buildTask(activity, new Task.IOnTaskBuildDone() {
                            @Override
                            public void onTaskDone(Task task) {
                                // The task is saved first so it has an ID; the existing link is
                                // then pointed at it, or a new link for this event and MAC is
                                // saved.
                                if (task != null) {
                                    task.save();
                                    LogManager.e(task.getId() + " |" + task.getDescription());
                                    if (finalMode != null) {
                                        finalMode.setTaskID(task.getId());
                                        TriggerEventDB.getInstance().update(finalMode);
                                    } else {
                                        TriggerMode newmodel = new TriggerMode();
                                        newmodel.setTriggerEventID(event.getType());
                                        newmodel.setTaskID(task.getId());
                                        newmodel.setTriggerDeviceMac(mac);
                                        newmodel.save();
                                        mSettedTriggers.add(newmodel);
                                    }
                                } else {
                                    // A null task sets an existing link's task ID to "-1"; with no
                                    // link, nothing is stored.
                                    if (finalMode != null) {
                                        finalMode.setTaskID("-1");
                                        TriggerEventDB.getInstance().update(finalMode);
                                    }
                                }
                                MyValueAdapter.this.notifyDataSetChanged();
                                // Reloads from the database so onTrigger runs the newly chosen
                                // task.
                                updateTriggerEvent();

                            }
                        });
                    }
                });
            }
        }
    }


}

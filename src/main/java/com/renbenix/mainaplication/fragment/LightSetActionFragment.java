/*
 * Wires three buttons and two seek bars to one select helper. The helper hands an action string
 * and a readable title to the listener set through setOnSelectListen, then calls its onDone, so
 * every pick ends the selection at once. The buttons send fixed switch keys, and a bar sends a
 * JSON string built when the touch ends.
 */
package com.renbenix.mainaplication.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.inf.IOnSelectActionWithEnd;
import com.renbenix.mainaplication.inf.ISetSelectListen;
import com.renbenix.mainapp.hong.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks a light action for a task or scene: on, off, toggle, or a brightness or colour (the bar's
 * position as 0..1). Each pick goes to the select listener in the form the light appliance runs
 * ("FKEY_SWITCH_*", or {"key":"light"|"color","value":"0.5"}), followed by done.
 */
public class LightSetActionFragment extends ApliaceFragment implements ISetSelectListen {

    /**
     * Null until setOnSelectListen is called; picks made before then are dropped.
     */
    private IOnSelectActionWithEnd mOnSelectAction;

    public LightSetActionFragment(ElericApliace apliace) {
        super(apliace);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_light_set_action, container, false);
        v.findViewById(R.id.open).setOnClickListener(this);
        v.findViewById(R.id.close).setOnClickListener(this);
        v.findViewById(R.id.change_status).setOnClickListener(this);
        ((SeekBar) v.findViewById(R.id.seekBarLight)).setOnSeekBarChangeListener(new Picked("light", "亮度"));
        ((SeekBar) v.findViewById(R.id.seekBarColor)).setOnSeekBarChangeListener(new Picked("color", "色温"));
        return v;
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; only the three ids below produce an action here.
        super.onClick(v);
        if (v.getId() == R.id.open) {
            select("FKEY_SWITCH_OPEN", getString(R.string.open));
        } else if (v.getId() == R.id.close) {
            select("FKEY_SWITCH_CLOSE", getString(R.string.close));
        } else if (v.getId() == R.id.change_status) {
            select("FKEY_SWITCH_CHANGE", getString(R.string.change_status));
        }
    }

    private void select(String action, String title) {
        // Without a listener nothing happens, not even onDone.
        if (mOnSelectAction != null) {
            mOnSelectAction.onSelectAction(action, title);
            mOnSelectAction.onDone();
        }
    }

    /**
     * The value is taken where the finger leaves the bar, scaled as the light screen does
     * (progress / 100.1).
     */
    private class Picked implements SeekBar.OnSeekBarChangeListener {
        private final String key;
        private final String title;

        Picked(String key, String title) {
            this.key = key;
            this.title = title;
        }

        /**
         * Dragging sends nothing; only the release in onStopTrackingTouch selects a value.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Example: releasing the brightness bar at 50 sends
            // {"key":"light","value":"0.4995..."} with the title 亮度50%.
            JSONObject action = new JSONObject();
            try {
                action.put("key", key);
                // The float is turned into text by string concatenation, so value is a string in
                // the JSON, not a number.
                action.put("value", seekBar.getProgress() / 100.1f + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The title adds the raw progress and a percent sign to the bar's label.
            select(action.toString(), title + seekBar.getProgress() + "%");
        }
    }

    @Override
    public void setOnSelectListen(IOnSelectActionWithEnd listen) {
        mOnSelectAction = listen;
    }
}

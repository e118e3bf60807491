/*
 * Builds the curtain panel from fragment_curtain_controller. The open, close and stop buttons and
 * the seek bar all end in onAction. When a select listener is set, onAction reports the action
 * with its title and then calls onDone. Without a listener the base onAction does nothing, so a
 * subclass such as CurtainControllerFragment overrides it to drive the device.
 */
package com.renbenix.mainaplication.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.inf.IOnSelectActionWithEnd;
import com.renbenix.mainaplication.inf.ISetSelectListen;
import com.renbenix.mainapp.hong.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks a curtain action for a task or scene: open, close, stop, or open to a percentage. Each
 * pick goes to the select listener in the form the curtain appliance runs ("FKEY_SWITCH_OPEN",
 * "FKEY_SWITCH_CLOSE", "FKEY_SWITCH_STOP", or {"key":"percent","value":n}), followed by done.
 */
public class CurtainFragment extends ApliaceFragment implements ISetSelectListen, SeekBar.OnSeekBarChangeListener {

    /**
     * A null value means control mode, and a non-null value means recording mode; subclasses test
     * this field to choose.
     */
    protected IOnSelectActionWithEnd mOnSelectAction;
    protected SeekBar seekBarOpen;
    protected TextView openPercent;

    public CurtainFragment(ElericApliace apliace) {
        super(apliace);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_curtain_controller, container, false);
        seekBarOpen = (SeekBar) v.findViewById(R.id.seekBarOpen);
        openPercent = (TextView) v.findViewById(R.id.setOpenNotice);
        // With a maximum of 100 the progress is the percentage itself, with no scaling.
        seekBarOpen.setMax(100);
        seekBarOpen.setOnSeekBarChangeListener(this);
        v.findViewById(R.id.open).setOnClickListener(this);
        v.findViewById(R.id.close).setOnClickListener(this);
        v.findViewById(R.id.stop).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.open) {
            onAction("FKEY_SWITCH_OPEN", getString(R.string.open), 0);
        } else if (v.getId() == R.id.close) {
            onAction("FKEY_SWITCH_CLOSE", getString(R.string.close), 0);
        } else if (v.getId() == R.id.stop) {
            onAction("FKEY_SWITCH_STOP", "停止", 0);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label follows every change, including setProgress calls from code, not only drags.
        openPercent.setText(progress + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only the release reports, so a drag from 20 to 60 yields one action
        // {"key":"percent","value":60} with a title ending in "60%".
        int percent = seekBar.getProgress();
        JSONObject action = new JSONObject();
        try {
            action.put("key", "percent");
            action.put("value", percent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onAction(action.toString(), "打开到" + percent + "%", percent);
    }

    /**
     * percent is only meaningful for the open-to-percentage action.
     */
    protected void onAction(String action, String title, int percent) {
        // Each pick is reported alone and followed at once by onDone, so one pick ends the
        // selection.
        if (mOnSelectAction != null) {
            mOnSelectAction.onSelectAction(action, title);
            mOnSelectAction.onDone();
        }
    }

    @Override
    public void setOnSelectListen(IOnSelectActionWithEnd listen) {
        // Must be called before the user acts. Passing null returns the screen to control mode.
        mOnSelectAction = listen;
    }
}

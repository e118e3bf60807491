/*
 * Turns a fixed remote-control layout into a working IR remote, where each leaf view's tag names
 * one or more learned commands. onResume loads the commands into a name-to-data map, from setData
 * if it was given or from the appliance if not, and then setView greys out every button with no
 * learned command. A tap sends the button's next available command through the connected IR
 * device. A long press, or a tap on a button with nothing learned, opens SetButtonActivity to
 * learn one. With a select listener set, taps report the chosen command's id and label instead,
 * and the done menu item ends the selection.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.SetButtonActivity;
import com.renbenix.mainaplication.db.models.DeviceCommandObj;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.inf.IOnSelectActionWithEnd;
import com.renbenix.mainaplication.inf.IRDevices;
import com.renbenix.mainaplication.inf.ISetSelectListen;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.BindDeviceEnum;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public abstract class HFControlModelFragment extends ApliaceFragment implements View.OnLongClickListener ,ISetSelectListen {


    /**
     * Maps each command name to its raw IR data and is rebuilt on every onResume; a name present
     * here counts as available even when its data is empty.
     */
    private final HashMap<String, String> commands = new HashMap<String, String>();
    /**
     * Holds the original background of each button that was greyed out, so it can be put back once
     * that button's command has been learned.
     */
    private final HashMap<View, Drawable> backgrounds = new HashMap<View, Drawable>();
    /**
     * The device found for the appliance's MAC, looked up once at construction; every send goes
     * through it.
     */
    private final IRDevices rfDevice;
    private final ElericApliace apliace;
    /**
     * The list given to setData; when it is non-null it replaces the appliance's stored commands
     * as the source for the map.
     */
    private List<DeviceCommandObj> setedCommands;
    /**
     * Null means normal remote mode; any other value switches taps and long presses to selection
     * behaviour.
     */
    private IOnSelectActionWithEnd mOnSelectAction;

    HFControlModelFragment(ElericApliace m) {
        super(m);
        apliace = m;
        rfDevice = (IRDevices) ThirdPartDeviceManager.getInstance().getConnectDevice(m.getMac());
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogManager.e(activity.getClass().getName());
    }


    /**
     * Walks the tree depth-first, so containers are only recursed into and their own tags are
     * never parsed. A leaf counts as enabled if any name in its tag is in the map, and an enabled
     * leaf gets back any background saved for it.
     */
    void setView(ViewGroup v) {
        int n = v.getChildCount();

        for (int j = 0; j < n; j++) {

            View view = v.getChildAt(j);
            final String tag = (String) view.getTag();


            if (view instanceof ViewGroup) {
                setView(((ViewGroup) view));
            } else if (!TextUtils.isEmpty(tag)) {
                List<String> commands = parserTag(tag);
                view.setOnLongClickListener(this);
                boolean contail = false;
                for (String realtag : commands) {
                    if (isContainCommand(realtag)) {
                        contail = true;
                        if (backgrounds.containsKey(view)) {
                            LogManager.e("set get v" + realtag + String.valueOf(backgrounds.get(view)));
                            view.setBackground(backgrounds.get(view));
                        }
                        break;

                    } else {
                        LogManager.e("not contain " + realtag);
                    }
                }


                // no learned command for this button: remember its background and show it disabled
                if (!contail) {
                    // The background is saved only when absent, which keeps the first, real one; a
                    // later pass over an already greyed button would otherwise store the disabled
                    // drawable.
                    if (!backgrounds.containsKey(view)) {
                        backgrounds.put(view, view.getBackground());
                        LogManager.e(view.getTag() + String.valueOf(view.getBackground()));

                    }
                    // The generic disabled drawable is set first and then replaced for the OK key
                    // and the four direction keys.
                    view.setBackgroundResource(R.drawable.tv_btn_unable);
                    if (view.getTag().equals("TV_OK")) {
                        view.setBackgroundResource(R.drawable.item_ok_unable);
                    } else if (view.getTag().equals("TV_UP")) {
                        view.setBackgroundResource(R.drawable.item_up_unable);
                    } else if (view.getTag().equals("TV_DOWN")) {
                        view.setBackgroundResource(R.drawable.item_down_unable);
                    } else if (view.getTag().equals("TV_LEFT")) {
                        view.setBackgroundResource(R.drawable.item_left_unable);
                    } else if (view.getTag().equals("TV_RIGHT")) {
                        view.setBackgroundResource(R.drawable.item_right_unable);
                    }
                }


            }
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        String tag = (String)view.getTag();

        List<String> commands = parserTag(tag);

        if(mOnSelectAction==null) {

            if(commands.size()>0) {
                // The index after '~' is the last command sent; a button with no index starts at
                // 0.
                int positon = 0;
                if(tag.split("~").length>1){
                    positon=Integer.valueOf(tag.split("~")[1]);
                }
                int oldposition = positon;

                // cycle to the next available command of this button and remember it in the tag
                boolean isSend = false;
                // Example: with tag "A|B|C~0" and only C learned, position goes to 1 (B, not in
                // the map) and then to 2 (C), so C is sent and the tag becomes "A|B|C~2". For a
                // single name, (0+1) mod 1 is 0, so that name is tried and the replace changes
                // nothing.
                for (int i = 0; i < commands.size(); i++) {
                    positon++;

                    positon%=commands.size();

                    if (isContainCommand(commands.get(positon))){
                        sendCommand(commands.get(positon));
                        view.setTag(tag.replace("~"+oldposition,"~"+positon));
                        isSend = true;
                        break;
                    }
                }

                // None of the button's names has been learned, so the tap falls through to the
                // learning screen.
                if(!isSend){
                    onLongClick(view);
                }
            }
        }else {
            // Only learned names are offered in selection mode, and a single one is chosen without
            // a dialog.
            final List<String> CanUseCommand = new ArrayList<>();
            for (String realtag : commands) {
                if (isContainCommand(realtag)) {
                    CanUseCommand.add(realtag);
                }
            }
            if(CanUseCommand.size()==0){
                DialogInfo.ShowToast(getString(R.string.commandvalue_none));
            }else if(CanUseCommand.size()==1){
                if (selectSetedCommand(CanUseCommand.get(0))) {
                    return;
                }
                // Looks up the stored command by name and reports its text label, falling back to
                // the command name when there is no label.
                DeviceCommandObj commdid = apliace.getCommandByTableName(CanUseCommand.get(0));

                String wenzi = commdid.getCommandwenzi() == null ? commdid.getCommandName() : commdid.getCommandwenzi();

                mOnSelectAction.onSelectAction(commdid.getId(),wenzi);
            }else {
                // Dialog index i points into the same CanUseCommand list that is shown.
                DialogInfo.showListDialog(getActivity(), "", CanUseCommand, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (selectSetedCommand(CanUseCommand.get(i))) {
                            return;
                        }
                        DeviceCommandObj commdid = apliace.getCommandByTableName(CanUseCommand.get(i));
                        String wenzi = commdid.getCommandwenzi() == null ? commdid.getCommandName() : commdid.getCommandwenzi();
                        mOnSelectAction.onSelectAction(commdid.getId(), wenzi);

                    }
                });
            }
        }

    }

    /**
     * Commands given with setData (codes under test, not saved yet) are reported by their
     * position in that list. Returns false when there is no such list.
     */
    private boolean selectSetedCommand(String name) {
        if (setedCommands == null) {
            return false;
        }
        for (int i = 0; i < setedCommands.size(); i++) {
            if (name.equals(setedCommands.get(i).getCommandName())) {
                mOnSelectAction.onSelectAction(String.valueOf(i), name);
                return true;
            }
        }
        return false;
    }

    /**
     * Empty keys are dropped here, while a known key with no data gets a toast in sendRFByID.
     */
    void sendCommand(String commandkey) {
        LogManager.e(commandkey);
        if (!TextUtils.isEmpty(commandkey)) {
            sendRFByID(commandkey);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        List<DeviceCommandObj> s;
        if(setedCommands!=null){
           s= setedCommands;
        }else {
            s = apliace.getCommandList();
        }
        LogManager.e(""+s.size());
        // Clearing first means that commands deleted since the last resume no longer enable their
        // buttons.
        commands.clear();
        for (DeviceCommandObj dc : s) {
            commands.put(dc.getCommandName(), dc.getCommanddata());
            LogManager.e(dc.getCommandName() + dc.getCommanddata());

        }

        // Must run after the map is filled, since setView decides each button's enabled state from
        // it.
        setView((ViewGroup) getView());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.done,menu);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The done item only acts in selection mode; in any other case the item goes to the parent
        // class.
        if(item.getItemId()==R.id.menu_done && mOnSelectAction!=null){
            mOnSelectAction.onDone();
            return true;
        }

            return super.onOptionsItemSelected(item);

    }

    // a tag is either a single command name or "name1|name2|...~index"
    private List<String> parserTag(String tag){
        List<String> commands = new ArrayList<>();
        if (tag.contains("~")) {

            LogManager.e("find ~ "+tag);
            // Drops the '~index' part and splits the rest on '|', which is escaped because split
            // takes a regex; for example, "A|B~1" gives [A, B].
            String[] realcommands = tag.split("~")[0].split("\\|");


            Collections.addAll(commands,realcommands);
        } else {
            commands.add(tag);
        }
        return commands;
    }

    boolean isContainCommand(String c) {
        return commands.containsKey(c);
    }


    private void sendRFByID(String id) {

        String commanddata = commands.get(id);
        if (commanddata != null && commanddata.length() > 0) {

            rfDevice.sendIR(commanddata);

        } else {
            DialogInfo.ShowToast(getString(R.string.commandvalue_none));
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if(mOnSelectAction==null) {
            // The extras carry the appliance's MAC and id, the button text when the view is a
            // Button, and the TV device type; tableName, added below, names the command to learn.
            final Intent i = new Intent();
            i.setClass(getActivity(), SetButtonActivity.class);
            i.putExtra("mac", apliace.getMac());
            if (view instanceof Button)
                i.putExtra("name", ((Button) view).getText());
            i.putExtra("type", BindDeviceEnum.TV.type);
            i.putExtra("editable", false);
            i.putExtra("apliceid", apliace.getId());
            final List<String> commands = parserTag(view.getTag().toString());
            // With one name, the whole tag is that name; otherwise the user picks which of the
            // names to learn.
            if (commands.size() == 1) {
                i.putExtra("tableName", view.getTag().toString());
                startActivity(i);
            } else {
                DialogInfo.showListDialog(getActivity(), getString(R.string.select_action_notice), commands, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i1) {
                        i.putExtra("tableName", commands.get(i1));
                        startActivity(i);
                    }
                });
            }
        }
        // Outside selection mode the press is consumed, so the click handler does not also run
        // when the finger lifts.
        return mOnSelectAction == null;
    }

    /**
     * Only takes effect if called before onResume; in selection mode, each entry's position in
     * this list becomes the id that is reported.
     */
    public void setData(List<DeviceCommandObj> s){
        setedCommands = s;
    }

    @Override
    public void setOnSelectListen(IOnSelectActionWithEnd onSelectAction) {
        mOnSelectAction = onSelectAction;
    }
}

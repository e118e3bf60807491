/*
 * Holds one device command: a fixed command key plus a list of sub-commands, each pairing a raw
 * key with a readable description and an optional extra. Current status is stored as the raw key
 * but read back as its description, and each status change also rebuilds the "commandKey:rawKey"
 * command value kept in ValueBean. Callers add the sub-commands after construction, so any status
 * given to a constructor is stored unchanged, because the sub-command list is still empty then.
 * newInstance copies only the identity fields, so callers refill the copy with addSubCommand.
 */
package com.renbenix.mainaplication.thirdpart.haier;

import com.renbenix.mainaplication.util.ValueBean;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;
import java.util.List;

public class HaierCommand extends ValueBean implements Cloneable{

    /**
     * Kept in insertion order; every key and description lookup scans it front to back and the
     * first match wins.
     */
    private final List<SubHaierCommand> subHaierCommands = new ArrayList<SubHaierCommand>();
    private HaireCommandType currentType = HaireCommandType.STATUS;
    private final String commandKey;

    public HaierCommand(String commandKey,String commandDescrep){
        this(commandKey,commandDescrep,HaireCommandType.STATUS);
    }
    public HaierCommand(String commandKey,String commandDescrep,int imageid){
        this(commandKey,commandDescrep,HaireCommandType.STATUS,imageid);
    }

    public HaierCommand(final String commandKey, final String currentStatus, final String commandDescrep){
        this(commandKey,currentStatus,commandDescrep,HaireCommandType.STATUS,R.drawable.frige_ic_chill);
    }
    public HaierCommand(final String commandKey, final String currentStatus, final String commandDescrep, int id ){
        this(commandKey,currentStatus,commandDescrep,HaireCommandType.STATUS,id);
    }
    public HaierCommand(final String commandKey, final String commandDescrep,final HaireCommandType types){
        this(commandKey,commandDescrep,types,R.drawable.frige_ic_chill);
    }
    public HaierCommand(final String commandKey, final String commandDescrep,final HaireCommandType types ,int imageid){
        this(commandKey,null,commandDescrep,types,imageid);
    }
    /**
     * commandKey is assigned before setCurrentStatus runs, because that call builds the command
     * value from it.
     */
    public HaierCommand(final String commandKey, final String currentstatus, final String commandDescrep,
                        final HaireCommandType types ,int imageid){
        this.commandKey = commandKey;
        this.currentType = types;
        setDrawable(imageid);
        setName(commandDescrep);
        setCurrentStatus(currentstatus);
    }

    public void addSubCommand(final String commandKey,final String commandDesc){
        final SubHaierCommand subHaierCommand = new SubHaierCommand(commandKey, commandDesc);
        subHaierCommands.add(subHaierCommand);
    }
    public void addSubCommand(final String commandKey, final String commandDesc, String extra){
        final SubHaierCommand subHaierCommand = new SubHaierCommand(commandKey, commandDesc);
        subHaierCommand.setExtra(extra);
        subHaierCommands.add(subHaierCommand);
    }
    public String getCommandKey(){
        return commandKey;
    }

    public List<SubHaierCommand> getValues(){
        return subHaierCommands;
    }

    /**
     * Maps the stored raw key back to its description, e.g. stored "1" with a sub-command
     * ("1","On") reads back as "On"; an unknown key is returned as it is.
     */
    public String getCurrentStatus() {
        return getDesc(super.getCurrentStatus());
    }

    /**
     * Accepts either a description or a raw key. With commandKey "20w001" and a sub-command
     * ("1","On"), both "On" and "1" store "1" and set the command value to "20w001:1".
     */
    public void setCurrentStatus(final String currentStatus) {
        super.setCurrentStatus(getKey(currentStatus));
        super.setCommandValue(commandKey + ":" + getKey(currentStatus));
    }

    public List<String> getChooseList() {
        List<String> result = new ArrayList<String>();
        for (SubHaierCommand sub : subHaierCommands) {
            result.add(sub.desc);
        }
        return result;
    }
    /**
     * Returns the input unchanged when no description matches, so a value that is already a raw
     * key passes through.
     */
    public String getKey(String descreb) {
        for (HaierCommand.SubHaierCommand sub : subHaierCommands) {
            if (sub.desc.equals(descreb)) {
                descreb = sub.key;
                break;
            }
        }
        return descreb;
    }
    /**
     * The extra "status" is a marker: instead of that text, the method returns the command's
     * current status description.
     */
    public String getSubextraByKey(String key) {
        for (HaierCommand.SubHaierCommand sub : subHaierCommands) {
            if (sub.key.equals(key)) {
                return (sub.extra!=null&&sub.extra.equals("status"))?getCurrentStatus():sub.extra;
            }
        }
        return null;
    }
    public String getSubextraByDesc(String descreb) {
        for (HaierCommand.SubHaierCommand sub : subHaierCommands) {
            if (sub.desc.equals(descreb)) {
                return sub.extra;
            }
        }
        return null;
    }
    public String getDesc(String key) {
        for (HaierCommand.SubHaierCommand sub : subHaierCommands) {
            if (sub.key.equals(key)) {
                key = sub.desc;
                break;
            }
        }
        return key;
    }
    /**
     * The copy gets no sub-commands, no extra and a null current status.
     */
    public HaierCommand newInstance( ){
        HaierCommand command = new HaierCommand(this.commandKey, getName(), currentType,getDrawable());
        return command;
    }
    private String extra;
    public String getExtra() {
        return extra;
    }

    public void setExtra(final String extra) {
        this.extra = extra;
    }

    /**
     * Non-static inner class, so each instance is tied to the HaierCommand that created it.
     */
    public class SubHaierCommand {
        public SubHaierCommand(final String key, final String desc) {
            this.key = key;
            this.desc = desc;
        }

        public void setExtra(final String extra) {
            this.extra = extra;
        }

        public String extra;
        public String key;
        public  String desc;
    }


    public enum HaireCommandType {
        STATUS,CONTROLLER,WARNING,MODE
    }

}

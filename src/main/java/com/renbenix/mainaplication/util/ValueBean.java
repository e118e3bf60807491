package com.renbenix.mainaplication.util;

/**
 * One named value of a device: its display name, icon, current status and the command value that
 * sets it. A mode is an on/off value.
 */
public class ValueBean {
    private String name;
    private int drawable;
    private String currentStatus;
    private String commandValue;
    private boolean isMode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    public String getCommandValue() {
        return commandValue;
    }

    public void setCommandValue(String commandValue) {
        this.commandValue = commandValue;
    }

    public boolean isMode() {
        return isMode;
    }

    public void setIsMode(boolean isMode) {
        this.isMode = isMode;
    }
}

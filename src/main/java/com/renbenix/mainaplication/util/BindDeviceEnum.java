/*
 * Lists the device kinds a remote button can be bound to. Each kind pairs two string resource IDs
 * with a type name and a file name.
 */
package com.renbenix.mainaplication.util;

import com.renbenix.mainapp.hong.R;

public enum BindDeviceEnum {
    /**
     * OHTER uses the same string resource for both brand and type, and its file name is empty.
     */
    TV(R.string.bind_device_tv_brand, R.string.bind_device_tv_type, "TV", "tvobj"), AIR(R.string.bind_device_air_brand, R.string.bind_device_air_type, "AIR", "airobj"), CHANNEL(R.string.bind_device_channel_brand, R.string.bind_device_channel_type, "CHANNEL", "channelobj"),
    OHTER(R.string.bind_button_notice, R.string.bind_button_notice, "CUSTOMBUTTON", "");

    public final String type;
    public final int BindBrandStringID;
    public final int BindTypeStringID;
    public final String fileName;

    BindDeviceEnum(int bindbrand, int bindtype, String type, String fileName) {
        BindBrandStringID = bindbrand;
        BindTypeStringID = bindtype;
        this.type = type;
        this.fileName = fileName;
    }

}

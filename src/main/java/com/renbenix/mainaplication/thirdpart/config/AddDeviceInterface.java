package com.renbenix.mainaplication.thirdpart.config;

import com.renbenix.mainaplication.db.models.DeviceObjs;

import java.util.ArrayList;

/**
 * <p/>
 * 添加设备向导接口
 *
 */
interface AddDeviceInterface {

    /**
     * 搜索设备, 如果不弹出配置二维码,可返回已经发现的那些设备,否则返回null
     * @return
     */
    public abstract ArrayList<DeviceObjs> found();

    /**
     * 配置设备
     */
    public abstract void config();
}

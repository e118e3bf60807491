/*
 * Multi-port switch where each port is addressed by an int index and getMaxCount gives the number
 * of ports.
 */
package com.renbenix.mainaplication.inf;

import com.renbenix.mainaplication.blackmagic.Operate;

public interface IMulitiISwitchDevice extends ISwitchDevice {
    int getMaxCount();

    @Operate("打开#端口")
    void open(int index);

    @Operate("关闭#端口")
    void close(int index);


    @Operate(value = "查询#端口数据", level = 0)
    boolean getStatus(int index);
}

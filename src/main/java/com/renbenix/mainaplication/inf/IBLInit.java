/*
 * init returns an int code, handError accepts such a code, and getBLInfo exposes BLDeviceInfo.
 */
package com.renbenix.mainaplication.inf;

import com.renbenix.mainaplication.thirdpart.broadlink.BLDeviceInfo;

public interface IBLInit {
    int init();

    void handError(int err);

    BLDeviceInfo getBLInfo();
}

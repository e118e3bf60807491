/*
 * Callback that receives learned radio-frequency data as raw bytes.
 */
package com.renbenix.mainaplication.inf;

public interface onLearnRFValue {
    void onLearnRF(byte[] data);
}

/*
 * Status callback for camera playback, where onCameraStatusChange receives one of the MSG_ codes
 * below as CMD, together with an int argument and a message string.
 */
package com.renbenix.mainaplication.inf;

public interface IOnCameraStatusChange {
    public int MSG_PLAY_PROCESS = 100;
    public int MSG_GET_CAMERA_INFO_SUCCESS = 101;
    public int MSG_REALPLAY_PLAY_SUCCESS = 102;
    public int MSG_REALPLAY_PLAY_FAIL = 103;
    /**
     * FINISH is 127 rather than following 103, so the codes are not in declaration order, and the
     * whole list must be checked before assigning a new value to avoid a collision.
     */
    public int MSG_REALPLAY_PLAY_FINISH = 127;
    public int MSG_SET_VEDIOMODE_SUCCESS = 105;
    public int MSG_SET_VEDIOMODE_FAIL = 106;
    /**
     * At 200, this value stands apart from the 100 to 128 range used by the other codes.
     */
    public int MSG_PLAY_UI_UPDATE = 200;

    int MSG_START_RECORD_SUCCESS = 107;
    int MSG_START_RECORD_FAIL = 108;

    int MSG_CAPTURE_PICTURE_SUCCESS = 109;
    int MSG_CAPTURE_PICTURE_FAIL = 110;
    int MSG_REALPLAY_PASSWORD_ERROR = 111;
    int MSG_REALPLAY_ENCRYPT_PASSWORD_ERROR = 112;
    int MSG_REALPLAY_VOICETALK_SUCCESS = 113;
    int MSG_REALPLAY_VOICETALK_FAIL = 114;
    int MSG_REALPLAY_VOICETALK_STOP = 115;
    int MSG_REALPLAY_UPDATE_TALK_VOLUME = 116;
    int MSG_SET_COVER_SUCCESS = 117;
    int MSG_SET_COVER_FAIL = 118;
    int MSG_F1_GET_LIGHT_SUCCUSS = 119;
    int MSG_F1_GET_LIGHT_FAIL = 120;
    int MSG_F1_SET_LIGHT_SUCCESS = 121;
    int MSG_F1_SET_LIGHT_FAIL = 122;

    int MSG_PTZ_SET_FAIL = 123;
    int MSG_REALPLAY_PLAY_START = 124;
    int MSG_REALPLAY_CONNECTION_START = 125;
    int MSG_REALPLAY_CONNECTION_SUCCESS = 126;
    public int MSG_PLAY_PLAY_ERROR = 128;

    public void onCameraStatusChange(int CMD, int arg1, String msg);
}

/*
 * Package-private command set covering the wake-up LED, HF send and learn, FW, tick, MAC,
 * temperature, Wi-Fi check, and the 24 and 433 channels; DogController implements it over TCP.
 * ResultCallBack arguments receive replies or listener data.
 */
package com.renbenix.mainaplication.util.dog;

interface DogControlInterface {
    boolean openWakeUpLed();

    boolean closeWakeUpLed();

    boolean sendHF(String sended);

    boolean sendFW(String sended);

    boolean learnHF(ResultCallBack result);

    boolean sendTick();

    boolean sendMac(String macAdd);

    void getTemp(ResultCallBack s);

    void checkWifi(ResultCallBack s);

    boolean send24Open(String id, ResultCallBack s);

    boolean send24Close(String id, ResultCallBack s);

    boolean config24lightid(String id, ResultCallBack s);

    void seton24Listener(ResultCallBack lister);

    boolean send2d4Data(String command, ResultCallBack onResult);

    void seton433Listener(ResultCallBack lister);

    boolean send433data(String command, ResultCallBack onResult);


}

/*
 * Writes one attribute to a Haier uSDK device. Every execDeviceOperation overload ends in the
 * three-argument form, which wraps doRequest in a deferred Observable on an io scheduler, so the
 * device call runs off the caller's thread and its error code is only logged.
 */
package com.renbenix.mainaplication.util;

import com.haier.uhome.usdk.api.uSDKDevice;
import com.haier.uhome.usdk.api.uSDKDeviceAttribute;
import com.haier.uhome.usdk.api.uSDKErrorConst;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.thirdpart.haier.HaierCommand;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class UplusUtils {

    /**
     * Uses the command string as both attribute name and value.
     */
    public static uSDKErrorConst execDeviceOperation(final String command, uSDKDevice device) {
        return execDeviceOperation(command, command, device);
    }

    public static uSDKErrorConst execDeviceOperation(final String command, uSDKDevice device, boolean showerror) {
        return execDeviceOperation(command, command, device);
    }

    /**
     * Returns right after subscribing, before doRequest runs, so the logged start and end times
     * cover only the scheduling.
     */
    public static uSDKErrorConst execDeviceOperation(final String command, final String value, final uSDKDevice device) {
        LogManager.e(command + "|" + value);
        LogManager.e("start time" + System.currentTimeMillis());
        // defer holds back doRequest until subscription, so it runs on the io thread from
        // subscribeOn instead of here.
        Observable<uSDKErrorConst> requestObservable = Observable.defer(new Func0<Observable<uSDKErrorConst>>() {

            @Override
            public Observable<uSDKErrorConst> call() {
                return Observable.just(doRequest(command, value, device));
            }
        });
        requestObservable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Subscriber<uSDKErrorConst>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(uSDKErrorConst uSDKErrorConst) {
                LogManager.e(uSDKErrorConst.toString());
            }

        });
        LogManager.e("end time" + System.currentTimeMillis());
        return null;
    }

    /**
     * The command key becomes the attribute name and its current status the value.
     */
    public static uSDKErrorConst execDeviceOperation(HaierCommand haierCommand, uSDKDevice device) {
        return execDeviceOperation(haierCommand.getCommandKey(), haierCommand.getCurrentStatus(), device);
    }

    /**
     * Makes the device call with a one-element attribute list and returns its error code.
     */
    public static uSDKErrorConst doRequest(final String command, final String value, final uSDKDevice device) {
        uSDKDeviceAttribute attribute = new uSDKDeviceAttribute(command, value);
        List<uSDKDeviceAttribute> attributes = new ArrayList<>();
        attributes.add(attribute);
        uSDKErrorConst retValue = device.execDeviceOperation(attributes, 0, null);
        return retValue;
    }


}

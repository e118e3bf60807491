package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.inf.ICurtain;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.DevicesStatus;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.squareup.otto.Subscribe;

/**
 * Controls one curtain: open, close, stop, or drag to open it to a percentage; the bar follows the
 * curtain's position. With a select listener it picks actions like CurtainFragment.
 */
public class CurtainControllerFragment extends CurtainFragment {

    private final ICurtain curtain;

    public CurtainControllerFragment(ElericApliace apliace) {
        super(apliace);
        curtain = (ICurtain) ThirdPartDeviceManager.getInstance().getConnectDevice(apliace.getMac());
    }

    @Override
    public void onResume() {
        super.onResume();
        CustomBusProvider.register(this);
        onStatusChange(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        CustomBusProvider.unregister(this);
    }

    @Subscribe
    public void onStatusChange(DevicesStatus devicesStatus) {
        // the bar is left alone while the curtain moves, so it does not jump back under the finger
        if (mOnSelectAction == null && !curtain.isRuning()) {
            seekBarOpen.setProgress((int) curtain.getOpenPercent());
        }
    }

    @Override
    protected void onAction(String action, String title, int percent) {
        if (mOnSelectAction != null) {
            super.onAction(action, title, percent);
        } else if (action.equals("FKEY_SWITCH_OPEN")) {
            curtain.open();
        } else if (action.equals("FKEY_SWITCH_CLOSE")) {
            curtain.shutdown();
        } else if (action.equals("FKEY_SWITCH_STOP")) {
            curtain.stop();
        } else {
            curtain.open((float) percent);
        }
    }
}

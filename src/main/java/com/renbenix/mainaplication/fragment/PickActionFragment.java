/*
 * Hosts the action picker for one appliance: the appliance type supplies a selection fragment,
 * which is placed in a child container. When that fragment accepts a select listener, each chosen
 * action is forwarded to the caller's IOnSelectAction, and finishing the choice goes back.
 * Otherwise a toast says the device has no trigger events. Clicks on this fragment are passed on
 * to the child.
 */
package com.renbenix.mainaplication.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.DeviceCommandsDB;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.inf.IOnSelectAction;
import com.renbenix.mainaplication.inf.IOnSelectActionWithEnd;
import com.renbenix.mainaplication.inf.ISetSelectListen;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainapp.hong.R;

public class PickActionFragment extends UmengFragment {
    private final ElericApliasType type;
    private final ElericApliace elericApliace;
    private final IOnSelectAction onSelectAction;
    private DeviceCommandsDB commandsDB;
    private FragmentManager fragmentManager;
    private UmengFragment showdFragment;
    private FragmentTransaction fragmentTransaction;

    public PickActionFragment(ElericApliace apliace, IOnSelectAction onSelectAction) {
        super();
        this.elericApliace = apliace;
        // The type is read once here and used in onCreateView to pick the selection fragment.
        this.type = apliace.getType();
        this.onSelectAction = onSelectAction;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_picker_action, null);
        fragmentManager = getChildFragmentManager();
        // A null result fails the instanceof check below and takes the unsupported branch.
        showdFragment = (UmengFragment) type.getSelectFragment(elericApliace);
        LogManager.e(showdFragment == null ? "f==null" : "f!=null");
        if (showdFragment instanceof ISetSelectListen) {
            ISetSelectListen listen = (ISetSelectListen) showdFragment;
            // The listener is set before the child is attached, so the child can record choices
            // from the start.
            listen.setOnSelectListen(new IOnSelectActionWithEnd() {
                @Override
                public void onDone() {
                    // Done leaves the picker by acting like the back key.
                    getActivity().onBackPressed();

                }

                @Override
                public void onSelectAction(String parm1, String parm2) {
                    LogManager.e(parm1 + parm2);
                    // The caller's listener may be null; then choices are only logged.
                    if (onSelectAction != null) {
                        onSelectAction.onSelectAction(parm1, parm2);
                    }


                }
            });
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container_child, showdFragment);
            // Commits even if state was already saved, at the cost that the replacement may not be
            // restored afterwards.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            LogManager.e(" error " + elericApliace.getName() + "  " + elericApliace.getMac());
            // The view is still returned, with an empty child container.
            DialogInfo.ShowToast(getString(R.string.this_device_not_support_trigger_event));
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Forwards only once onCreateView has produced a child.
        if (showdFragment != null) {
            showdFragment.onClick(v);
        }
    }

    @Override
    public void onResume() {
        // The title is set again on each resume. The host must be an AppCompatActivity with a
        // support action bar.
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.picup_excute_action));
    }
}

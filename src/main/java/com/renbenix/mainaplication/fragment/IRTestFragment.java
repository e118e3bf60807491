/*
 * Shows a remote-control child fragment, chosen by the appliance's type and loaded with a list of
 * IR commands, so a user can try them. Selecting a key sends that command's data to the IR device
 * through IRSelectListener. Button clicks the activity forwards here go on to the child. The
 * confirm button deletes the appliance's stored commands, saves the new list under the appliance's
 * id and closes the activity.
 */
package com.renbenix.mainaplication.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.DeviceCommandObj;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.inf.IOnSelectAction;
import com.renbenix.mainaplication.inf.IRDevices;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.hong.R;

import java.util.List;

public class IRTestFragment extends UmengFragment {

    @Bind(R.id.fragment_container_child)
    FrameLayout fragmentContainerChild;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private HFControlModelFragment showdFragment;
    private IOnSelectAction onSelectAction;
    @Bind(R.id.skip)
    Button confirm;

    private final ElericApliace elericApliace;
    /**
     * The constructor casts its DeviceObjs argument, so a device that is not an IRDevices fails
     * there. IRSelectListener reads this field and commandObjs directly.
     */
    final IRDevices deviceObjs;

    final List<DeviceCommandObj> commandObjs;

    public IRTestFragment(final ElericApliace elericApliace, DeviceObjs deviceObjs, List<DeviceCommandObj> commandObjs) {
        this.elericApliace = elericApliace;
        this.deviceObjs = ((IRDevices) deviceObjs);
        this.commandObjs = commandObjs;
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_irdata_test, null);
        fragmentManager = getChildFragmentManager();

        // When the type yields no fragment, neither the child nor its listener is set up, but the
        // confirm button still is.
        showdFragment = (HFControlModelFragment) this.elericApliace.getType().getFragment(this.elericApliace);
        if (showdFragment != null) {
            LogManager.e(showdFragment == null ? "f==null" : "f!=null");
            showdFragment.setOnSelectListen(new IRSelectListener(this));
            // With no commands the screen is popped and a toast shown, and nothing more is set up.
            if (commandObjs == null || commandObjs.size() == 0) {
                getActivity().onBackPressed();
                DialogInfo.ShowToast("数据异常");
                return v;
            }
            showdFragment.setData(commandObjs);
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container_child, showdFragment);
            // commitAllowingStateLoss lets the replace run even after the activity has saved its
            // state, at the cost of the change not being kept on restore.
            fragmentTransaction.commitAllowingStateLoss();
        }
        // Binding must come before confirm is used, because the view binder is what assigns that
        // field.
        ButterKnife.bind(this, v);
        confirm.setText(R.string.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<DeviceCommandObj> oldcommands = elericApliace.getCommandList();
                // All stored commands are deleted before the new ones are saved, so old and new
                // entries don't mix.
                for (DeviceCommandObj commandObj : oldcommands) {
                    commandObj.delete();
                }
                for (DeviceCommandObj commandObj : commandObjs) {
                    commandObj.setDeviceMac(elericApliace.getId());
                    commandObj.setId(null);
                    commandObj.save();
                }
                DialogInfo.ShowToast(getString(R.string.ir_data_save_sucess));
                getActivity().finish();
            }
        });
        return v;
    }


    /**
     * Clicks of the remote's buttons reach the activity first; they go on to the remote shown
     * here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (showdFragment != null) {
            showdFragment.onClick(v);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields through the view binder's unbind, so they don't outlive the
        // view.
        ButterKnife.unbind(this);
    }

}

/*
 * Provides a text box for a custom notification message. When a listener has been set, it replaces
 * the menu with a single done item. Pressing done with non-empty text wraps the text as JSON under
 * "message" and sends it to the listener as action "MAGI4U_NOTIFICATION_SEND" with a null device
 * id, then leaves the screen. Without a listener, the power_off menu stays and menu handling falls
 * through to the superclass.
 */
package com.renbenix.mainaplication.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callator.sup.common.utl.StringUtil;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.inf.IOnSelectActionWithDeviceid;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.hong.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PickerNotificationFragment extends ApliaceFragment {

    /**
     * Null until setOnSelectListen is called; it decides both which menu is shown and whether done
     * is handled here.
     */
    private IOnSelectActionWithDeviceid mOnSelectAction;

    public PickerNotificationFragment(ElericApliace apliace) {
        super(apliace);
    }

    @Bind(R.id.editText2)
    EditText editText2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pick_notification, null);
        ButterKnife.bind(this,view);
        return view;
    }

    /**
     * onCreateOptionsMenu reads this field when it runs, so the menu choice follows whatever is
     * set at that moment.
     */
    public void setOnSelectListen(IOnSelectActionWithDeviceid onSelectListen) {
        mOnSelectAction = onSelectListen;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.power_off, menu);
        super.onCreateOptionsMenu(menu, inflater);
        if (mOnSelectAction != null) {
            // Clearing after super also drops any items the superclass added, leaving only the
            // done item.
            menu.clear();
            inflater.inflate(R.menu.done, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (mOnSelectAction != null && item.getItemId() == R.id.menu_done) {
            String content = editText2.getText().toString();
            // Empty input shows a toast and stays on screen, but the click still counts as
            // handled.
            if (!StringUtil.isEmpty(content)) {
                JSONObject jsonObject = new JSONObject();

                try {
                    // For input "hi" this builds {"message":"hi"}. If put throws, the exception is
                    // only printed and an empty object "{}" is still sent.
                    jsonObject.put("message", content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mOnSelectAction.onSelectAction(jsonObject.toString(), "MAGI4U_NOTIFICATION_SEND", null);
                // After sending, the back press leaves this picker.
                getActivity().onBackPressed();
            } else {
                DialogInfo.ShowToast("请输入自定义推送内容");
            }
            result = true;

        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super clears editText2, so nothing reads it once the view is gone.
        ButterKnife.unbind(this);
    }
}

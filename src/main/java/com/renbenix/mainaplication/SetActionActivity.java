/*
 * Opens the action-picking screen for an electrical appliance whose id arrives in the "elericID"
 * extra. With no id, it only checks that at least one appliance is stored, and closes with a toast
 * when none exist. With an id, it looks the appliance up, and closes with an error toast if the
 * lookup returns null.
 */
package com.renbenix.mainaplication;

import android.os.Bundle;
import android.text.TextUtils;

import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.fragment.PickActionFragment;
import com.renbenix.mainaplication.inf.IOnSelectAction;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.hong.R;

import java.util.List;

public class SetActionActivity extends UmengActivity {
    private ElericApliaceDB elericApliaceDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        elericApliaceDB = ElericApliaceDB.getInstance();
        String elericeid = getIntent().getStringExtra("elericID");
        // TextUtils.isEmpty treats both a missing extra (null) and an empty string as no id, so
        // either case takes the all-appliances check.
        if (TextUtils.isEmpty(elericeid)) {
            List<ElericApliace> apliaces = elericApliaceDB.getAll();
            if (apliaces.size() == 0) {
                DialogInfo.ShowToast(getString(R.string.noapliase));
                finish();
            }
        } else {
            ElericApliace apliace = elericApliaceDB.selectByID(elericeid);
            if (apliace != null) {
                PickActionFragment pickActionFragment = new PickActionFragment(apliace, new IOnSelectAction() {
                    @Override
                    public void onSelectAction(String info, String name) {

                    }
                });
            } else {
                DialogInfo.ShowToast(getString(R.string.unknownerror));
                finish();
            }
        }
    }
}

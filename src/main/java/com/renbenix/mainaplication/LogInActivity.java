/*
 * Hosts the account screen, showing UserCenterFragment if the stored self-login flag is set and
 * LoginFragment otherwise. It then sets the action bar title to the LogIn string and hides the up
 * button.
 */
package com.renbenix.mainaplication;

import android.os.Bundle;
import android.view.View;

import com.renbenix.mainaplication.fragment.LoginFragment;
import com.renbenix.mainaplication.fragment.UserCenterFragment;
import com.renbenix.mainapp.hong.R;

public class LogInActivity extends UmengActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_with_float_toolbar);
        if(MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN")){
        	changeFragment(new UserCenterFragment());
        }else{
			changeFragment(new LoginFragment());
        }
        initActionbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    private void initActionbar(){
		// Whether there is an action bar depends on the theme and layout, so it is checked before
		// use.
		if(getSupportActionBar() != null){
			getSupportActionBar().setTitle(R.string.LogIn); 
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
    }

}

/*
 * Runs the home screen. It picks the home fragment from stored setup flags, starts
 * DeviceFounderService, and on every resume syncs the trigger list through IFTTT, with the sync
 * limited to four seconds. The subscription is kept in a field so that onPause can cancel it and
 * the next onResume can start a new one. The observer ignores all results, so the sync runs only
 * for its side effects. On destroy the activity stores its exit time in preferences.
 */
package com.renbenix.mainaplication;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.callator.sup.common.utl.BaseContext;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.blackmagic.RecoredAnnotation;
import com.renbenix.mainaplication.fragment.HongMainPageFragment;
import com.renbenix.mainaplication.fragment.WaitConnectDevice;
import com.renbenix.mainaplication.net.IFTTT;
import com.renbenix.mainaplication.service.DeviceFounderService;
import com.renbenix.mainaplication.thirdpart.yingshi.YingshiUtil;
import com.renbenix.mainapp.hong.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

public class MainActivity extends AppCompatActivity {
	
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	private Observable observable;
	private Observer observer;
	Subscription subscription;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		LogManager.e("oncreate");
		// API level 19 is the first level that supports the translucent status bar flag.
		if (Build.VERSION.SDK_INT >= 19) {
		    Window window = getWindow();   
		    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.act_home);		
		fragmentManager = getSupportFragmentManager(); 			
		// initHomePage commits a fragment transaction through fragmentManager, so fragmentManager
		// must be assigned first.
		initHomePage();
		Intent i = new Intent();
		i.setClass(getApplicationContext() , DeviceFounderService.class);
		startService(i);
		observer = new Observer() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable thr) {
			}

			@Override
			public void onNext(Object obj) {
			}
		};
	}
	
	private void initHomePage(){
		// The full home page is shown only when all four flags are true: device configured, the
		// YINGSHI and HUANTENG login flags, and the HUANTENG bound flag. If any one is false,
		// WaitConnectDevice is shown instead.
		if(MyApplication.getInstance().mBaseContext.getPrefBoolean("PKEY_BOOLEAN_CONNFIGED_DEVICE", false) && 
				MyApplication.mBaseContext.getPrefBoolean("PKEY_YINGSHI_IS_LOGIN") && 
				MyApplication.mBaseContext.getPrefBoolean("PKEY_HUANTENG_IS_LOGIN") && 
				MyApplication.mBaseContext.getPrefBoolean("PKEY_IS_HUANTENG_BINDED")){
			changeFragment(new HongMainPageFragment());
		}else{
			changeFragment(new WaitConnectDevice());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The token is validated only when that flag has been set to true.
		if(MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_YINGSHI_NEEDVALIDATE",false)){
			YingshiUtil.validateToken(this);
		}
		observable = IFTTT.syncTriggerList();
		// take with a time span passes on items only during the first four seconds, then completes
		// the stream and ends its subscription to the source.
		observable = observable.take(4, TimeUnit.SECONDS);
		// This guard ensures that only one sync subscription is active at a time.
		if (subscription == null) {
			subscription = observable.subscribe(observer);
		}
		// The toolbar is installed as the action bar again on every resume.
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (subscription != null) {
			subscription.unsubscribe();
			subscription = null; // the next resume syncs again
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {   
        super.onConfigurationChanged(newConfig);
        LogManager.e("onConfigurationChanged");
    }

	public void closeMenu() {

	}

	/**
	 * replace removes whatever fragment is in fragment_container before adding frag; the commit
	 * runs asynchronously, not at once.
	 */
	private void changeFragment(Fragment frag) {
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_container, frag);
		fragmentTransaction.commit();
	}

	@RecoredAnnotation
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseContext mBaseContext = MyApplication.mBaseContext;
		// The stored value is milliseconds since the epoch, taken from System.currentTimeMillis.
		mBaseContext.setPrefLong("PKEY_LAST_PROGRAM_TIMINATE_TIME", System.currentTimeMillis());
 	}
}

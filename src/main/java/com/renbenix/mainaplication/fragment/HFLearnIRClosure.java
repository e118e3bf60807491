package com.renbenix.mainaplication.fragment;

import android.app.Activity;

import com.renbenix.mainaplication.inf.IRDevices;
import com.renbenix.mainaplication.util.dog.ResultCallBack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around closure that unpacks its state array in a fixed order (fragment, device, callback, name,
 * activity, join point), calls HFBindButtonFragment.learnIRBody, and boxes the boolean result for
 * the aspect.
 */
public class HFLearnIRClosure extends AroundClosure { public HFLearnIRClosure(Object[] args) { super(args); } @Override public Object  run(Object[] args) { Object[] state = this.state;return  Conversions.booleanObject(HFBindButtonFragment.learnIRBody((HFBindButtonFragment) state[0],(IRDevices) state[1],(ResultCallBack) state[2],(String) state[3],(Activity) state[4],(JoinPoint) state[5]));}
}

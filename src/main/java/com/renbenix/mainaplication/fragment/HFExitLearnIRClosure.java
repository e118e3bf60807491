/*
 * AspectJ around closure: run takes the fragment, the IR device and the join point from state, in
 * that order, calls HFBindButtonFragment.exitLearnIRBody and returns null.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IRDevices;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HFExitLearnIRClosure extends AroundClosure { public HFExitLearnIRClosure(Object[] args) { super(args); } @Override public Object  run(Object[] args) { Object[] state = this.state;HFBindButtonFragment.exitLearnIRBody((HFBindButtonFragment) state[0],(IRDevices) state[1],(JoinPoint) state[2]);return null;}
}

/*
 * Carries the change-status sendRF() call made when RFSwitchElericApliace.onClick() switches off;
 * run unpacks appliance, device, command data and join point, calls sendChangeStatusOffBody, and
 * returns null.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.IRFDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RFSendChangeStatusOffClosure extends AroundClosure{ 

	public RFSendChangeStatusOffClosure(Object[] args) {
		super(args);
	}

	@Override
	public java.lang.Object run(java.lang.Object[] args) {
		Object[] state = this.state;
		RFSwitchElericApliace.sendChangeStatusOffBody((RFSwitchElericApliace) state[0], (IRFDevice) state[1],
				(String) state[2], (JoinPoint) state[3]);
		return null;
	}
}

/*
 * Wraps SwitchElericApliace.getEnergyBody as an AspectJ around-closure: advice that proceeds runs
 * the body with the appliance, the energy interface and the join point held at state indexes 0, 1
 * and 2.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.ISwticthEnergy;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SwitchGetEnergyClosure extends AroundClosure
{
    public SwitchGetEnergyClosure(final Object[] array) {
        super(array);
    }
    
    @Override
    public Object run(final Object[] array) {
        // The array passed to run is ignored, so the body always gets the values captured at
        // construction.
        final Object[] state = this.state;
        // run must return Object, so the int power from getEnergyBody is boxed.
        return Conversions.intObject(SwitchElericApliace.getEnergyBody((SwitchElericApliace)state[0], (ISwticthEnergy)state[1], (JoinPoint)state[2]));
    }
}

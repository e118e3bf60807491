/*
 * Marker subtype of IRDevices that adds no methods, so implementers only supply the infrared
 * operations.
 */
package com.renbenix.mainaplication.inf;

public interface DogDevices extends IRDevices {
}

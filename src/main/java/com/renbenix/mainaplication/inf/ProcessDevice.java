/*
 * Empty marker interface with no methods, so implementing it adds no obligations.
 */
package com.renbenix.mainaplication.inf;

public interface ProcessDevice {

}

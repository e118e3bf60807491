/*
 * Single query that returns the current boolean status on demand.
 */
package com.renbenix.mainaplication.inf;

public interface IOnStatusUpdated {
    boolean getCurrentStatus();
}

package com.renbenix.mainaplication.util.dog;

/**
 * Callback with a single received string and no return value.
 */
public interface IReceiverListener {
	void onReceived(String reciver);
}

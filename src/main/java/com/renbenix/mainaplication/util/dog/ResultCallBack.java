package com.renbenix.mainaplication.util.dog;

/**
 * DogController calls it with null when the socket is not connected.
 */
public interface ResultCallBack {
	void onResult(String result);
}

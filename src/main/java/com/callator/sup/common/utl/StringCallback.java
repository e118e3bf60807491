package com.callator.sup.common.utl;

/**
 * Hands back one String result, on whatever thread produced it.
 */
public interface StringCallback {
	void back(String s);
}

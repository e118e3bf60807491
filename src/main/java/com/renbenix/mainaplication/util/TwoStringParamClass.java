/*
 * Holds two strings in public fields, set by the constructor in argument order.
 */
package com.renbenix.mainaplication.util;

public class TwoStringParamClass {

	public String param1;
	public String param2;

	public TwoStringParamClass(String rhs, String lhs) {
		param1 = rhs;
		param2 = lhs;
	}
}

/*
 * Two permission name strings, kept as constants in a nested permission class.
 */
package com.renbenix.mainapp.hong;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.renbenix.mainapp.permission.C2D_MESSAGE";
		public static final String JPUSH_MESSAGE = "com.renbenix.mainapp.hong.permission.JPUSH_MESSAGE";
	}
}

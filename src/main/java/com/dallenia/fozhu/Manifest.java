/*
 * Holds the app's custom MIPUSH_RECEIVE permission name as a constant.
 */
package com.dallenia.fozhu;

public final class Manifest {

	public static final class permission {
		public static final String MIPUSH_RECEIVE = "com.quanetor.shanzai.permission.MIPUSH_RECEIVE";
	}

}

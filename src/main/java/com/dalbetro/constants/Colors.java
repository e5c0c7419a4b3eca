/*
 * Two shared color ints, zero until some code assigns them.
 */
package com.dalbetro.constants;

public class Colors {
	public static int DARK;
	public static int LIGHT;
}

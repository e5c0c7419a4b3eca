/*
 * Mutable static settings shared across the app; any class can reassign them at run time.
 */
package com.dalbetro.constants;

public class Params {
	
	public static String UID = "";
	
	public static String TRAVEL_ID = "";
	
	public static boolean generico = false;
	
	public static boolean doubleCode = false;
	
	public static int RESULT_OK = 1;
}

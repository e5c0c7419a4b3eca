/*
 * Carries a key code with an integer version as the payload of VersionResponse.
 */
package com.dalbetro.parsing;

public class DataVersion
{

	public String keyCode;
	public int version;
	
}

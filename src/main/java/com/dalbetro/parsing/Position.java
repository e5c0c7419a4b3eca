/*
 * Data holder for one latitude and longitude reading, together with device and app identification
 * fields that include a device token.
 */
package com.dalbetro.parsing;

public class Position
{

	public double lat;
	public double lng;
	
	public String devID;	
	public String devFactory;
	public String devModel;
	public String devOS;
	public String devOSVers;
	public String devOSLang;
	public String devToken;
	public String appVers;
	public String devVers;
	public Integer appID;
	
}

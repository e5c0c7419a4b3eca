/*
 * Data holder pairing a device token and device and app identification fields with a list of key
 * codes; appID is boxed, so it may be left null.
 */
package com.dalbetro.parsing;

import java.util.ArrayList;

public class NotificationToken
{

	public String devID;	
	public String devFactory;
	public String devModel;
	public String devOS;
	public String devOSVers;
	public String devOSLang;
	public String devToken;
	public String appVers;
	public String devVers;
	public ArrayList<String> keyCodes;
	public Integer appID;
	
}

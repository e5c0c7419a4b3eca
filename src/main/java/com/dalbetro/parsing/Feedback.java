/*
 * Data holder for a feedback submission: device and app identification fields, a rating, free
 * text, and boxed program and content ids that may be left null.
 */
package com.dalbetro.parsing;

public class Feedback 
{
	public String devID;
	public String devFactory;
	public String devModel;
	public String devOS;
	public String devOSVers;
	public String devOSLang;
	public String appVers;
	public String devVers;
	public Integer appID;
	public int rating;

	public String text;

	public Integer programID;
	public Integer contentID;
}

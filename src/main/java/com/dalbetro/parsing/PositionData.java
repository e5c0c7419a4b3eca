/*
 * One latitude and longitude point tied to an integer content id; PositionResponse holds a list of
 * these.
 */
package com.dalbetro.parsing;

public class PositionData 
{
	public double lat;
	public double lng;
	public int contentId;
}

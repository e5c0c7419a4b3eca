/*
 * Two display modes, Card and Map, as enum constants.
 */
package com.dalbetro.parsing;

public enum ViewType 
{
	Card,
	Map;
}

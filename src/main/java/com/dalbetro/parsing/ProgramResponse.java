/*
 * Response carrying one Kapp as its data; SaveTask reads this field and stores it.
 */
package com.dalbetro.parsing;

import com.dalbetro.model.Kapp;

public class ProgramResponse extends MetaResponse
{
	public Kapp data;
	
}

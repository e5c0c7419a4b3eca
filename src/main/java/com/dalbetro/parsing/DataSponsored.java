/*
 * Pairs an Info with a Config as one entry of a sponsored-program response.
 */
package com.dalbetro.parsing;

import com.dalbetro.model.Config;
import com.dalbetro.model.Info;

public class DataSponsored 
{

	public Info info;
	public Config config;

}

/*
 * Response whose data is a list of DataSponsored entries, each an Info with a Config.
 */
package com.dalbetro.parsing;

import java.util.List;

public class SponsoredProgramResponse extends MetaResponse 
{
	
	public List<DataSponsored> data;

}

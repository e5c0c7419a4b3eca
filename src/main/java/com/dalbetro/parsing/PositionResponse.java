/*
 * Response whose data is a list of PositionData points, alongside the inherited error fields.
 */
package com.dalbetro.parsing;

import java.util.List;

public class PositionResponse extends MetaResponse
{
	public List<PositionData> data;
}

/*
 * Response whose data is a single DataVersion, a key code with a version number.
 */
package com.dalbetro.parsing;

public class VersionResponse extends MetaResponse
{

	public DataVersion data;

}

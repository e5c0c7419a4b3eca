/*
 * Error fields shared by the response classes that extend this one and add a typed data field.
 */
package com.dalbetro.parsing;

public class MetaResponse
{
	public int errorId;
	public String errorMsg;
	public String errorUrl;
}

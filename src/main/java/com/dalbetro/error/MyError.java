package com.dalbetro.error;

/**
 * An error as the backend sends it (errorId 0 means no error).
 */
public class MyError
{
	private int errorId;
	private String errorMsg;
	private String errorUrl;

	public MyError(int errorId, String errorMsg, String errorUrl)
	{
		this.errorId = errorId;
		this.errorMsg = errorMsg;
		this.errorUrl = errorUrl;
	}

	public int getErrorId()
	{
		return errorId;
	}

	public String getErrorMsg()
	{
		return errorMsg;
	}
}

package com.dalbetro.banner;

import java.util.List;

/**
 * Reply of the banner endpoint: error fields, uid and the banners.
 */
public class BannerResponse
{
	private int errorId;
	private String errorMsg;
	private String uid;
	private List<Banner> results;

	public int getErrorId()
	{
		return errorId;
	}

	public String getErrorMsg()
	{
		return errorMsg;
	}

	public String getUid()
	{
		return uid;
	}

	public List<Banner> getResults()
	{
		return results;
	}
}

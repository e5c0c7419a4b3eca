package com.dalbetro.banner;

/**
 * One entry of BannerResponse's results; no field of it is read.
 */
public class Banner
{
}

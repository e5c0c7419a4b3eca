/*
 * Three hooks, in this order: before the work starts, when a MyError occurs, and with the
 * resulting Banner list.
 */
package com.dalbetro.interfaces;

import com.dalbetro.banner.Banner;
import com.dalbetro.error.MyError;

import java.util.List;

public interface DownloadAsyncTaskCallback {

    void onPreExecute();

    void onError(MyError error);

    void onPostExecute(List<Banner> result);
}

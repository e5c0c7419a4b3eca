/*
 * Two separate outcome pairs: a loaded Kapp or a program error, and a VersionResponse or a version
 * error.
 */
package com.dalbetro.interfaces;

import com.dalbetro.model.Kapp;
import com.dalbetro.parsing.VersionResponse;

public interface GetProgramCallback {

    void onProgramDownloaded(Kapp kapp);

    void onProgramError(int errorId, String errorMsg);

    void onVersionChecked(VersionResponse versionResponse);

    void onVersionError(int errorId, String errorMsg);
}

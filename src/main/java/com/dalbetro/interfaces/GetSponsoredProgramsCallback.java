/*
 * Receives the DataSponsored list or an error id with its message; SponsoredProgramActivity
 * implements it.
 */
package com.dalbetro.interfaces;

import com.dalbetro.parsing.DataSponsored;

import java.util.List;

public interface GetSponsoredProgramsCallback {

    void onSponsoredProgramsDownloaded(List<DataSponsored> programs);

    void onSponsoredProgramsError(int errorId, String errorMsg);
}

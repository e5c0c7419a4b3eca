/*
 * Receives either the downloaded PositionData list or an error id with its message.
 */
package com.dalbetro.interfaces;

import com.dalbetro.parsing.PositionData;

import java.util.List;

public interface GetPositionsCallback {

    void onPositionsDownloaded(List<PositionData> positions);

    void onPositionsError(int errorId, String errorMsg);
}

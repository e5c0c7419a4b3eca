/*
 * Holds one content id together with a blocked flag and a beacon id, all three set at once by the
 * constructor.
 */
package com.dalbetro.parsing;

public class BlockedContent
{

    public String contentId;
    public boolean blocked;
    public String beaconId;

    public BlockedContent(String contentId, boolean blocked, String beaconId)
    {
        this.contentId = contentId;
        this.blocked = blocked;
        this.beaconId = beaconId;
    }
}

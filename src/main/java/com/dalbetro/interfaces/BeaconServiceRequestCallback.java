/*
 * A single no-argument hook that its implementer runs when a beacon service request is made.
 */
package com.dalbetro.interfaces;

public interface BeaconServiceRequestCallback {

    void onBeaconServiceRequest();
}

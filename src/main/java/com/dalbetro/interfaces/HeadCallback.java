/*
 * Tells its implementer that a Kapp has been chosen.
 */
package com.dalbetro.interfaces;

import com.dalbetro.model.Kapp;

public interface HeadCallback {

    void onKappSelected(Kapp kapp);
}

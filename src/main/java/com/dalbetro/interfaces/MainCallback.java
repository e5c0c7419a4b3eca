/*
 * Tells its implementer that an Item has been chosen.
 */
package com.dalbetro.interfaces;

import com.dalbetro.model.Item;

public interface MainCallback {

    void onItemSelected(Item item);
}

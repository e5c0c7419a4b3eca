/*
 * Reports item events: an image chosen at a position, a map chosen, a favorite changed, or a new
 * ViewType.
 */
package com.dalbetro.interfaces;

import com.dalbetro.model.Item;
import com.dalbetro.parsing.ViewType;

public interface ItemCallback {

    void onImageItemSelected(Item item, int position);

    void onMapItemSelected(Item item);

    void onFavoriteItemChanged(Item item);

    void onViewChanged(Item item, ViewType viewType);
}

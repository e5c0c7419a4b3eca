package com.dalbetro.Utility;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.SparseArray;

/**
 * StateListDrawable che applica il ColorFilter associato allo stato selezionato.
 */
public class FilterableStateListDrawable extends StateListDrawable {

	private int childrenCount = 0;
	private SparseArray<ColorFilter> filterMap = new SparseArray<ColorFilter>();

	@Override
	public void addState(int[] stateSet, Drawable drawable) {
		super.addState(stateSet, drawable);
		childrenCount++;
	}

	public void addState(int[] stateSet, Drawable drawable, ColorFilter colorFilter) {
		filterMap.put(childrenCount, colorFilter);
		addState(stateSet, drawable);
	}

	@Override
	public boolean selectDrawable(int idx) {
		// Chiamato anche dal costruttore di StateListDrawable, prima che filterMap esista
		if (filterMap != null)
			setColorFilter(filterMap.get(idx));
		return super.selectDrawable(idx);
	}
}

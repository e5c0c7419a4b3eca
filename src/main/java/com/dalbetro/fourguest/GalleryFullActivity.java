package com.dalbetro.fourguest;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.dalbetro.adapter.FullImageAdapter;
import com.dalbetro.model.Item;

/**
 * Immagini dell'oggetto "row_selected" a schermo intero, a partire da "image_selected".
 */
public class GalleryFullActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_full);

		Item item = getIntent().getParcelableExtra("row_selected");
		int position = getIntent().getIntExtra("image_selected", 0);

		ViewPager pager = (ViewPager) findViewById(R.id.gallery_full_pager);
		pager.setAdapter(new FullImageAdapter(this, item.loadImages(), item.getId().toString()));
		pager.setCurrentItem(position);
	}
}

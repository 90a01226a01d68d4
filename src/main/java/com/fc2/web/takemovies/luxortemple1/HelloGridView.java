/*
 * Shows the six drawables in PICTURES as square thumbnails in the layout's GridView. An anonymous
 * BaseAdapter answers the grid's questions: the count, the drawable id for a position, the
 * position as its id, and a view for each cell. The grid recycles cells through convertView.
 */
package com.fc2.web.takemovies.luxortemple1;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Pictures of the temple, shown in a grid.
 */
public class HelloGridView extends Activity {

	// 表示する写真
	static final int[] PICTURES = {
		R.drawable.temple1, R.drawable.temple2, R.drawable.temple3,
		R.drawable.temple4, R.drawable.temple5, R.drawable.temple6,
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.grid);
		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new BaseAdapter() {
			public int getCount() {
				return PICTURES.length;
			}

			public Object getItem(int position) {
				return PICTURES[position];
			}

			public long getItemId(int position) {
				// Positions double as ids because the picture list never changes while the screen
				// is open.
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell arrives already sized and cropped, so only new cells are set up
				// and every cell gets its picture again at 70.
				ImageView imageView = (ImageView) convertView;
				if (imageView == null) {
					imageView = new ImageView(HelloGridView.this);
					// Converts 96 density-independent pixels to pixels. At density 2.0 each cell
					// is 192 by 192 pixels. AbsListView.LayoutParams is the type a GridView child
					// needs.
					int size = (int) (96 * getResources().getDisplayMetrics().density);
					imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				imageView.setImageResource(PICTURES[position]);
				return imageView;
			}
		});
	}

}

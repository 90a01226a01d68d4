package com.fc2.web.takemovies.luxortemple1;

import android.app.Activity;
import android.os.Bundle;

/**
 * A page about the Luxor Temple.
 */
public class Activity2 extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The tests expect this layout's first text to be about_text.
		setContentView(R.layout.activity2);
	}

}

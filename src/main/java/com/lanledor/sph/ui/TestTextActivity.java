/*
 * Only shows the activity_test_text layout; it holds no state and makes no requests.
 */
package com.lanledor.sph.ui;

import android.app.Activity;
import android.os.Bundle;

import com.lanledor.mobile.library.R;

public class TestTextActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_text);
	}

}

/*
 * Base for quiz detail screens. onCreate sets the shared details layout and passes its container
 * to the subclass's createDetailedView. Because this happens inside super.onCreate, a subclass's
 * views exist before the rest of its own onCreate runs.
 */
package com.lanledor.sph.modules.quiz.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.ui.BaseActivity;

public abstract class DetailedActivity extends BaseActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.quiz_details_page);
        createDetailedView(getContainer());
    }
	
	protected ViewGroup getContainer() {
		return (ViewGroup)findViewById(R.id.lay_pic_container);
	}
	
	abstract protected void createDetailedView(ViewGroup parentLayout);
}

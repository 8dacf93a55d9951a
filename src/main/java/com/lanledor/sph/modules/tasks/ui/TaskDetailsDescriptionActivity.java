/*
 * Shows the task description page with a titled header. It sets the shared return marker so the
 * previous screen treats the return as plain.
 */
package com.lanledor.sph.modules.tasks.ui;

import android.os.Bundle;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.BaseActivity;
import com.lanledor.sph.ui.pagelayout.PageHeader;

public class TaskDetailsDescriptionActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updates_detail);
        // Reset on entry so a stale marker from an earlier screen does not trigger a finish or
        // reload on return.
        Storage.returner = ReturnTypes.RETURN_NORMAL;
        new PageHeader.Builder(this, getString(R.string.b13_page_task_details_description)).build();
    }
}

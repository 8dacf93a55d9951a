/*
 * Shows a list screen whose window background and list divider come from the drawable managers,
 * and lets a caller swap the list between two adapters. onCreate must run before switchAdapter,
 * because switchAdapter reads the list and adapter fields that onCreate fills.
 */
package com.lanledor.sph.ui.drawable;

import android.app.Activity;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lanledor.mobile.library.R;

public class GeneralResourcesActivity extends Activity {
    private ActivityDrawableManager activityDrawableManager;
    private DrawableManager listDrawableManager;

    private ListView list;
    private BaseAdapter adapter;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityDrawableManager = ActivityDrawableManager.getInstance(this);
        listDrawableManager = DrawableManager.getInstance(this);
        setContentView(R.layout.activity_general_assets);
        activityDrawableManager.setActivityBackground(getWindow().getDecorView());

        list = (ListView) findViewById(R.id.list);
        listDrawableManager.setListDivider(list);
        adapter = new GeneralAdapterTest2(this);
        list.setAdapter(adapter);
    }


    /**
     * Toggles on the adapter's runtime type. A GeneralAdapterTest is replaced by
     * GeneralAdapterTest2 and the managed divider is restored. Anything else, including the
     * GeneralAdapterTest2 set in onCreate, switches to GeneralAdapterTest with no divider
     * drawable.
     */
    public void switchAdapter() {
        if (adapter instanceof GeneralAdapterTest) {
            adapter = new GeneralAdapterTest2(this);
            list.setAdapter(adapter);
            listDrawableManager.setListDivider(list);
        } else {
            adapter = new GeneralAdapterTest(this);
            list.setAdapter(adapter);
            // ListView.setDivider resets the divider height, so the height has to be set
            // afterwards to keep a plain gap of the dimension's pixel size between rows.
            list.setDivider(null);
            list.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_item_divider_height));
        }
    }
}

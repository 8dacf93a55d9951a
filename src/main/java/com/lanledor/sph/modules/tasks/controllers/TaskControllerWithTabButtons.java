package com.lanledor.sph.modules.tasks.controllers;

import android.content.Context;
import android.content.res.Resources;

import com.lanledor.mobile.library.R;

/**
 * Will create tab buttons to control types that contains 2 options.
 * 
 */
public abstract class TaskControllerWithTabButtons extends AbstractTaskController
{
    protected int tabCheckedColor;
    protected int tabNormalColor;

    /**
     * Colors are loaded before inflation so subclasses can style their two tabs while they build
     * the view.
     */
    @Override
    public void beforeInflate(Context context)
    {
        //load tab colors
        Resources resources = context.getResources();
        tabCheckedColor = resources.getColor(R.color.tab_button_checked_color);
        tabNormalColor = resources.getColor(R.color.tab_button_normal_color);
    }
}

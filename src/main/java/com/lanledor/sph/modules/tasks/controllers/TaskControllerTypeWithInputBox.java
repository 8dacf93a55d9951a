package com.lanledor.sph.modules.tasks.controllers;

import android.text.TextUtils;
import android.widget.EditText;

/**
 * Common functionality for the controllers
 *
 */
public abstract class TaskControllerTypeWithInputBox extends AbstractTaskController
{
    // ----------------------------------------------
    // UI
    // ----------------------------------------------
    protected EditText edt_amount;

    /**
     * Return the float value entered by the user
     * 
     * @return
     */
    public float getInput()
    {
        // Blank or whitespace-only input gives 0; any other non-numeric text makes
        // Float.parseFloat throw NumberFormatException.
        String string = edt_amount.getText().toString().trim();
        float val = 0f;

        if (!TextUtils.isEmpty(string))
            val = Float.parseFloat(string);
        return val;

    }
}

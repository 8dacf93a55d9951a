/*
 * Binder data for a boolean control; it needs only the shared fields, so its specific step returns
 * true.
 */
package com.lanledor.sph.modules.tasks.controllers.data;

import org.json.JSONObject;

public class TaskControlData01Boolean extends AbstractBinderData
{
    
    @Override
    protected boolean ParseSpecificJsonData(JSONObject jsonData)
    {
        return true;
    }
}

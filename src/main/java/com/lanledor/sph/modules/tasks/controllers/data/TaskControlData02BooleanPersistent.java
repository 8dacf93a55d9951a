/*
 * Binder data that relies only on the shared fields; its specific parsing step adds nothing and
 * returns true.
 */
package com.lanledor.sph.modules.tasks.controllers.data;

import org.json.JSONObject;

/**
 * 2: Persistent boolean
 * 
 */
public class TaskControlData02BooleanPersistent extends AbstractBinderData
{
    @Override
    protected boolean ParseSpecificJsonData(JSONObject jsonData)
    {
        return true;
    }
}

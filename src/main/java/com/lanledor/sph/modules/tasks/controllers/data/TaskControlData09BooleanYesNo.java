/*
 * Binder data for a yes/no control that uses only the shared fields; specific parsing returns
 * true.
 */
package com.lanledor.sph.modules.tasks.controllers.data;

import org.json.JSONObject;

/**
 * Binary boolean task (Yes / No).
 */
public class TaskControlData09BooleanYesNo extends AbstractBinderData
{
    @Override
    protected boolean ParseSpecificJsonData(JSONObject jsonData)
    {
        return true;
    }
}

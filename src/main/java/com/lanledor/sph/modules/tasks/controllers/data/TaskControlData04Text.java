/*
 * Binder data for a free-text control; it uses only the shared fields, and specific parsing
 * returns true.
 */
package com.lanledor.sph.modules.tasks.controllers.data;

import org.json.JSONObject;

/**
 * Free Text
 *
 */
public class TaskControlData04Text extends AbstractBinderData
{
    @Override
    protected boolean ParseSpecificJsonData(JSONObject jsonData)
    {
        return true;
    }
}

/*
 * Binder data for a quality control that needs only the shared fields; its specific parsing step
 * simply returns true.
 */
package com.lanledor.sph.modules.tasks.controllers.data;

import org.json.JSONObject;

public class TaskControlData03Quality extends AbstractBinderData
{
    @Override
    protected boolean ParseSpecificJsonData(JSONObject jsonData)
    {
        // Nothing to extract here
        return true;
    }
}

/*
 * Binder data for an integer scale control. Beyond the shared fields, it requires both the
 * max_value and min_value keys and fails if either is absent. unit is optional and stays null when
 * missing.
 */
package com.lanledor.sph.modules.tasks.controllers.data;

import org.json.JSONObject;

/**
 * 5: Discrete scale [min, max] : value
 *
 */
public class TaskControlData05Integer extends AbstractBinderData
{    
    public int max_value;
    public int min_value;
    public String unit;
    
    @Override
    protected boolean ParseSpecificJsonData(JSONObject jsonData)
    {
        boolean parseSuccess = false;
        if (jsonData.has("max_value") && jsonData.has("min_value"))
        {
            // The Integer.MIN_VALUE fallback applies only when a key exists but its value is not
            // numeric.
            max_value = jsonData.optInt("max_value", Integer.MIN_VALUE);
            min_value = jsonData.optInt("min_value", Integer.MIN_VALUE);
            unit = jsonData.optString("unit", null);
            
            parseSuccess = true;
        }
        
        return parseSuccess;
    }
}

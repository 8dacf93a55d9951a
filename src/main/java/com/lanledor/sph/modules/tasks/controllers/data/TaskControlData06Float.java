/*
 * Binder data for a float scale control. The bounds are read only when both keys exist and
 * otherwise stay 0.0; parsing returns true either way.
 */
package com.lanledor.sph.modules.tasks.controllers.data;

import org.json.JSONObject;

public class TaskControlData06Float extends AbstractBinderData
{
    public double max_value;
    public double min_value;
    public String unit;

    @Override
    protected boolean ParseSpecificJsonData(JSONObject jsonData)
    {
        if (jsonData.has("max_value") && jsonData.has("min_value"))
        {
            // The Float.MIN_VALUE fallback, the smallest positive float, applies only when the key
            // exists but its value is not numeric.
            max_value = jsonData.optDouble("max_value", Float.MIN_VALUE);
            min_value = jsonData.optDouble("min_value", Float.MIN_VALUE);
        }

        unit = jsonData.optString("unit", null);
        return true;
    }
}

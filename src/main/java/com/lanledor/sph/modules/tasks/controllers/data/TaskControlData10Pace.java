/*
 * Binder data for a pace control, with optional bounds and a unit that defaults to empty. Three
 * fixed pace presets have labels in items that line up by index with itemValue. Parsing sets
 * stepType to Fast and returns true.
 */
package com.lanledor.sph.modules.tasks.controllers.data;

import com.lanledor.sph.modules.tasks.controllers.StepTaskPaseTypes;

import org.json.JSONObject;

public class TaskControlData10Pace extends AbstractBinderData
{
    public double max_value;
    public double min_value;
    public String unit;

    public StepTaskPaseTypes stepType;


    public String[] items = new String[]{"fast", "normal", "slow"};
    public double[] itemValue = new double[]{ 0.068,0.054, 0.045};

    /**
     * Indexes items and itemValue together; 0 selects "fast" with 0.068.
     */
    public int selectedItem = 0;
    @Override
    protected boolean ParseSpecificJsonData(JSONObject jsonData)
    {
        if (jsonData.has("max_value") && jsonData.has("min_value"))
        {
            max_value = jsonData.optDouble("max_value", 0);
            // The fallbacks 0 and 1 apply only when the keys exist but their values are not
            // numeric.
            min_value = jsonData.optDouble("min_value", 1);
        }

        unit = jsonData.optString("unit", "");

        stepType = StepTaskPaseTypes.Fast;

        return true;
    }

}

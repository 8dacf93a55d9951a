/*
 * Binder data for single-choice controls. It reads the obs_select_options array into itemsText for
 * labels and itemValue for submitted values, with the same length and order. Both select
 * controllers use one index into these parallel arrays.
 */
package com.lanledor.sph.modules.tasks.controllers.data;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskControlData11Select extends AbstractBinderData
{
    public String[] itemsText;

    public String[] itemValue;

    @Override
    protected boolean ParseSpecificJsonData(JSONObject jsonData)
    {
        boolean parseSuccess = false;
        if (jsonData.has("obs_select_options"))
        {
            try
            {
                JSONArray array = jsonData.optJSONArray("obs_select_options");
                if (array != null)
                {
                    itemsText = new String[array.length()];
                    itemValue = new String[array.length()];

                    for (int i = 0; i < array.length(); i++)
                    {
                        // getJSONObject throws when an element is not an object. The catch below
                        // then leaves parseSuccess false, with the arrays only partly filled.
                        JSONObject gson= array.getJSONObject(i);
                        itemsText[i] = gson.optString("text");
                        // A missing value becomes "-1", and a missing text becomes an empty
                        // string.
                        itemValue[i] = gson.optString("value", "-1");
                    }
                }

                // Parsing succeeds whenever the key exists; if it is not an array, both arrays
                // stay null.
                parseSuccess = true;
            }
            catch (Exception ex) { }
        }

        return parseSuccess;
    }
}

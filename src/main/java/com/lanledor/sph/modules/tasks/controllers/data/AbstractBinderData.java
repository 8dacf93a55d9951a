/*
 * Holds the common definition of a task control, filled from JSON by the final ParseJsonData. That
 * method parses the shared keys first and only then passes the same object to the subclass's
 * ParseSpecificJsonData. Instances are compared and hashed by id alone.
 */
package com.lanledor.sph.modules.tasks.controllers.data;

import org.json.JSONObject;

public abstract class AbstractBinderData
{
    public int e_type;

    public Boolean required;

    public String title;

    public String id;

    public boolean pick_date;

    public boolean pick_time;

    public String last_observation_date;

    /**
     * Subclass can perform custom json parsing
     *
     * @param jsonData
     * @return - return false for invalid json
     */
    protected abstract boolean ParseSpecificJsonData(JSONObject jsonData);

    /**
     * Returns false for null input, for an e_type of 0 or missing, or for a missing id. In the
     * last two cases the fields are still assigned.
     */
    private boolean ParseBaseData(JSONObject jsonData)
    {
        boolean parseSuccess = false;
        if (jsonData != null)
        {
            parseSuccess = true;

            e_type = jsonData.optInt("e_type", 0);
            required = jsonData.optBoolean("required", false);
            title = jsonData.optString("title", "");
            id = jsonData.optString("id", null);
            pick_date = jsonData.optBoolean("pick_date", false);
            pick_time = jsonData.optBoolean("pick_time", false);
            last_observation_date = jsonData.optString("last_observation_date", "");

            if (e_type == 0 || id == null)
            {
                parseSuccess = false;
            }
        }
        return parseSuccess;
    }

    /**
     * Parse common data and selective data for the task type.
     *
     * @param jsonData
     * @return
     */
    final public boolean ParseJsonData(JSONObject jsonData)
    {
        // Returns early, so subclass parsing never runs when the shared fields are rejected.
        if (!ParseBaseData(jsonData))
            return false;

        return ParseSpecificJsonData(jsonData);
    }

    /**
     * Task control are distinct by id
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Hashes id only, to match equals; a null id gives 31 × 1 + 0 = 31.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    /**
     * Task control are distinct by id
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;

        AbstractBinderData other = (AbstractBinderData)obj;
        return id.equals(other.id);
    }

}

/*
 * Public-field holder for one focus index target; isTrendGood is a float rather than a boolean,
 * and eTargetState is a string.
 */
package com.lanledor.sph.service.objects;

public class FocusIndexTarget {
    public int targetId;
    public int indexId;

    public String indexName;
    public String eTargetState;
    public String targetTitle;
    public String statusMessage;
    
    public float isTrendGood;

    public boolean hasEnded;
    public boolean indexShowDetails;
    
    public int targetType;
    public int targetProgress;
    
    public String targetShortMessage;
}

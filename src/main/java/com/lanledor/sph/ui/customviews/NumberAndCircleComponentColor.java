/*
 * Pairs each constant with a drawable resource id for the badge background; getFirstRes returns
 * the first declared constant's id, which the badge uses as its default.
 */
package com.lanledor.sph.ui.customviews;

public enum NumberAndCircleComponentColor
{
    ;

    private final int colorRes;
    NumberAndCircleComponentColor (int colorRes_id)
    {
        colorRes = colorRes_id;
    }
    public int getColorRes() { return colorRes; }

    public static int getFirstRes()
    {
        return NumberAndCircleComponentColor.values()[0].getColorRes();
    }
}

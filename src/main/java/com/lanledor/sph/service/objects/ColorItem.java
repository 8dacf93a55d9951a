/*
 * Colour option holder, with NO_COLOR (-1) and a four-name COLOR_ENUMS array as shared constants.
 */
package com.lanledor.sph.service.objects;

public class ColorItem {
    public static final int NO_COLOR = -1;

    public static final String[] COLOR_ENUMS = {"RED", "GREEN", "YELLOW", "SIMPLE"};

    public int colorValue;
    public int order;
    public String value;
    public String display;
    public String color;
    public String slug;
}

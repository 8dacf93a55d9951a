/*
 * Reads a fixed set of colours and dimensions for list drawables from resources once, in the
 * constructor, and hands them out through getters. The values are cached in fields, so later
 * resource changes are not seen unless a new instance is built.
 */
package com.lanledor.sph.ui.drawable;

import android.content.res.Resources;

import com.lanledor.mobile.library.R;

public class ListDrawableSettings extends BaseSettings {
    private int listItemBackgroundColor;
    /**
     * Holds the small divider height dimension, which is returned only through
     * getSmallDividerHeight.
     */
    private float listItemStrokeWidth;
    private float listItemMargin;
    private float quizDrawableStrokeWidth;
    private float smallArrowWidth;
    private float smallArrowHeight;
    private int checkedColor;
    private int leftLineColor;
    private float leftLineWidth;


    /**
     * getDimension returns pixel values already scaled for the display as floats, and getColor
     * returns packed ARGB ints. The getters pass these on unchanged.
     */
    public ListDrawableSettings(Resources res) {
        super(res);
        listItemBackgroundColor = res.getColor(R.color.list_item_background_color);
        listItemStrokeWidth = res.getDimension(R.dimen.list_item_small_divider_height);
        listItemMargin = res.getDimension(R.dimen.list_item_margin_left_right);
        quizDrawableStrokeWidth = res.getDimension(R.dimen.quiz_drawable_stroke_width);
        smallArrowWidth = res.getDimension(R.dimen.small_arrow_width);
        smallArrowHeight = res.getDimension(R.dimen.small_arrow_height);
        checkedColor = res.getColor(R.color.list_item_checked_color);
        leftLineColor = res.getColor(R.color.list_item_checked_left_line_color);
        leftLineWidth = res.getDimension(R.dimen.selected_item_left_line_width);
    }

    public float getLeftLineWidth() {
        return leftLineWidth;
    }

    public int getLeftLineColor() {
        return leftLineColor;
    }

    public int getListItemCheckedColor() {
        return checkedColor;
    }

    public float getSmallArrowWidth() {
        return smallArrowWidth;
    }

    public float getSmallArrowHeight() {
        return smallArrowHeight;
    }

    public float getQuizDrawableStrokeWidth() {
        return quizDrawableStrokeWidth;
    }

    public float getListItemMargin() {
        return listItemMargin;
    }

    public int getListItemBackgroundColor() {
        return listItemBackgroundColor;
    }

    /**
     * Casting truncates instead of rounding: 1.5 px becomes 1 and 0.75 px becomes 0.
     */
    public int getSmallDividerHeight() {
        return (int)listItemStrokeWidth;
    }
}

/*
 * Lists the backgrounds, arrows and marks the UI draws. Each constant overrides getDrawable to
 * build a new Drawable from the activity and list settings it is given.
 * DrawableManager.setViewBackground calls getDrawable when its cache has no live entry for the
 * constant's ordinal. Pressable variants wrap a normal and a pressed drawable with
 * createStateDrawable. Constants that return a single drawable, such as CELL_WHITE_NO_SELECTOR or
 * HEALTH_GRAPH_BACKGROUND, look the same in every state.
 */
package com.lanledor.sph.ui.drawable;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import com.lanledor.sph.ui.drawable.arrow.ArrowDrawable;
import com.lanledor.sph.ui.drawable.arrow.ArrowType;

public enum EDrawableFactory {
    CELL_WITH_TOP_PADDING() {
        @Override
        Drawable getDrawable(ActivityDrawableSettings actSet,
                ListDrawableSettings listSet) {
            // Passes the big divider height as the fourth ListItemBackgroundDrawable argument and
            // true as the last. Both state drawables get identical geometry and differ only in
            // fill color.
            float heightToSubtract = listSet
                    .getListItemBigDividerHeight();
            Drawable normalBackground = new ListItemBackgroundDrawable(
                    listSet.getListItemBackgroundColor(),
                    listSet.getListItemStrokeColor(),
                    listSet.getSmallDividerHeight(), 
                    heightToSubtract,
                    true);
            Drawable selectedBackground = new ListItemBackgroundDrawable(
                    listSet.getPrimaryPressedColor(),
                    listSet.getListItemStrokeColor(),
                    listSet.getSmallDividerHeight(), 
                    heightToSubtract,
                    true);

            StateListDrawable stateDrawable = EDrawableFactory
                    .createStateDrawable(normalBackground, selectedBackground);
            return stateDrawable;

        }
    },
    CELL() {
        @Override
        Drawable getDrawable(ActivityDrawableSettings activitySettings,
                ListDrawableSettings listSettings) {
            // Same as CELL_WITH_TOP_PADDING, but with 0 for the fourth argument.
            float heightToSubtract = 0;
            Drawable normalBackground = new ListItemBackgroundDrawable(
                    listSettings.getListItemBackgroundColor(),
                    listSettings.getListItemStrokeColor(),
                    listSettings.getSmallDividerHeight(), 
                    heightToSubtract, true);
            Drawable selectedBackground = new ListItemBackgroundDrawable(
                    listSettings.getPrimaryPressedColor(),
                    listSettings.getListItemStrokeColor(),
                    listSettings.getSmallDividerHeight(), heightToSubtract, true);

            StateListDrawable stateDrawable = EDrawableFactory
                    .createStateDrawable(normalBackground, selectedBackground);
            return stateDrawable;
        }
    },
    CELL_WHITE_NO_SELECTOR() {
        @Override
        Drawable getDrawable(ActivityDrawableSettings activitySettings,
                ListDrawableSettings listSettings) {
            // A plain ColorDrawable with no state list, so pressing the view leaves its look
            // unchanged.
            Drawable normalBackground = new ColorDrawable(listSettings
                    .getListItemBackgroundColor());
            return normalBackground;
        }
    },
    CELL_WHITE() {
        @Override
        Drawable getDrawable(ActivityDrawableSettings activitySettings,
                ListDrawableSettings listSettings) {
            // Pressed or selected shows the primary pressed color; otherwise the list item
            // background color shows.
            Drawable normalBackground = new ColorDrawable(listSettings
                    .getListItemBackgroundColor());
            Drawable selectedBackground = new ColorDrawable(listSettings
                    .getPrimaryPressedColor());
            StateListDrawable stateDrawable = EDrawableFactory
                    .createStateDrawable(normalBackground, selectedBackground);
            return stateDrawable;
        }
    },
    TASK_HEADER() {
        @Override
        Drawable getDrawable(ActivityDrawableSettings activitySettings,
                ListDrawableSettings listSettings) {
            // Like CELL_WITH_TOP_PADDING, but with false as the last ListItemBackgroundDrawable
            // argument.
            float heightToSubtract = listSettings
                    .getListItemBigDividerHeight();
            ListItemBackgroundDrawable normalBackground = new ListItemBackgroundDrawable(
                    listSettings.getListItemBackgroundColor(),
                    listSettings.getListItemStrokeColor(),
                    listSettings.getSmallDividerHeight(), heightToSubtract, false);
            ListItemBackgroundDrawable selectedBackground = new ListItemBackgroundDrawable(
                    listSettings.getPrimaryPressedColor(),
                    listSettings.getListItemStrokeColor(),
                    listSettings.getSmallDividerHeight(), heightToSubtract, false);

            StateListDrawable stateDrawable = EDrawableFactory
                    .createStateDrawable(normalBackground, selectedBackground);
            return stateDrawable;
        }
    },    
    TASK_HEADER_NO_PRESSED_STATE() {
        @Override
        Drawable getDrawable(ActivityDrawableSettings activitySettings,
                ListDrawableSettings listSettings) {
            float heightToSubtract = listSettings
                    .getListItemBigDividerHeight();
            // Returns only the normal drawable, so this header shows no pressed or selected
            // change.
            ListItemBackgroundDrawable normalBackground = new ListItemBackgroundDrawable(
                    listSettings.getListItemBackgroundColor(),
                    listSettings.getListItemStrokeColor(),
                    listSettings.getSmallDividerHeight(), heightToSubtract, false);
            return normalBackground;    
        }
    },     
    APP_LIST_FIRST_HEADER() {
        @Override
        Drawable getDrawable(ActivityDrawableSettings activitySettings,
                ListDrawableSettings listSettings) {
            // Uses 0 for the fourth argument and false for the last, a pairing no other constant
            // here uses.
            ListItemBackgroundDrawable normalBackground = new ListItemBackgroundDrawable(
                    listSettings.getListItemBackgroundColor(),
                    listSettings.getListItemStrokeColor(),
                    listSettings.getSmallDividerHeight(), 0, false);
            ListItemBackgroundDrawable pressedBackground = new ListItemBackgroundDrawable(
                    listSettings.getPrimaryPressedColor(),
                    listSettings.getListItemStrokeColor(),
                    listSettings.getSmallDividerHeight(), 0, false);

            StateListDrawable stateDrawable = EDrawableFactory
                    .createStateDrawable(normalBackground, pressedBackground);
            return stateDrawable;
        }
    },        
    ARROW_SMALL_DOWN() {
        @Override
        Drawable getDrawable(ActivityDrawableSettings activitySettings,
                ListDrawableSettings listSettings) {
            // The (int) casts drop any fractional part of the list settings' arrow size. Color and
            // stroke width also come from the list settings.
            Drawable arrowDown = new ArrowDrawable(
                    (int) listSettings.getSmallArrowWidth(),
                    (int) listSettings.getSmallArrowHeight(),
                    listSettings.getSmallArrowColor(),
                    ArrowType.DOWN, listSettings.getSmallArrowStrokeWidth());
            return arrowDown;
        }
    },
    ARROW_SMALL_RIGHT() {
        @Override
        Drawable getDrawable(ActivityDrawableSettings actSet,
                ListDrawableSettings listSet) {
            // Size, color and stroke width all come from ActivityDrawableSettings, whose arrow
            // sizes are rounded to whole pixels when loaded.
            Drawable arrowDown = new ArrowDrawable(actSet.getSmallArrowWidth(),
                    actSet.getSmallArrowHeight(), actSet.getSmallArrowColor(),
                    ArrowType.RIGHT,
                    actSet.getSmallArrowStrokeWidth());
            return arrowDown;
        }
    },
    X_MARK(){
        @Override
        Drawable getDrawable(ActivityDrawableSettings activitySettings,
                ListDrawableSettings listSettings) {
            // X_MARK and CHECK_MARK both receive the same stroke width value, from the list
            // settings.
            return new XMarkDrawable(listSettings.getQuizDrawableStrokeWidth());
        }
    },
    CHECK_MARK(){
        @Override
        Drawable getDrawable(ActivityDrawableSettings activitySettings,
                ListDrawableSettings listSettings) {
            return new CheckMarkDrawable(listSettings.getQuizDrawableStrokeWidth());
        }
    }, HEALTHIES_BACKGROUND() {
        @Override
        Drawable getDrawable(ActivityDrawableSettings activitySettings,
                ListDrawableSettings listSettings) {
            // Color and corner radius both come from ActivityDrawableSettings; the radius is an
            // unrounded pixel value.
            return new RoundRectDrawable(activitySettings.getHealthiesBackground(),  activitySettings.getHealthiesRoundCorner());
        }
    }, HOME_GRADIENT() {
        @Override
        Drawable getDrawable(ActivityDrawableSettings activitySettings,
                ListDrawableSettings listSettings) {
            // TOP_BOTTOM puts the first color at the top and the second at the bottom, blending
            // between them.
            return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, 
                    new int[]{0x00B9D4ED , 0xFFB9D4ED});
        }
    },
    
    HEADER_BACKGROUND() {
        @Override
        Drawable getDrawable(ActivityDrawableSettings activitySettings,
                ListDrawableSettings listSettings) {
                // LayerDrawable draws layers in array order, so the gradient in d[1] is painted
                // over the solid header color in d[0]. The three gradient colors are spread evenly
                // from top to bottom.
                Drawable[] d = new Drawable[2];
                d[0] = new ColorDrawable(activitySettings.getHeaderColor());
                d[1] = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, 
                        new int[]{ 0xFF639DD2 , 0x005990C5, 0x004D7DAD});
                return new LayerDrawable(d);
        }
    },
    
    HEALTH_GRAPH_BACKGROUND() {
        @Override
        Drawable getDrawable(ActivityDrawableSettings activitySettings,
                ListDrawableSettings listSettings) {
            // A single drawable with no state list. It combines the activity's graph background
            // color with the list stroke color and the small divider height.
            return new ListItemBackgroundDrawable(
                    activitySettings.getHealthGraphBackground(),
                    listSettings.getListItemStrokeColor(),
                    listSettings.getSmallDividerHeight(), 0, true);
        }
    },
    ;

    /**
     * These stay 0 and false for every constant here, since each one uses the no-argument
     * constructor.
     */
    private int resourceId;
    private boolean displayResource = false;

    /**
     * Stores a resource id and the flag that makes DrawableManager.setViewBackground set that
     * resource on the view instead of calling getDrawable. The name argument is not stored.
     */
    private EDrawableFactory(String name, int resId, boolean displayResource) {
        this.resourceId = resId;
        this.displayResource = displayResource;
    }

    private EDrawableFactory() {

    }

    public int getResourceId() {
        return resourceId;
    }

    public boolean displayResource() {
        return displayResource;
    }

    /**
     * Builds new drawable instances on every call; caching is left to the caller.
     */
    abstract Drawable getDrawable(ActivityDrawableSettings activitySettings,
            ListDrawableSettings listSettings);

    /**
     * Builds a StateListDrawable that shows pressedState when pressed or
     * selected and normalState otherwise.
     */
    private final static StateListDrawable createStateDrawable(
            Drawable normalState, Drawable pressedState) {
        // StateListDrawable picks the first matching state set, and the empty set matches
        // everything. It must therefore come last, or the pressed and selected entries would never
        // show.
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[] { android.R.attr.state_pressed },
                pressedState);
        stateDrawable.addState(new int[] { android.R.attr.state_selected },
                pressedState);
        stateDrawable.addState(new int[] {}, normalState);
        return stateDrawable;
    }

}

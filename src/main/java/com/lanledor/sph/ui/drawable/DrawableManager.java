/*
 * Applies EDrawableFactory backgrounds and list dividers to views through a single lazily created
 * instance. setViewBackground builds a constant's drawable, keeps a weak reference to its constant
 * state keyed by the constant's ordinal, and serves later calls with new drawables from that
 * state. Once the garbage collector clears the state, the entry is removed and the drawable is
 * rebuilt on the next request. The divider methods pair a LineDividerDrawable with an explicit
 * divider height.
 */
package com.lanledor.sph.ui.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LongSparseArray;
import android.view.View;
import android.widget.ListView;

import java.lang.ref.WeakReference;

public class DrawableManager extends BaseDrawableManager {
    private static DrawableManager instance; 
    private LineDividerDrawable lineDivider;    
    
    /**
     * Keys are enum ordinals, widened to long, so each constant has its own slot. Values are weak
     * references, so the cache alone never keeps a constant state alive.
     */
    private LongSparseArray<WeakReference<Drawable.ConstantState>> drawableCache;

    private DrawableManager(Resources res){
        super(res);
        drawableCache = new LongSparseArray<WeakReference<Drawable.ConstantState>>();
    }
    
    public static DrawableManager getInstance(Context context){
        if (instance == null){
            instance = new DrawableManager(context.getResources());
        }
        return instance;
    }

    public void setViewBackground(View view, EDrawableFactory drawableItem){
        if (drawableItem.displayResource()){
            view.setBackgroundResource(drawableItem.getResourceId());
        }else{
            Drawable drawable;
            drawable = getCachedDrawable(drawableItem.ordinal());
            if (drawable == null){
                drawable = drawableItem.getDrawable(activitySettings, listSettings);
                // The view receives the freshly built drawable itself; only later calls get copies
                // made from the cached state.
                drawableCache.put(drawableItem.ordinal(), 
                        new WeakReference<Drawable.ConstantState>(drawable.getConstantState()));
            }
            setBackground(view, drawable);
        }
    }

    private final Drawable getCachedDrawable(int key){
        WeakReference<Drawable.ConstantState> wr = drawableCache.get(key);
        if (wr != null) {
            Drawable.ConstantState entry = wr.get();
            if (entry != null) {
                // success -- return it
                return entry.newDrawable(res);
            } else {
                // cached state has been collected
                drawableCache.delete(key);
            }
        }
        return null;
    }


    /**
     * Builds a new divider on every call, unlike the shared one in setListDivider.
     */
    public void setUnequalListDivider(ListView lv){
        LineDividerDrawable unequalDivider = new LineDividerDrawable(
                listSettings.getListItemStrokeColor(),
                listSettings.getListItemBackgroundColor(),
                listSettings.getUnequalListDividerLeft(),
                listSettings.getUnequalListDividerRight()
                );
        lv.setDivider(unequalDivider);
        // setDivider resets the divider height to the drawable's intrinsic height, so the explicit
        // height has to be set after it.
        lv.setDividerHeight(listSettings.getSmallDividerHeight());
    }

    public void setListDivider(ListView lv) {
        // One LineDividerDrawable is created lazily and then set on every ListView passed in.
        if (lineDivider == null){
            lineDivider = new LineDividerDrawable(
                    listSettings.getListItemStrokeColor(),
                    listSettings.getListItemBackgroundColor(),
                    listSettings.getListItemMargin());
        }
        lv.setDivider(lineDivider);
        lv.setDividerHeight(listSettings.getSmallDividerHeight());
    }

    public void setListItemNormalBackground(View view){
        setBackground(view,
                new ColorDrawable(listSettings.getListItemBackgroundColor()));
    }
    public void setSelectedItemBackground(View view){
        ListItemSelectedDrawable selectedDrawable = new ListItemSelectedDrawable(
                listSettings.getListItemCheckedColor(),
                listSettings.getLeftLineColor(),
                listSettings.getLeftLineWidth());
        setBackground(view, selectedDrawable);
    }

}

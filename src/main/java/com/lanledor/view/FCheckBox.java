/*
 * CheckBox that gets its typeface from the shared FontManager when it is built and again on each
 * setTextAppearance. It also records the intrinsic width of the button drawable whenever one is
 * set. On API levels below 17 it adds that width to the left compound padding.
 */
package com.lanledor.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.lanledor.view.utils.FontManager;
import com.lanledor.view.utils.ViewStyle;

/**
 * CheckBox that applies the custom font from its attributes.
 */
public class FCheckBox extends CheckBox
{
      
      /**
       * <pre>
       * 
       *  ~ Variables/Properties ~
       * 
       * </pre>
       */
      
      /** Button Drawable Width. */
      private int buttonDrawableWidth;
      
      /**
       * <pre>
       * 
       *  ~ Constructors ~
       * 
       * </pre>
       */
      
      public FCheckBox(final Context context)
      {
            super(context);
            FontManager.getInstance().setTypeface(this, context, null);
      }
      
      public FCheckBox(final Context context, final AttributeSet attrs)
      {
            super(context, attrs);
            FontManager.getInstance().setTypeface(this, context, attrs);
      }
      
      public FCheckBox(final Context context, final AttributeSet attrs,
                  final int defStyle)
      {
            super(context, attrs, defStyle);
            FontManager.getInstance().setTypeface(this, context, attrs);
      }
      
      /*
       * (non-Javadoc)
       * @see
       * android.widget.CompoundButton#setButtonDrawable(android.graphics.drawable
       * .Drawable)
       */
      @Override
      public void setButtonDrawable(final Drawable d)
      {
            // A null drawable is recorded as width 0, so no width is added to the padding.
            buttonDrawableWidth = d != null ? d.getIntrinsicWidth() : 0;
            super.setButtonDrawable(d);
      }
      
      /*
       * (non-Javadoc)
       * @see android.widget.TextView#getCompoundPaddingLeft()
       */
      @Override
      public int getCompoundPaddingLeft()
      {
            int totalPadding = super.getCompoundPaddingLeft();
            // Below API 17 the stored drawable width is added to the base value. From 17 on, the
            // base value is returned as is. Example: a base of 10 px with a 32 px drawable gives
            // 42 px on API 16.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                  totalPadding += buttonDrawableWidth;
            }
            return totalPadding;
      }
      
      /*
       * (non-Javadoc)
       * @see android.view.View#setTextAppearance(android.content.Context, int)
       */
      @Override
      public void setTextAppearance(Context context, int resid)
      {
            // The base call applies the appearance's own typeface, so the style's typeface from
            // FontManager is set afterwards to replace it.
            super.setTextAppearance(context, resid);
            
            ViewStyle style = FontManager.getInstance().getStyle(context, resid,
                        true);
            
            /* Set Appearance of Custom Widget Here */
            setTypeface(style.getTypeface());
      }
      
}

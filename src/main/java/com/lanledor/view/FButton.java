/*
 * Button that gets its typeface from the shared FontManager in each constructor, passing itself
 * and its attributes, or null when built in code. Whenever a text appearance is set later, it
 * reapplies the typeface from the style FontManager returns for that resource.
 */
package com.lanledor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.lanledor.view.utils.FontManager;
import com.lanledor.view.utils.ViewStyle;

/**
 * Button that applies the custom font from its attributes.
 */
public class FButton extends Button
{

      /**
       * <pre>
       * 
       *  ~ Constructors ~
       * 
       * </pre>
       */
      
      public FButton(final Context context)
      {
            super(context);
            FontManager.getInstance().setTypeface(this, context, null);
      }
      
      public FButton(final Context context, final AttributeSet attrs)
      {
            super(context, attrs);
            FontManager.getInstance().setTypeface(this, context, attrs);
      }
      
      public FButton(final Context context, final AttributeSet attrs,
                  final int defStyle)
      {
            super(context, attrs, defStyle);
            FontManager.getInstance().setTypeface(this, context, attrs);
      }
      
      /*
       * (non-Javadoc)
       * @see android.view.View#setTextAppearance(android.content.Context, int)
       */
      @Override
      public void setTextAppearance(Context context, int resid)
      {
            // The base call applies the appearance's own typeface, so the FontManager typeface is
            // set after it to take its place.
            super.setTextAppearance(context, resid);
            
            ViewStyle style = FontManager.getInstance().getStyle(context, resid,
                        true);
            
            /* Set Appearance of Custom Widget Here */
            setTypeface(style.getTypeface());
      }
      
}

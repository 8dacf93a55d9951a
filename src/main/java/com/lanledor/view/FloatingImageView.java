/*
 * ImageView that makes an attached TextView's text flow around it by spanning all of that text
 * with a leading-margin span sized from the image's measured size. attachTextView stores the
 * TextView, creates the span once and applies it. onLayout applies it again after every layout, so
 * the margin follows the image's current size. A single span object is shared by every update.
 */
package com.lanledor.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanledor.view.utils.MyLeadingMarginSpan2;

public class FloatingImageView extends ImageView
{
      
      /** Text View. */
      private TextView textView;
      
      /** Leading Margin Span 2. */
      private MyLeadingMarginSpan2 leadingMargin;
      
      /**
       * Attaches the text view that should flow around this image.
       * 
       * @param textView
       */
      public void attachTextView(final TextView textView)
      {
            this.textView = textView;
            // The span is created only once, so attaching another TextView reuses the same
            // instance.
            if (leadingMargin == null)
            {
                  leadingMargin = new MyLeadingMarginSpan2();
            }
            updateTextViewSpannable();
      }
      
      /**
       * Applies a leading margin sized to this image to the attached text.
       */
      private final void updateTextViewSpannable()
      {
            Log.d("floating", "before textview null check");
            // Nothing happens until a TextView has been attached.
            if (textView != null)
            {
                  
                  // toString drops any spans already on the text, so only the margin span is
                  // present after the update.
                  String text = textView.getText().toString();
                  Log.d("floating", text);
                  // Empty text is left as it is and gets no span.
                  if (!TextUtils.isEmpty(text))
                  {
                        
                        SpannableString ss = new SpannableString(text);
                        
                        final int imgWidth = this.getMeasuredWidth();
                        // Before the first measure both sizes are 0, so the margin starts at 0 and
                        // onLayout corrects it later. Example: a 100x80 image gives a margin of
                        // 110 wide and 88 high.
                        final int imgHeight = this.getMeasuredHeight();
                        
                        /* Update Margins */
                        leadingMargin.update((int) (imgWidth * 1.1),
                                    (int) (imgHeight * 1.10),
                                    textView.getLineHeight());
                        
                        ss.setSpan(this.leadingMargin, 0, ss.length(), 0);
                        
                        textView.setText(ss);
                  }
            }
            
      }
      
      /*
       * (non-Javadoc)
       * @see
       * android.widget.ImageView#onLayout(boolean, int, int, int, int)
       */
      @Override
      protected void onLayout(boolean changed, int left, int top, int right,
                  int bottom)
      {
            super.onLayout(changed, left, top, right, bottom);
            // The update runs after the base layout, so the measured size it reads is current.
            updateTextViewSpannable();
      }
      
      /**
       * <pre>
       * 
       *  ~ Constructors ~
       * 
       * </pre>
       */
      
      public FloatingImageView(final Context context)
      {
            super(context);
      }
      
      public FloatingImageView(final Context context, final AttributeSet attrs)
      {
            super(context, attrs);
      }
      
      public FloatingImageView(final Context context, final AttributeSet attrs,
                  final int defStyle)
      {
            super(context, attrs, defStyle);
      }
      
}

/*
 * A ListView that shows a list of Presenter items, one text row each, filled from each item's
 * displayValue. SetDataSet stores the activity and the list, then installs the inner Adapter. The
 * Adapter inflates rows with that activity's inflater and caches each row's TextView in a Holder
 * tag. It attaches the answer listener only when a row is first inflated. onDraw records the
 * view's size, and getView records the height of recycled rows.
 */
package com.lanledor.sph.ui.customviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanledor.mobile.library.R;

import java.util.ArrayList;

public class VerticalSnappingList extends ListView {
    		
            Activity activity;
            ArrayList<Presenter> dataList;
            /**
             * viewWidth and viewHeight stay 0 until the first onDraw call, which refreshes them on
             * every draw.
             */
            int viewWidth = 0;
            int viewHeight = 0;
            /**
             * Set from a recycled row's current height, so it stays 0 until a row view is reused.
             */
            int featureHeight = 0;
            int itemSelected = -1;
			private OnClickListener answerListener;
            
            /**
             * Rows copy this listener only when they are first inflated, so it must be set before
             * SetDataSet or the first layout for every row to get it.
             */
            public void setAnswerListener(OnClickListener answerListener) {
            	this.answerListener = answerListener;
            }
            
            public VerticalSnappingList(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
            }
            
            public VerticalSnappingList(Context context, AttributeSet attrs) {
                super(context, attrs);
            }
            
            public VerticalSnappingList(Context context) {
                super(context);
            }
            
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                this.viewWidth = this.getWidth();
                this.viewHeight = this.getHeight();
            }            
            
            @Override
            public void draw(Canvas canvas) {
                super.draw(canvas);
            }
            
            /**
             * The activity is assigned before the Adapter is built because the Adapter's inflater
             * field initializer reads it.
             */
            public void SetDataSet(Activity activity, ArrayList<Presenter> dataList) {
                this.activity = activity;
                this.dataList = dataList;
                // The Adapter reads the outer dataList field on each getView call, so later calls
                // to SetDataSet replace both the list and the adapter.
                Adapter adapter = new Adapter();
                this.setAdapter(adapter);
            }
            
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                new Handler().postDelayed(new Runnable() {                    
                    @Override
                    public void run() {
                    }
                }, 30);
            }
            
            class Adapter extends ArrayAdapter<Presenter> {
               
            	/**
            	 * Runs during Adapter construction, so a null activity would fail here.
            	 */
            	private LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                /**
                 * Holds only the item from the most recent getView call and is overwritten on
                 * every call.
                 */
                Presenter presenter;
                
                public Adapter() {
                    super(VerticalSnappingList.this.getContext(), R.layout.badge_list_cell, dataList);
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // The position indexes dataList directly, so it must be within 0..size-1 of
                    // the current list.
                    presenter = dataList.get(position);

                    if (convertView == null) {
                        // A new row gets its Holder and click listener once; recycled rows keep
                        // both through their tag.
                        convertView = inflater.inflate(R.layout.quiz_controls_time_period17_list_item, null);
                        Holder holder = new Holder();
                        holder.txt_value = (TextView)convertView.findViewById(R.id.txt_value);
                        if(answerListener != null) {
                        	convertView.setOnClickListener(answerListener);
                        }
                        
                        convertView.setTag(holder);
                    } else {
                        // Remember the height of a recycled row
                        featureHeight = convertView.getHeight();
                    }
                    // Both branches reach here with a tag, because new rows get it above and
                    // recycled rows were created by this method.
                    Holder holder = (Holder)convertView.getTag();
                    
                    // Only displayValue is shown; index and value travel with the item for the
                    // click handling.
                    holder.txt_value.setText(presenter.displayValue);

                    return convertView;
                }
                
                private class Holder {

                    public TextView txt_value;
                	
                }
                
            }
            
            /**
             * A non-static inner class, so callers create instances through a list instance, as in
             * list.new Presenter().
             */
            public class Presenter {
                public int index;
                public String value;
                public String displayValue;
            }
    	}

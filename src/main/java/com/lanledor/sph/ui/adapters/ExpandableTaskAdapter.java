/*
 * Backs an expandable task list in which group i pairs header task i with child task list i, held
 * in two parallel arrays. A header flagged isShowMoreTask limits its group to three tasks plus a
 * "show more" row. onChildClick on that row removes the child at index 3, clears the flag and
 * notifies, so every child then appears. Child rows use two layouts, and the holder records which
 * layout a recycled view holds so it can be re-inflated when the kind changes. Header rows swap
 * the arrow drawable and its dimensions according to whether the group is expanded.
 */
package com.lanledor.sph.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.tasks.ui.TaskListActivity;
import com.lanledor.sph.service.objects.Task;
import com.lanledor.sph.ui.drawable.DrawableManager;
import com.lanledor.sph.ui.drawable.EDrawableFactory;

import java.util.ArrayList;

public class ExpandableTaskAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Entry i belongs to headerTasks[i]. getChildrenCount treats a null entry as an empty group.
	 */
	private ArrayList<Task>[] childTasks;
	private Task[] headerTasks;
	private DrawableManager drawableManager;
	private int smallArrowWidth, smallArrowHeight;
	
	/**
	 * The number of real tasks shown before the "show more" row. A flagged group therefore reports
	 * 4 children.
	 */
	public static final int NR_DISPLAYED_TASKS_BEFORE_SHOW_MORE = 3;
	
	/**
	 * Shared by getChildView and getGroupView. It holds whichever task was bound last.
	 */
	private Task task;

	public ExpandableTaskAdapter(TaskListActivity activity, ArrayList<Task>[] childTasks, Task[] headerTasks) {
		this.context = activity;
		this.childTasks = childTasks;
		this.headerTasks = headerTasks;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		drawableManager = DrawableManager.getInstance(activity);
		
		// Both dimensions are read once. The expanded header uses them swapped, because the down
		// arrow takes the exchanged width and height.
		smallArrowWidth = activity.getResources().getDimensionPixelOffset(R.dimen.small_arrow_width);
		smallArrowHeight = activity.getResources().getDimensionPixelOffset(R.dimen.small_arrow_height);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childTasks[groupPosition].get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// For example, group 1, child 2 gives 2*3-1=5. Different pairs can give the same id, such
		// as (0,1) and (1,0), which both give 1. hasStableIds returns false.
		return (groupPosition + 1) * (childPosition + 1) - 1;
	}

	/** If true consumes the click event so that the group does not expand or collapse */
	public boolean onChildClick(Task task, int group) {
		// The event is consumed only for a "show more" task. The removal and the cleared header
		// flag take getChildrenCount from 4 to the list's full size. notifyDataSetChanged then
		// redraws the group.
		boolean consumeEvent = false;

		if(task.isShowMoreTask){
			consumeEvent = true;
			childTasks[group].remove(NR_DISPLAYED_TASKS_BEFORE_SHOW_MORE);
			headerTasks[group].isShowMoreTask = false;
			notifyDataSetChanged();
		}
		
		return consumeEvent;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = null;
		ChildHolder childHolder = null;
		task = childTasks[groupPosition].get(childPosition);
		
		if(task != null) {
			// The holder can only be read from a recycled view. For a new view it stays null until
			// the block below creates it.
			if(convertView != null) {
				childHolder = (ChildHolder) convertView.getTag();
			} 
			
			// A new cell is inflated when there is no view to reuse or the recycled view holds the
			// other kind of row. Reusing a normal cell for "show more", or the reverse, would
			// leave the holder's views wrong.
			if(convertView == null || childHolder.isShowMoreCell != task.isShowMoreTask){
				childHolder = new ChildHolder();
				if(!task.isShowMoreTask){
					convertView = inflater.inflate(R.layout.task_cell_content, null);
					childHolder.txt_date_bold = (TextView) convertView.findViewById(R.id.txt_date_bold);
					childHolder.txt_date_regular = (TextView) convertView.findViewById(R.id.txt_date_regular);
					childHolder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
					childHolder.txt_nr_healthies = (TextView) convertView.findViewById(R.id.txt_nr_healthies);
					childHolder.lay_healthies = convertView.findViewById(R.id.lay_healthies);
					childHolder.img_arrow = (ImageView)convertView.findViewById(R.id.img_arrow);
					drawableManager.setSmallArrowBackground(childHolder.img_arrow);
				}else{
					// 'Show more' cell
					convertView = inflater.inflate(R.layout.task_show_more_cell, null);
				}
				
				// Records the layout kind so the next reuse can be checked against it.
				childHolder.isShowMoreCell = task.isShowMoreTask;
				drawableManager.setViewBackground(convertView, EDrawableFactory.CELL_WHITE);
				convertView.setTag(childHolder);
			}

			// The "show more" row has nothing to bind.
			if(task.isShowMoreTask){
				view = convertView;
			}else{
				// A disabled task disables its row and hides the arrow. isChildSelectable reads
				// the same enabled flag.
				if(!task.enabled){
					convertView.setEnabled(false);
					childHolder.img_arrow.setVisibility(View.INVISIBLE);
				}else{
					convertView.setEnabled(true);
					childHolder.img_arrow.setVisibility(View.VISIBLE);
				}
				
				if(task.displayDateBold != null){
					childHolder.txt_date_bold.setVisibility(View.VISIBLE);
					childHolder.txt_date_bold.setText(task.displayDateBold);
				}else{
					childHolder.txt_date_bold.setVisibility(View.INVISIBLE);
				}

				if(task.displayDateRegular!=null){
					childHolder.txt_date_regular.setVisibility(View.VISIBLE);
					childHolder.txt_date_regular.setText(task.displayDateRegular);
				}else{
					// The regular date is both hidden and cleared. The bold date is only hidden
					// and keeps its earlier text.
					childHolder.txt_date_regular.setVisibility(View.INVISIBLE);
					childHolder.txt_date_regular.setText("");
				}
				// The colour is applied on every bind, even when the regular date is hidden.
				childHolder.txt_date_regular.setTextColor(task.dateTextColor);
				
				childHolder.txt_title.setText(task.name);
				// The healthies block is shown only for a positive count, formatted through the
				// healthies_number_format string.
				if(task.healthies > 0){
					childHolder.txt_nr_healthies.setText(context.getString(R.string.healthies_number_format, task.healthies));
					childHolder.lay_healthies.setVisibility(View.VISIBLE);
				}else{
					childHolder.lay_healthies.setVisibility(View.INVISIBLE);
				}
				view = convertView;
			}
		}else{
			// A null task yields a null view.
			view = null;
		}
		
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null list gives 0. A "show more" header gives 3+1=4 whatever the list's length.
		// Otherwise the count is the list size. A flagged group therefore needs at least four list
		// entries for getChild up to index 3.
		return (childTasks[groupPosition] == null) ? 0 : (headerTasks[groupPosition].isShowMoreTask) ? NR_DISPLAYED_TASKS_BEFORE_SHOW_MORE+1 : childTasks[groupPosition].size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return childTasks[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return headerTasks.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		HeaderHolder headerHolder;
		View view = null;
		task = headerTasks[groupPosition];
		if(task!=null) {
			if(convertView == null){
				headerHolder = new HeaderHolder();
				convertView = inflater.inflate(R.layout.task_cell_header, null);
				headerHolder.txt_header = (TextView) convertView.findViewById(R.id.txt_header);
				headerHolder.txt_task_count = (TextView) convertView.findViewById(R.id.txt_task_count);
				headerHolder.iv_divider = (ImageView) convertView.findViewById(R.id.iv_divider);
				headerHolder.iv_expand = (ImageView) convertView.findViewById(R.id.iv_expand);	
				// The layout params are captured once per header cell and changed in place on
				// every bind.
				headerHolder.expandArrowLayParams = (RelativeLayout.LayoutParams)headerHolder.iv_expand.getLayoutParams();
				drawableManager.setViewBackground(convertView, EDrawableFactory.TASK_HEADER);
				convertView.setTag(headerHolder);
			}else{
				headerHolder = (HeaderHolder) convertView.getTag();
			}
			
			// An expanded group gets the down arrow with swapped width and height, and a collapsed
			// group gets the right arrow with the original dimensions.
			if(isExpanded){
				headerHolder.expandArrowLayParams.width = smallArrowHeight; 
				headerHolder.expandArrowLayParams.height = smallArrowWidth;
				drawableManager.setViewBackground(headerHolder.iv_expand, EDrawableFactory.ARROW_SMALL_DOWN);
			}else{
				headerHolder.expandArrowLayParams.width = smallArrowWidth; 
				headerHolder.expandArrowLayParams.height = smallArrowHeight;
				drawableManager.setViewBackground(headerHolder.iv_expand, EDrawableFactory.ARROW_SMALL_RIGHT);
			}
			
			// The divider is hidden above the first header only.
			if(groupPosition == 0){
				headerHolder.iv_divider.setVisibility(View.GONE);
			}else{
				headerHolder.iv_divider.setVisibility(View.VISIBLE);
			}
			headerHolder.txt_header.setText(task.headerText);
			// The count comes from the header task's noOfTasks, not from the size of the child
			// list.
			headerHolder.txt_task_count.setText(String.valueOf(task.noOfTasks));
			view = convertView;
		}
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Selectability follows the child's enabled flag, and this includes the "show more" task's
		// own flag.
		return childTasks[groupPosition].get(childPosition).enabled;
	}

	private static class ChildHolder{
		TextView txt_date_bold;
		TextView txt_date_regular;
		TextView txt_title;
		TextView txt_nr_healthies;
		View lay_healthies;
		ImageView img_arrow;
		boolean isShowMoreCell;
	}

	 private static class HeaderHolder{
		 TextView txt_header;
		 TextView txt_task_count;
		 ImageView iv_divider;
		 ImageView iv_expand;
		 RelativeLayout.LayoutParams expandArrowLayParams;	 
	 }
}

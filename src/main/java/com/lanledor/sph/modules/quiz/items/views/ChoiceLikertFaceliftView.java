/*
 * Shows a rating question as rows built by LikertItemsAdapter, added directly to mainLayout below
 * the title instead of to questionLayout. The adapter holds the selection, and
 * getSelectedItemIndex reads it back.
 */
package com.lanledor.sph.modules.quiz.items.views;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lanledor.sph.modules.quiz.nodeviewlinkers.QQRangeToNodeLinker;
import com.lanledor.sph.ui.adapters.LikertItemsAdapter;

public class ChoiceLikertFaceliftView extends ChoiceItemView {

	private TextView		txt_val;

	private String[]		image_urls;

	private LikertItemsAdapter adapter;

	public ChoiceLikertFaceliftView(Activity activity, String[] answers,
			String[] image_urls, int[] sortid) {
		super(activity, answers, sortid);
		this.image_urls = image_urls;
	}

	@Override
	protected void buildQuestionView() {

		// With sortid, each label gets its number as a prefix: sortid[i] = 2 and "Agree" give "2
		// Agree". sortid must be at least as long as answers.
		if (sortid==null){
			adapter=new LikertItemsAdapter(activity, answers, image_urls, -1);
		} else {
			String[] displayAnswer= new String[answers.length];

			for (int i=0; i< answers.length; i++){
				displayAnswer[i] =sortid[i] +" "+answers[i];
			}
			adapter=new LikertItemsAdapter(activity, displayAnswer, image_urls, -1);
		}

		int length=adapter.getCount();

		for (int i=0; i<length; i++){
			// A null convertView and parent mean each row is built fresh here.
			View view=adapter.getView(i, null, null);
			mainLayout.addView(view);
		}

		// Removes the bottom padding that buildView set on mainLayout.
		mainLayout.setPadding(0, 0,0, 0);

	}

	public int getSelectedItemIndex(){
		return adapter.getSelectedIndex();
	}

	public QQRangeToNodeLinker getNodeLinker(String value) {
		return new QQRangeToNodeLinker(txt_val, questionLayout, value);
	}


}

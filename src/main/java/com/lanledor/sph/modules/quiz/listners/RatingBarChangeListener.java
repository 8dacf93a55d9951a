/*
 * Re-evaluates every registered linker on each rating change, whether from the user or from code,
 * ignoring the new value.
 */
package com.lanledor.sph.modules.quiz.listners;

import android.widget.RatingBar;

public class RatingBarChangeListener extends ListNodeViewLinker implements
		RatingBar.OnRatingBarChangeListener {

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {

		notifyLinkers();
	}

}

package com.lanledor.sph.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import com.lanledor.mobile.library.R;

public class TouchAreaExtend {

	/**
	 * Makes view react to touches up to R.dimen.touch_area_extend beyond each of its edges,
	 * through a TouchDelegate on its parent. The area is measured once the parent has laid the
	 * view out, so it may be called right after the view is shown. The parent holds a single
	 * delegate, so this replaces any delegate set there before.
	 */
	public static void extendTouchArea(final View view) {
		if (view == null || !(view.getParent() instanceof View)) {
			return;
		}
		final View parent = (View) view.getParent();
		final int extend = view.getResources().getDimensionPixelSize(R.dimen.touch_area_extend);
		parent.post(new Runnable() {

			@Override
			public void run() {
				Rect area = new Rect();
				view.getHitRect(area);
				area.left -= extend;
				area.top -= extend;
				area.right += extend;
				area.bottom += extend;
				parent.setTouchDelegate(new TouchDelegate(area, view));
			}
		});
	}
}

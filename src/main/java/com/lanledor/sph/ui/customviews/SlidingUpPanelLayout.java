package com.lanledor.sph.ui.customviews;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Layout of two children: the first is the content, the second a panel that slides up over it.
 * <p>
 * Collapsed, only the top of the panel shows, along the bottom edge, and the content fills the
 * space above it. The shown part is as tall as the panel's android:minHeight, or
 * DEFAULT_PANEL_HEIGHT dp when the panel sets none. Dragging the panel up slides it over the
 * content until the whole panel shows; dragging it down collapses it again. On release it settles
 * at the end a fling points to, or else at the nearer end. A panel that is gone or no taller than
 * its collapsed part does not slide, and a gone panel leaves the whole space to the content.
 * <p>
 * The layout takes the whole size its parent gives it (match_parent or a fixed size).
 */
public class SlidingUpPanelLayout extends ViewGroup {
	private static final int DEFAULT_PANEL_HEIGHT = 68;
	/**
	 * Slower releases, in dp per second, count as no fling.
	 */
	private static final int MIN_FLING_VELOCITY = 400;

	private ViewDragHelper dragHelper;
	private int defaultPanelHeight;
	/**
	 * Height of the part of the panel shown when collapsed.
	 */
	private int panelHeight;
	/**
	 * How far the panel moves from collapsed to expanded.
	 */
	private int slideRange;
	/**
	 * 0 when collapsed, 1 when expanded.
	 */
	private float slideOffset;
	/**
	 * The end the panel last came to rest at. The listener hears only changes of it.
	 */
	private boolean expanded;
	private PanelSlideListener panelSlideListener;

	/**
	 * Told of the panel's moves and of where it comes to rest.
	 */
	public interface PanelSlideListener {
		/**
		 * Called on every move of the panel, while dragged and while settling. slideOffset runs
		 * from 0 (collapsed) to 1 (expanded).
		 */
		public void onPanelSlide(View panel, float slideOffset);

		/**
		 * The panel came to rest with all of it shown.
		 */
		public void onPanelExpanded(View panel);

		/**
		 * The panel came to rest with only its collapsed part shown.
		 */
		public void onPanelCollapsed(View panel);

		/**
		 * The panel came to rest between the two ends. A released panel always settles at an end,
		 * so this comes only when its sliding stops some other way.
		 */
		public void onPanelAnchored(View panel);
	}

	public SlidingUpPanelLayout(Context context) {
		this(context, null);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		defaultPanelHeight = (int) (DEFAULT_PANEL_HEIGHT * density + 0.5f);
		dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
		dragHelper.setMinVelocity(MIN_FLING_VELOCITY * density);
	}

	public void setPanelSlideListener(PanelSlideListener listener) {
		panelSlideListener = listener;
	}

	/**
	 * The second child, or null when there is none or it is gone.
	 */
	private View getPanel() {
		View panel = getChildCount() > 1 ? getChildAt(1) : null;
		return panel != null && panel.getVisibility() != GONE ? panel : null;
	}

	private boolean canSlide() {
		return isEnabled() && getPanel() != null && slideRange > 0;
	}

	private int collapsedTop() {
		return getMeasuredHeight() - getPaddingBottom() - panelHeight;
	}

	private int expandedTop() {
		return collapsedTop() - slideRange;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
		int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
		int exactWidth = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);

		View panel = getPanel();
		if (panel != null) {
			int lpHeight = panel.getLayoutParams().height;
			int panelSpec;
			if (lpHeight == LayoutParams.WRAP_CONTENT) {
				panelSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST);
			} else if (lpHeight == LayoutParams.MATCH_PARENT) {
				panelSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
			} else {
				panelSpec = MeasureSpec.makeMeasureSpec(Math.min(lpHeight, innerHeight), MeasureSpec.EXACTLY);
			}
			panel.measure(exactWidth, panelSpec);
			int collapsedHeight = panel.getMinimumHeight() > 0 ? panel.getMinimumHeight() : defaultPanelHeight;
			panelHeight = Math.min(collapsedHeight, panel.getMeasuredHeight());
			slideRange = panel.getMeasuredHeight() - panelHeight;
		} else {
			panelHeight = 0;
			slideRange = 0;
		}

		if (getChildCount() > 0 && getChildAt(0).getVisibility() != GONE) {
			getChildAt(0).measure(exactWidth,
					MeasureSpec.makeMeasureSpec(Math.max(0, innerHeight - panelHeight), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		if (getChildCount() > 0 && getChildAt(0).getVisibility() != GONE) {
			View content = getChildAt(0);
			content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
		}
		View panel = getPanel();
		if (panel != null) {
			// The panel keeps its slide offset through layouts, also while dragged or settling.
			int panelTop = collapsedTop() - (int) (slideOffset * slideRange);
			panel.layout(left, panelTop, left + panel.getMeasuredWidth(), panelTop + panel.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canSlide()) {
			dragHelper.cancel();
			return false;
		}
		// Takes the gesture over from the panel's children only once it moves past the touch slop
		// on the panel, so their taps still work.
		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canSlide()) {
			return super.onTouchEvent(ev);
		}
		// A touch that starts off the panel belongs to the content.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN
				&& !dragHelper.isViewUnder(getPanel(), (int) ev.getX(), (int) ev.getY())) {
			return false;
		}
		dragHelper.processTouchEvent(ev);
		return true;
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	/**
	 * Tells the listener where the panel came to rest, when that differs from the last rest.
	 */
	private void onPanelStopped(View panel) {
		int top = panel.getTop();
		if (top == expandedTop()) {
			if (!expanded) {
				expanded = true;
				if (panelSlideListener != null) {
					panelSlideListener.onPanelExpanded(panel);
				}
			}
		} else if (top == collapsedTop()) {
			if (expanded) {
				expanded = false;
				if (panelSlideListener != null) {
					panelSlideListener.onPanelCollapsed(panel);
				}
			}
		} else if (panelSlideListener != null) {
			panelSlideListener.onPanelAnchored(panel);
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {
		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return child == getPanel() && canSlide();
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			return slideRange;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			return Math.max(expandedTop(), Math.min(top, collapsedTop()));
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// The panel moves only up and down.
			return child.getLeft();
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			slideOffset = slideRange > 0 ? (float) (collapsedTop() - top) / slideRange : 0;
			if (panelSlideListener != null) {
				panelSlideListener.onPanelSlide(changedView, slideOffset);
			}
			invalidate();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// Velocities below the minimum fling velocity come here as 0.
			boolean expand;
			if (yvel < 0) {
				expand = true;
			} else if (yvel > 0) {
				expand = false;
			} else {
				expand = slideOffset > 0.5f;
			}
			dragHelper.settleCapturedViewAt(releasedChild.getLeft(), expand ? expandedTop() : collapsedTop());
			invalidate();
		}

		@Override
		public void onViewDragStateChanged(int state) {
			View panel = getPanel();
			if (state == ViewDragHelper.STATE_IDLE && panel != null) {
				onPanelStopped(panel);
			}
		}
	}
}

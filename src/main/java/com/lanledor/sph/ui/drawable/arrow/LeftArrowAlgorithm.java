/*
 * Builds a left-pointing chevron from the right edge near the top, to near the left edge slightly
 * below the middle, and back to the right edge near the bottom.
 */
package com.lanledor.sph.ui.drawable.arrow;

import android.graphics.Path;
import android.graphics.Rect;

public class LeftArrowAlgorithm implements PathArrowAlgorithm {
    public Path buildPath(Rect r, float strokeWidth) {
        Path path = new Path();
        int mid = r.height() / 2;
        path.moveTo(r.width(), strokeWidth / 2);
        path.lineTo(strokeWidth / 4, mid + strokeWidth / 4);
        path.lineTo(r.width(), r.height() - strokeWidth / 4);
        return path;
    }
}

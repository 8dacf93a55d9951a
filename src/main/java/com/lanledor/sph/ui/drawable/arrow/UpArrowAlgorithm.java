/*
 * Builds an upward chevron from the bottom, near the left edge, to the top just right of centre,
 * then to the bottom-right corner.
 */
package com.lanledor.sph.ui.drawable.arrow;

import android.graphics.Path;
import android.graphics.Rect;

public class UpArrowAlgorithm implements PathArrowAlgorithm {
    public Path buildPath(Rect r, float strokeWidth) {
        Path path = new Path();
        path.moveTo(strokeWidth / 2, r.height());
        path.lineTo(r.width() / 2 + strokeWidth / 4, 0);
        path.lineTo(r.width(), r.height());
        return path;
    }
}

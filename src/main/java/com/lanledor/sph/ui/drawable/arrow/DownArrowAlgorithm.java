/*
 * Builds a downward chevron from near the top-left to the bottom centre and back to near the
 * top-right. Its ends are inset by fractions of the stroke width.
 */
package com.lanledor.sph.ui.drawable.arrow;

import android.graphics.Path;
import android.graphics.Rect;

public class DownArrowAlgorithm implements PathArrowAlgorithm{
    public Path buildPath(Rect r, float strokeWidth) {
        Path path = new Path();
        path.moveTo(strokeWidth / 2, strokeWidth / 4);
        path.lineTo(r.width() / 2, r.height() - strokeWidth / 4);
        path.lineTo(r.width() - strokeWidth / 2, strokeWidth / 4);
        return path;
    }
}

/*
 * Builds a right-pointing chevron from near the top-left to the right edge at the vertical middle
 * and back to near the bottom-left.
 */
package com.lanledor.sph.ui.drawable.arrow;

import android.graphics.Path;
import android.graphics.Rect;

public class RightArrowAlgorithm implements PathArrowAlgorithm {
    public Path buildPath(Rect r, float strokeWidth) {
        Path path = new Path();
        float bottom = r.height() - strokeWidth / 2  ;
        // Float division keeps the apex centred on odd heights: a height of 25 gives 12.5.
        float midHeight = (float)(r.height()) / 2 ;
        path.moveTo(strokeWidth / 4, strokeWidth / 2);
        path.lineTo(r.width() - strokeWidth / 4, midHeight);
        path.lineTo(strokeWidth / 4, bottom);
        return path;
    }
}

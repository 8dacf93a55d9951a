/*
 * Turns a bounds rectangle and a stroke width into an arrow path for stroking.
 */
package com.lanledor.sph.ui.drawable.arrow;

import android.graphics.Path;
import android.graphics.Rect;

public interface PathArrowAlgorithm {
    public Path buildPath(Rect r, float strokeWidth);
}

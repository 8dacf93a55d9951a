/*
 * Names the four directions an arrow can point.
 */
package com.lanledor.sph.ui.drawable.arrow;

public enum ArrowType {
    RIGHT,
    LEFT,
    DOWN,
    UP
}

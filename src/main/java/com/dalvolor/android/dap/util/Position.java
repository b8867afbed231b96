/*
 * A mutable holder for a horizontal and a vertical float offset, both public and starting at 0.
 */
package com.dalvolor.android.dap.util;

public final class Position {
    public float offsetX;
    public float offsetY;
}

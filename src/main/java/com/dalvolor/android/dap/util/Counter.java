package com.dalvolor.android.dap.util;

public final class Counter {
    /**
     * The screen height in pixels, which the start screen sets and the drawing screen decodes
     * images to. Process-wide; it starts at 0 and has no locking.
     */
    public static int screenHeight = 0;
}

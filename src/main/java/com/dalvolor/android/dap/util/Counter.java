package com.dalvolor.android.dap.util;

public final class Counter {
    /**
     * A process-wide mutable count shared by all callers. It starts at 0 and has no locking.
     */
    public static int count = 0;
}

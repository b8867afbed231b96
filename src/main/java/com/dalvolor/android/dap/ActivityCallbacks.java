/*
 * UndoRedoManager reports history positions through the two count methods so the host can tint the
 * undo and redo icons; onPaletteChanged carries one colour value.
 */
package com.dalvolor.android.dap;

/**
 * Host callbacks of UndoRedoManager, which the activity uses to tint the undo and redo icons.
 */
public interface ActivityCallbacks {
    /**
     * Re-tints the undo icon only: white above 1, grey otherwise.
     */
    void onUndoCountChanged(int undoCount);

    /**
     * Re-tints both icons: undo white above 1 (the first step is the blank canvas), redo white
     * above 0.
     */
    void onUndoRedoCountsChanged(int undoCount, int redoCount);

    void onPaletteChanged(int color);
}

/*
 * Checks UndoRedoManager's step history against a recording ActivityCallbacks stub, so each test
 * can assert both the lists the manager returns and the exact order and values of the
 * notifications a host would receive. Steps are plain Stroke objects built by step() and compared
 * as lists, so only their order and membership matter. The second test adds the frozen state used
 * while a selection is moved or rotated, and checks how setFrozen, beginSelection and a new step
 * change what is undoable.
 */
package com.dalvolor.android.dap;

import android.graphics.Paint;
import android.graphics.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UndoRedoManagerTest {
    /**
     * Each callback is logged as text: "undo N" for onUndoCountChanged and "U/R" for
     * onUndoRedoCountsChanged; palette changes are not logged.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * JUnit builds a new test instance per method, so every test starts with an empty log and a
     * fresh manager.
     */
    private final UndoRedoManager manager = new UndoRedoManager(new ActivityCallbacks() {
        public void onUndoCountChanged(int undoCount) {
            calls.add("undo " + undoCount);
        }

        public void onUndoRedoCountsChanged(int undoCount, int redoCount) {
            calls.add(undoCount + "/" + redoCount);
        }

        public void onPaletteChanged(int color) {
        }
    });

    /**
     * Every step gets the same zero-filled arguments with a fresh Paint and Path, so the tests
     * tell steps apart only by the variable holding them.
     */
    private static Stroke step() {
        return new Stroke(0, 0, new Paint(), new Paint(), 0, 1, new Path(), "", 0, 0, 0, 0, 0);
    }

    /** UndoRedoManager: counts reach the host from the second step on, and a new step after an undo drops the redo. */
    @Test
    public void newStepDropsRedo() {
        Stroke s0 = step(), s1 = step(), s2 = step(), s3 = step();
        manager.recordStep(s0);
        // With only s0 recorded there is nothing to undo, and no callback has fired yet, which is
        // why the log starts at "2/0".
        assertFalse(manager.canUndo());
        manager.recordStep(s1);
        manager.recordStep(s2);
        // Three steps are recorded; undo moves s2 to the redo side and returns what remains, [s0,
        // s1], logging "2/1".
        assertEquals(Arrays.asList(s0, s1), manager.undo());
        assertTrue(manager.canRedo());
        manager.recordStep(s3);
        assertFalse(manager.canRedo());
        assertEquals(Arrays.asList(s0, s1, s3), manager.getHistory());
        // Trace: s1 logs "2/0", s2 "3/0", undo "2/1", and s3 "3/0" because it empties the redo
        // side.
        assertEquals(Arrays.asList("2/0", "3/0", "2/1", "3/0"), calls);
    }

    /** UndoRedoManager while move/rotate holds the last step: no undo, grey undo icon, the held step left out and marked picked up until a newer step follows. */
    @Test
    public void frozenSelection() {
        Stroke s0 = step(), s1 = step(), s2 = step();
        manager.recordStep(s0);
        manager.recordStep(s1);
        // The manager is frozen before beginSelection, and that call logs "undo 0" while s1 is
        // held.
        manager.setFrozen(true);
        manager.beginSelection();
        assertFalse(manager.canUndo());
        assertEquals(Arrays.asList(s0), manager.getHistory());
        assertTrue(s1.isPickedUp() && manager.isLastStep(s1));
        // Unfreezing alone logs "undo 2"; recording s2 then logs "3/0" and s1 stops being the last
        // step.
        manager.setFrozen(false);
        manager.recordStep(s2);
        assertTrue(manager.canUndo());
        assertFalse(manager.isLastStep(s1));
        assertEquals(Arrays.asList("2/0", "undo 0", "undo 2", "3/0"), calls);
    }
}

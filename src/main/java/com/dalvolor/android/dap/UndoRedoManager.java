/*
 * Keeps a linear history of Strokes and an index to the current one, so recording after an undo
 * discards the redo tail. undo and redo return fresh copies of the prefix up to the index, for the
 * caller to replay from the first step, and each move reports counts through ActivityCallbacks.
 * While frozen, undo is refused and getHistory omits the current step. undo and redo move the
 * index without bounds checks, so they rely on canUndo and canRedo being checked first.
 */
package com.dalvolor.android.dap;

import java.util.ArrayList;
import java.util.List;

/**
 * The undo/redo history: the recorded steps and the current position among them. The first step
 * is the canvas as it started. After each change the host is told how many steps lie up to and
 * after the position, to tint the undo and redo icons.
 */
public final class UndoRedoManager {
    private final ActivityCallbacks callbacks;
    private final List<Stroke> steps = new ArrayList<Stroke>();
    /**
     * -1 means no steps yet; a position equal to steps.size() - 1 means there is nothing to redo.
     */
    private int position = -1;      // Index of the current step
    private boolean frozen;         // Set while move or rotate holds the last step on the overlay

    public UndoRedoManager(ActivityCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Drops the steps after the position, appends the step and moves to it. The first step, the
     * canvas as it started, is recorded before the activity has its icons (they start grey), so
     * the host is told only from the second step on.
     */
    public void recordStep(Stroke step) {
        // With four steps at position 1 after two undos, subList(2, 4) is cleared, leaving two
        // steps, and the new step becomes index 2.
        steps.subList(position + 1, steps.size()).clear();
        steps.add(step);
        position++;
        if (position > 0) {
            notifyCounts();
        }
    }

    /**
     * @return whether there is a step before the current one and move or rotate is off.
     */
    public boolean canUndo() {
        // Index 0 is the starting canvas, so it can never be undone.
        return position > 0 && !frozen;
    }

    /**
     * @return whether there is a step after the current one.
     */
    public boolean canRedo() {
        return position < steps.size() - 1;
    }

    /**
     * Moves back one step.
     *
     * @return the steps up to the new position, to be replayed in order
     */
    public List<Stroke> undo() {
        position--;
        notifyCounts();
        // A copy, so a later recordStep that clears the tail does not change the list handed out.
        return new ArrayList<Stroke>(steps.subList(0, position + 1));
    }

    /**
     * Moves forward one step.
     *
     * @return the steps up to the new position, to be replayed in order
     */
    public List<Stroke> redo() {
        position++;
        notifyCounts();
        return new ArrayList<Stroke>(steps.subList(0, position + 1));
    }

    /**
     * @return the steps up to the position; while frozen without the last one, which move or
     * rotate holds on the overlay
     */
    public List<Stroke> getHistory() {
        // Frozen at position 2, this returns steps 0 and 1 only.
        return new ArrayList<Stroke>(steps.subList(0, frozen ? position : position + 1));
    }

    /**
     * @return whether the step is the one at the position
     */
    public boolean isLastStep(Stroke step) {
        return steps.get(position) == step;
    }

    /**
     * Marks the step at the position as picked up by move or rotate. Replays skip it unless it is
     * the last step, so an undo after the move puts the shape back.
     */
    public void beginSelection() {
        steps.get(position).markPickedUp();
    }

    /**
     * Freezes the history while move or rotate is on: no undo, and the undo icon turns grey.
     * Unfreezing gives the undo icon its tint for the steps up to the position back.
     */
    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
        // 0 greys the undo icon; unfreezing at position 2 sends 3, which turns it white again.
        callbacks.onUndoCountChanged(frozen ? 0 : position + 1);
    }

    private void notifyCounts() {
        // Five steps at position 2 report undo 3 and redo 2.
        callbacks.onUndoRedoCountsChanged(position + 1, steps.size() - position - 1);
    }
}

/*
 * Turns RecyclerView touch gestures into calls on an ActionCompletionContract. The callback allows
 * vertical drags and no swipe directions, and it reports each step of a drag as a move from one
 * adapter position to another. When the gesture ends and the row's view is cleared, it reports
 * that through onDragCompleted. Because long-press dragging is off, a drag begins only when
 * ItemTouchHelper.startDrag is called for the row.
 */
package com.ellatix.quotescreator.utils;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Moves list rows up and down; a drag starts from the row's handle, not from a long press.
 */
public class SwipeAndDragHelper extends ItemTouchHelper.Callback {
    private final ActionCompletionContract contract;

    public SwipeAndDragHelper(ActionCompletionContract contract) {
        this.contract = contract;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The swipe flags are 0, so no swipe gesture is recognised and onSwiped is not reached by
        // a fling.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        contract.onViewMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper that the move took place, so the next onMove is
        // measured from the target's position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        contract.onViewSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The contract is told only after super has reset the row view's translation and
        // elevation.
        contract.onDragCompleted();
    }

    public interface ActionCompletionContract {
        void onViewMoved(int position);

        void onViewMove(int oldPosition, int newPosition);

        void onViewSwiped(int position);

        void onDragCompleted();
    }
}

/*
 * Drives swipe gestures on notification rows for an ItemTouchHelper. Every drawing and selection
 * hook is redirected from the whole row to the holder's foreground layout, so only that layer
 * moves while the row's other layout stays where it is. A finished swipe is handed to the
 * SwipeListener together with the row's adapter position. Each hook casts the holder to
 * NotificationsAdapter.NotificationViewHolder, so a holder of any other type throws
 * ClassCastException.
 */
package com.selsatro.AseguradoraGeneralApp.ui.notifications.main;

import android.graphics.Canvas;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class NotificationSwipeCallback extends ItemTouchHelper.SimpleCallback {

    /**
     * Receives completed swipes; it is set once in the constructor and never replaced.
     */
    private SwipeListener adapter;

    /**
     * The position passed in is the adapter position read at the moment the swipe finishes.
     */
    public interface SwipeListener {
        void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }

    /**
     * dragDirs and swipeDirs are ItemTouchHelper direction flags passed straight to
     * SimpleCallback; for example, 0 and ItemTouchHelper.LEFT allow left swipes and no dragging.
     */
    public NotificationSwipeCallback(int dragDirs, int swipeDirs, SwipeListener adapter) {
        super(dragDirs, swipeDirs);
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Accepts every move and changes no data, so the list order only changes if drag
        // directions were enabled and some other code reorders the items.
        return true;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Resets only the foreground layer, which is the layer the draw hooks translate, so the
        // row returns to place after a swipe settles or is cancelled.
        RelativeLayout foregroundView = ((NotificationsAdapter.NotificationViewHolder) viewHolder).foregroundView;
        ItemTouchHelper.Callback.getDefaultUIUtil().clearView(foregroundView);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes a null holder when the selection is cleared, so the cast is
        // guarded here.
        if (viewHolder != null) {
            RelativeLayout foregroundView = ((NotificationsAdapter.NotificationViewHolder) viewHolder).foregroundView;
            ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(foregroundView);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        RelativeLayout foregroundView = ((NotificationsAdapter.NotificationViewHolder) viewHolder).foregroundView;
        // Translating only the foreground by dX exposes whatever lies beneath it in the row as it
        // slides.
        ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        RelativeLayout foregroundView = ((NotificationsAdapter.NotificationViewHolder) viewHolder).foregroundView;
        ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The adapter position is read at swipe end; what happens to the row next is up to the
        // listener.
        adapter.onItemSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public int convertToAbsoluteDirection(int recyclerViewListSize, int position) {
        // Keeps the default mapping from relative to absolute directions.
        return super.convertToAbsoluteDirection(recyclerViewListSize, position);
    }
}

package com.quareria.calllogger.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that shows its empty view instead of itself while its adapter is empty; with no
 * adapter yet, nothing is loaded, so the empty view is hidden.
 */
public class EmptyRecyclerView extends RecyclerView {
    private View mEmptyView;

    /**
     * Registered only on the current adapter; setAdapter moves it.
     */
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        // Applied at once, so setEmptyView and setAdapter can be called in either order.
        updateEmptyView();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistered from the old adapter first, so that adapter no longer changes visibility.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(mObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        // Also runs for a null adapter, which shows the list and hides the empty view.
        updateEmptyView();
    }

    private void updateEmptyView() {
        boolean empty = getAdapter() != null && getAdapter().getItemCount() == 0;
        if (mEmptyView != null) {
            mEmptyView.setVisibility(empty ? VISIBLE : GONE);
        }
        // The list is hidden only when an adapter reports zero items.
        setVisibility(empty ? GONE : VISIBLE);
    }
}

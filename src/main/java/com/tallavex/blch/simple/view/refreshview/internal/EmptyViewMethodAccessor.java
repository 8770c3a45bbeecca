package com.tallavex.blch.simple.view.refreshview.internal;

import android.view.View;

/**
 * Hook for passing {@code setEmptyView(View)} and {@code setEmptyViewInternal(View)} calls.
 */
public interface EmptyViewMethodAccessor {

    /**
     * Sets the empty view through the internal path.
     */
    public void setEmptyViewInternal(View emptyView);

    /**
     * Sets the empty view.
     */
    public void setEmptyView(View emptyView);

}

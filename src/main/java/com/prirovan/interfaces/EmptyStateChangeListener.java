/*
 * Paired no-argument callbacks that show or hide an empty-state view.
 */
package com.prirovan.interfaces;

public interface EmptyStateChangeListener {
    void setEmptyStateVisible();

    void setEmptyStateInvisible();
}

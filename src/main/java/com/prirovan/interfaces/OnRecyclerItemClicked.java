/*
 * Click callback that passes the clicked item itself as an untyped Object.
 */
package com.prirovan.interfaces;

public interface OnRecyclerItemClicked {
    void onClick(Object item);
}

/*
 * Reports a click by the item's int position in its list.
 */
package com.prirovan.interfaces;

public interface OnItemClickListner {
    void onItemClick(int position);
}

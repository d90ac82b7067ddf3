/*
 * Reports a click on a drawable, identified by one of four positions.
 */
package com.prirovan.interfaces;

public interface DrawableClickListener {
    void onClick(DrawablePosition target);
    enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT, }
}

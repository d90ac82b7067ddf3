/*
 * Holds one navigation menu entry: its label, its icon, and flags for whether it is a group and
 * whether it has children. All fields are public and mutable.
 */
package com.prirovan.model;

import android.graphics.drawable.Drawable;

public class MenuModel {

    public String menuName;
    public boolean isGroup;
    public boolean hasChildren;
    public Drawable menuIcon;

    public MenuModel(String menuName, boolean isGroup, boolean hasChildren, Drawable menuIcon) {
        this.menuName = menuName;
        this.isGroup = isGroup;
        this.hasChildren = hasChildren;
        this.menuIcon = menuIcon;
    }
}

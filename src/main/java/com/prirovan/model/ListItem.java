/*
 * Holds a labelled list row whose type marks it as a header or a normal entry, along with the
 * position it stands for.
 */
package com.prirovan.model;

public class ListItem {

    /**
     * These constants are public and not final, so any code can reassign them.
     */
    public static int TYPE_HEADER = 0;
    public static int TYPE_NORMAL = 1;
    private String name;
    private int type;
    private int actualPosition;

    public ListItem(String name, int type, int actualPosition) {
        this.name = name;
        this.type = type;
        this.actualPosition = actualPosition;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getActualPosition() {
        return actualPosition;
    }
}

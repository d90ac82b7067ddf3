/*
 * Null-tolerant helpers for lists and arrays. A null container counts as empty, and an index
 * outside the valid range leads to a neutral result (0, -1, null or no change) instead of an
 * exception.
 */
package com.prirovan.utils;

import java.util.ArrayList;
import java.util.List;

public class CollectionUtil {

    /**
     * The private constructor blocks instances, so every member is used statically.
     */
    private CollectionUtil() {
    }

    public static <E> boolean isEmpty(List<E> list) {
        return list == null || list.isEmpty();
    }

    public static <E> boolean isEmpty(E[] list) {
        return list == null || list.length == 0;
    }

    public static <E> int length(E[] list) {
        if (isEmpty(list)) {
            return 0;
        }
        return list.length;
    }

    public static <E> int size(List<E> list) {
        if (isEmpty(list)) {
            return 0;
        }
        return list.size();
    }

    /**
     * A null item gives -1 even if the list holds null elements; otherwise the position of the
     * first equal element is returned.
     */
    public static <E> int indexOf(List<E> list, E item) {
        if (isEmpty(list) || item == null) {
            return -1;
        }
        return list.indexOf(item);
    }

    public static <E> void clear(List<E> list) {
        if (isEmpty(list)) {
            return;
        }
        list.clear();
    }

    /**
     * A null result can mean a null list, an index outside 0..size-1 or a stored null element;
     * callers cannot tell these apart.
     */
    public static <E> E get(List<E> list, int index) {
        if (isEmpty(list) || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    /**
     * Returns the list that received the element: a new one when list is null, which the caller
     * keeps.
     */
    public static <E> List<E> add(List<E> list, E e) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(e);
        return list;
    }

    /**
     * Inserts only when index is below the current size, so with three elements index 3 changes
     * nothing instead of appending; a negative index passes the check and reaches List.add.
     */
    public static <E> void add(List<E> list, int index, E item) {
        if (list == null) {
            list = new ArrayList<>();
        }
        if (index < size(list)) {
            list.add(index, item);
        }
    }

    /**
     * Indexes below zero or at or past the size are ignored.
     */
    public static <E> void remove(List<E> list, int index) {
        if (index < 0) {
            return;
        }
        if (!isEmpty(list) && index < list.size()) {
            list.remove(index);
        }
    }

    /**
     * Removes only the first equal element. Called with an int argument on a List<Integer>, Java
     * picks the index overload above instead of this one.
     */
    public static <E> void remove(List<E> list, E item) {
        if (isEmpty(list)) {
            return;
        }
        list.remove(item);
    }
}

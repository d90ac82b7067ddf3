/*
 * Declares a single no-argument callback, updateDataset, for implementers to refresh their data.
 */
package com.prirovan.interfaces;

public interface DataSetChanged {
    void updateDataset();
}

package com.ixnovik.Utils;

/**
 * Callback from a list adapter when a row is tapped.
 */
public interface RecycleAdapterInterface {
    void recycleAdapterInterface(int position);
}

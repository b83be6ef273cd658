/*
 * Callback interface that reports one selected item of type T.
 */
package com.yn.framework.interfaceview;

public interface OnSelectItemListener<T> {
    void onSelect(T item);
}

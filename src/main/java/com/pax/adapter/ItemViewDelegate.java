package com.pax.adapter;

/**
 * One row layout in a multi-type list. It is used for an item whenever isForViewType returns true
 * for it.
 */
public interface ItemViewDelegate<T> {

    /**
     *
     * Get the layout ID of the ViewHolder
     *
     * @return The layout ID
     */
    int getItemViewLayoutId();

    /**
     * Determine if the current view needs to use this itemViewDelegate
     * @param item
     * @param position
     * @return if this itemViewDelegate matched to view item
     */
    boolean isForViewType(T item, int position);

    /**
     *
     * View data binding
     *
     * @param holder ViewHolder
     * @param t Data
     * @param position Data position
     */
    void convert(ViewHolder holder, T t, int position);

}

package com.obsavik.epaper.modules.reciteWords.widget.wheelView.adapter;

public interface WheelAdapter<T> {

    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * given a current item index, return a string to render the item view
     * @param index the item index
     * @return T
     */
    T getItem(int index);


    /**
     * Position of the given item; the reverse of getItem.
     */
    int indexOf(T o);
}

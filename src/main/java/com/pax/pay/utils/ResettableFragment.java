package com.pax.pay.utils;

/**
 * reset page<br>
 * <br>
 *
 */
public interface ResettableFragment {

    /**
     * set reset UI <br>
     * <br>
     *
     */
    void resetUI();

}

package com.pax.dal;

import android.graphics.Bitmap;

import com.pax.dal.entity.CustomerDisplayInfo;
import com.pax.dal.exceptions.CustomerDisplayDevException;

/**
 * Interface for controlling customer display.
 *
 * @see IWLCustomerDisplay
 */
public interface ICustomerDisplay {
    /**
     * Clear the display area using the background color.
     *
     * @param x x position.
     * @param y y position.
     * @param width width.
     * @param height height.
     */
    void clear(int x, int y, int width, int height) throws CustomerDisplayDevException;

    /**
     * Display background color.
     *
     * @param color color.
     */
    void setBackgroundSolid(int color) throws CustomerDisplayDevException;

    /**
     * Display a background image at a specific location.
     *
     * @param x x position.
     * @param y y position.
     * @param bitmap internal  bitmap.
     */
    void setBackgroundImage(int x, int y, Bitmap bitmap) throws CustomerDisplayDevException;

    /**
     * Set display font color.
     *
     * @param color font color.
     * @param bkColor background color.
     */
    void setFont(int color, int bkColor) throws CustomerDisplayDevException;

    /**
     * Display a text string at a specific location.
     *
     * @param x x position.
     * @param y y position.
     * @param text texts to display.
     * @param alignMode align mode.
     */
    void setText(int x, int y, String text, String alignMode) throws CustomerDisplayDevException;

    /**
     * Set customer display brightness.
     *
     * @param brightness range[0, 100].
     */
    void setBrightness(int brightness) throws CustomerDisplayDevException;

    /**
     * Start signboard.
     *
     * @param type signboard type. 0:build-in default image, 1: external image.
     */
    void startSignBoard(int type) throws CustomerDisplayDevException;

    /**
     * Get screen image.
     *
     * @return a usual screen image.
     */
    Bitmap getSignBoardImage() throws CustomerDisplayDevException;

    /**
     * Get CustomerDisplay information.
     */
    CustomerDisplayInfo getProperty() throws CustomerDisplayDevException;

}

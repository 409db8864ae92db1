package com.pax.dal;

import com.pax.dal.entity.TrackData;
import com.pax.dal.exceptions.MagDevException;

/**
 * Stand-in for the terminal maker's device API (NeptuneLite DAL): the magnetic stripe reader, with
 * the members the app calls.
 */
public interface IMag {

    void open() throws MagDevException;

    void close() throws MagDevException;

    /**
     * @return true once a card has been swiped since the reader was opened
     */
    boolean isSwiped() throws MagDevException;

    /**
     * @return the tracks of the card swiped
     */
    TrackData read() throws MagDevException;
}

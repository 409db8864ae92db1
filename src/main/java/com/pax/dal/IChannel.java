package com.pax.dal;

import com.pax.dal.exceptions.ChannelException;

/**
 * Interface for controlling communication channels.
 */
public interface IChannel {

    /**
     * Channel enable.
     */
    void enable() throws ChannelException;

    /**
     * Channel disable.
     */
    void disable() throws ChannelException;

    /**
     * Is channel enable.
     *
     * @return true if enabled, false if disabled.
     */
    boolean isEnabled();

}

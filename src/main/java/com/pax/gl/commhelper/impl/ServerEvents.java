package com.pax.gl.commhelper.impl;

/**
 * Events that the servers post to their listeners.
 */
class ServerEvents {

    enum ServerState {STARTED, CONNECTED, SHUTTINGDOWN, STOPPED, ERROR}
}

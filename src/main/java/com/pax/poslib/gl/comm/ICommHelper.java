package com.pax.poslib.gl.comm;

import com.pax.gl.commhelper.ICommTcpClient;

/**
 * Makes the links the app talks to its hosts over.
 */
public interface ICommHelper {

    ICommTcpClient createTcpClient(String host, int port);
}

package com.pax.gl.commhelper;

/**
 * TCP client link to host:port.
 */
public interface ICommTcpClient extends IComm {
}

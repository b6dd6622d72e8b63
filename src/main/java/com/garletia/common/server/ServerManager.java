package com.garletia.common.server;

/**
 * Manages the servers of one type.
 */
public interface ServerManager<T> {

    /**
     * Registers the server, or stores the changes to a registered one.
     */
    void save(T server);
}

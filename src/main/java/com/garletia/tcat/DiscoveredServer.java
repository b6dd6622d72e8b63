package com.garletia.tcat;

/**
 * A server whose agent reported in before the server was registered.
 */
public class DiscoveredServer {
    private String id;
    private String lastSeen;

    public DiscoveredServer(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(String lastSeen) {
        this.lastSeen = lastSeen;
    }
}

// Stand-in for the artifact registry's API (org.mule.galaxy), served by no registry.
package org.mule.galaxy.ee.common.dto;

/**
 * A destination found by a server query, by its path ("group", "group/server" or "server").
 */
public class ServerTypeDestination {
    private final String path;

    public ServerTypeDestination(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

/*
 * Mutable bean for a registered server: id, name, profile id, group ids, last-seen text and agent
 * metadata. ServerManagerImpl assigns the id on first save, edits the group list in place and
 * fills the metadata when a server is read with server-specific data.
 */
package com.garletia.tcat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A managed Tomcat server.
 */
public class Server {
    private String id;
    private String name;
    private String serverProfileId;
    /**
     * Returned itself, not a copy; group changes are made by editing this list.
     */
    private List<String> groupIds = new ArrayList<String>();
    private String lastSeen;
    /**
     * Null until set. ServerManagerImpl fills it from the agent when asked to load server-specific
     * data.
     */
    private Map<String,String> metadata;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServerProfileId() {
        return serverProfileId;
    }

    public void setServerProfileId(String serverProfileId) {
        this.serverProfileId = serverProfileId;
    }

    public List<String> getGroupIds() {
        return groupIds;
    }

    public String getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(String lastSeen) {
        this.lastSeen = lastSeen;
    }

    /**
     * What the server's agent reported when its metadata was last refreshed.
     */
    public Map<String,String> getMetadata() {
        return metadata;
    }

    public void setMetadata(Map<String,String> metadata) {
        this.metadata = metadata;
    }
}

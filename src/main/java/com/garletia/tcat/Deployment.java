package com.garletia.tcat;

import java.util.ArrayList;
import java.util.List;

/**
 * A named deployment, kept in versions. The last version is the latest one.
 */
public class Deployment {
    private String id;
    private String name;
    private List<DeploymentVersion> versions = new ArrayList<DeploymentVersion>();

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

    public List<DeploymentVersion> getVersions() {
        return versions;
    }

    public void addVersion(DeploymentVersion version) {
        versions.add(version);
    }

    /**
     * Null while there is no version.
     */
    public DeploymentVersion getLatestVersion() {
        return versions.isEmpty() ? null : versions.get(versions.size() - 1);
    }
}

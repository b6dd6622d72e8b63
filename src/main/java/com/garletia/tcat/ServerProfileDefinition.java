/*
 * Plain bean of name, description, environment variables and an artifact-to-version map, with the
 * implicit no-argument constructor and the getter and setter pairs that XMLEncoder and XMLDecoder
 * use to write and rebuild it. The maps are stored as given, not copied, and stay null until set.
 */
package com.garletia.tcat;

import java.util.Map;

/**
 * The part of a server profile that is exported and imported, as a bean for XMLEncoder.
 */
public class ServerProfileDefinition {
    private String name;
    private String description;
    private Map<String,String> environmentVariables;
    private Map<String,String> artifactToVersion;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Map<String,String> getEnvironmentVariables() {
        return environmentVariables;
    }

    public void setEnvironmentVariables(Map<String,String> environmentVariables) {
        this.environmentVariables = environmentVariables;
    }

    public Map<String,String> getArtifactToVersion() {
        return artifactToVersion;
    }

    public void setArtifactToVersion(Map<String,String> artifactToVersion) {
        this.artifactToVersion = artifactToVersion;
    }
}

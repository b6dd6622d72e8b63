/*
 * Describes a server profile: name, description, fileset item, environment variables and an
 * artifact-to-version map. It converts to and from ServerProfileDefinition, which carries
 * everything except the id and the fileset, and it orders profiles by name ignoring case.
 */
package com.garletia.tcat;

import java.util.Map;

import org.mule.galaxy.Identifiable;
import org.mule.galaxy.Item;

public class ServerProfile implements Comparable<ServerProfile>, Identifiable {
    private String name;
    private String id;
    private String description;
    private Item fileset;
    private Map<String,String> environmentVariables;
    /**
     * Stored under this name but exposed through getSpecifiedArtifactVersions and
     * setSpecifiedArtifactVersions.
     */
    private Map<String,String> artifactToVersion;

    /**
     * Leaves every field null.
     */
    public ServerProfile() {

    }

    public ServerProfile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public ServerProfile(String id, String name, String description) {
        this(id, name);
        this.description = description;
    }

    /**
     * Leaves id and fileset null; this constructor assigns both maps as given, without copying.
     */
    public ServerProfile(ServerProfileDefinition definition) {
        this.name = definition.getName();
        this.description = definition.getDescription();
        this.environmentVariables =definition.getEnvironmentVariables();
        this.artifactToVersion = definition.getArtifactToVersion();
    }
    
    /**
     * Return the subset of the server profile that should be exported.
     * Do not return the id fields, since those won't transfer.  (Except for artifacts)
     * 
     * @return A ServerProfileDefinition.
     */
    public ServerProfileDefinition getServerProfileDefinition() {
        // The fileset is left out of the definition as well as the id, and both maps are passed as
        // given.
        ServerProfileDefinition def = new ServerProfileDefinition();
        def.setArtifactToVersion(artifactToVersion);
        def.setName(name);
        def.setDescription(description);
        def.setEnvironmentVariables(environmentVariables);
        return def;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Compares names case-insensitively, so alpha sorts before Beta, unlike plain String order,
     * where uppercase B comes first. Both names must be non-null.
     */
    public int compareTo(ServerProfile o) {
        return getName().toLowerCase().compareTo(o.getName().toLowerCase());
    }

    public Item getFileset() {
        return fileset;
    }

    public void setFileset(Item fileset) {
        this.fileset = fileset;
    }
    
    public Map<String,String> getEnvironmentVariables() {
        return environmentVariables;
    }
    
    public void setEnvironmentVariables(Map<String,String> variables) {
        environmentVariables = variables;
    }

    public Map<String, String> getSpecifiedArtifactVersions() {
        return artifactToVersion;
    }

    public void setSpecifiedArtifactVersions(Map<String, String> artifactToVersion) {
        this.artifactToVersion = artifactToVersion;
    }
}

package com.garletia.tcat;

import org.mule.galaxy.event.GalaxyEvent;

/**
 * This event is fired before a Deployment Version is applied to a server.
 */
public class PreServerDeploymentEvent extends GalaxyEvent {
    /**
     * No setter exists, so the version is fixed after construction even though the field is not
     * final.
     */
    private DeploymentVersion deploymentVersion;
    private final Server server;

    /**
     * Server comes first, matching PostServerDeploymentEvent.
     */
    public PreServerDeploymentEvent(Server server, DeploymentVersion deploymentVersion) {
        this.server = server;
        this.deploymentVersion = deploymentVersion;
    }

    public DeploymentVersion getDeploymentVersion() {
        return deploymentVersion;
    }
    
    public Server getServer() {
        return server;
    }
}

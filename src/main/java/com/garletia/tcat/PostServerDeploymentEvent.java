package com.garletia.tcat;

import org.mule.galaxy.event.GalaxyEvent;

/**
 * This event is fired when a Deployment Version is applied to a server.
 */
public class PostServerDeploymentEvent extends GalaxyEvent {
    /**
     * No setter exists, so the version is fixed after construction even though the field is not
     * final.
     */
    private DeploymentVersion deploymentVersion;
    private final Server server;

    /**
     * Server comes first here, the reverse of the field order.
     */
    public PostServerDeploymentEvent(Server server, DeploymentVersion deploymentVersion) {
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

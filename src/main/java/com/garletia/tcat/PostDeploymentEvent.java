/*
 * Event carrying the DeploymentVersion given at construction, which is exposed only through a
 * getter and never reassigned.
 */
package com.garletia.tcat;

import org.mule.galaxy.event.GalaxyEvent;

public class PostDeploymentEvent extends GalaxyEvent {
    private DeploymentVersion deploymentVersion;

    public PostDeploymentEvent(DeploymentVersion deploymentVersion) {
        this.deploymentVersion = deploymentVersion;
    }

    public DeploymentVersion getDeploymentVersion() {
        return deploymentVersion;
    }
}

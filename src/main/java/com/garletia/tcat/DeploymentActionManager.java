/*
 * Contract for running a deployment action identified by id, with the deployment strategy factory
 * and the deployer factory supplied through setters.
 */
package com.garletia.tcat;

import com.garletia.tcat.deploy.DeploymentStrategyFactory;

import org.mule.galaxy.NotFoundException;

/**
 * This handles doActions for the deployment service.
 *
 */
public interface DeploymentActionManager {

    void doAction(DeploymentAction.Action action, String deploymentActionId) throws NotFoundException;

    void setDeploymentStrategyFactory(DeploymentStrategyFactory deploymentStrategyFactory);
    
    void setDeployerFactory(DeployerFactory deployerFactory);
}

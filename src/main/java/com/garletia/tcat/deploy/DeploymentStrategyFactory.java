package com.garletia.tcat.deploy;

import com.garletia.tcat.DeploymentVersion;

/**
 * Strategy factory which returns the shared instance of the default deployment
 * strategy for every version.
 * 
 */
public class DeploymentStrategyFactory
{
    /**
     * Unset until setDefaultDeploymentStrategy is called, so both getters return null before then.
     */
    private DeploymentStrategy defaultDeploymentStrategy;

    /**
     * Return an instance of the strategy class which can be used to execute
     * several deployers
     * 
     * @param deploymentVersion version to deploy
     * @return instance to deploy several versions
     */
    public DeploymentStrategy getDeploymentStrategy(DeploymentVersion deploymentVersion)
    {
        // The version argument is not used: every version gets the same shared instance, so
        // changing the default affects all versions at once.
        return defaultDeploymentStrategy;
    }

    /**
     * Return the default DeploymentStrategy instance.
     * 
     * @return the default strategy
     */
    public DeploymentStrategy getDefaultDeploymentStrategy()
    {
        return defaultDeploymentStrategy;
    }

    /**
     * Set the default deployment strategy
     * 
     * @param defaultDeploymentStrategy
     *            default strategy to set
     * @see #getDefaultDeploymentStrategy()
     */
    public void setDefaultDeploymentStrategy(DeploymentStrategy defaultDeploymentStrategy)
    {
        this.defaultDeploymentStrategy = defaultDeploymentStrategy;
    }

}

package com.garletia.tcat.deploy;

import java.util.List;

/**
 * Class in charge of scheduling the execution of deployers following a certain
 * strategy.
 * 
 */
public interface DeploymentStrategy
{
    /**
     * Execute task deployers following a certain strategy.
     * 
     * @param deployers list of deployers to execute
     */
    public void deploy(List<Runnable> deployers);
}

package com.garletia.tcat.deploy;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * Deployment strategy which executes several deployers in parallel using an
 * {@link Executor}.
 */
public class ParallelDeploymentStrategy implements DeploymentStrategy
{

    private Executor executor;

    /**
     * Constructor
     * 
     * @param executor The executor used to schedule a task for each deployer.
     *            Most often you will want to pass it an ExecutorService
     *            instance.
     */
    public ParallelDeploymentStrategy(Executor executor)
    {
        this.executor = executor;
    }

    @Override
    public void deploy(List<Runnable> deployers)
    {
        for (Runnable deployer : deployers)
        {
            // Only hands each deployer to the executor, so deploy can return before any deployer
            // has finished, and deployers may run concurrently in any order.
            executor.execute(deployer);
        }

    }
}

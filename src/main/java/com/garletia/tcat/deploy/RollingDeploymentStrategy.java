package com.garletia.tcat.deploy;

import java.util.List;

/**
 * Deployment strategy which executes the deployment tasks one after the other
 * in the same thread in an ordered way.
 * 
 */
public class RollingDeploymentStrategy implements DeploymentStrategy
{
    private long delay = 0;

    @Override
    public void deploy(List<Runnable> deployers)
    {
        for (int i = 0; i < deployers.size(); i++)
        {
            // Runs on the caller's thread; an exception from a deployer ends the loop and skips
            // the rest.
            deployers.get(i).run();

            // Pauses only between deployers, never after the last.
            if (i < deployers.size() - 1)
            {
                try
                {
                    // The delay is in milliseconds; the default of zero means no pause.
                    Thread.sleep(delay);
                }
                catch (InterruptedException e)
                {
                    // Cancelled: keep the interrupt and run no further deployer.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public void setDelay(long delay)
    {
        this.delay = delay;
    }
}

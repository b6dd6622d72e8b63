/*
 * Checks the deployment strategies with Runnables that append their name to ran, so the list shows
 * which deployers ran and in what order. Rolling runs the deployers in order with a pause between
 * them, and stops at the first throw or at an interrupt during the pause. Parallel only hands the
 * deployers to its executor, and the factory returns its default for any version, null included.
 */
package com.garletia.tcat.deploy;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.garletia.tcat.DeploymentVersion;

public class DeploymentStrategyTest {
    private final List<String> ran = new ArrayList<String>();

    private Runnable deployer(final String name) {
        return new Runnable() {
            public void run() {
                ran.add(name);
            }
        };
    }

    @Test
    public void rollingRunsInOrderWithTheDelayBetween() {
        RollingDeploymentStrategy rolling = new RollingDeploymentStrategy();
        // Two deployers mean one pause between them, so at least 100 ms must pass, measured with
        // currentTimeMillis.
        rolling.setDelay(100);
        long start = System.currentTimeMillis();
        rolling.deploy(Arrays.asList(deployer("a"), deployer("b")));
        assertTrue(System.currentTimeMillis() - start >= 100);
        assertEquals(Arrays.asList("a", "b"), ran);
    }

    @Test
    public void rollingStopsAtAThrowingDeployer() {
        Runnable failing = new Runnable() {
            public void run() {
                throw new IllegalStateException("down");
            }
        };
        try {
            // The exception leaves deploy unchanged, and c never runs.
            new RollingDeploymentStrategy().deploy(Arrays.asList(deployer("a"), failing, deployer("c")));
            fail();
        } catch (IllegalStateException expected) {
        }
        assertEquals(Arrays.asList("a"), ran);
    }

    @Test
    public void rollingStopsWhenInterruptedInThePause() {
        // The interrupt flag is set before deploy, so the pause after a ends at once and b is
        // skipped. The flag stays set, and Thread.interrupted checks it and clears it so later
        // tests are not affected.
        Thread.currentThread().interrupt();
        new RollingDeploymentStrategy().deploy(Arrays.asList(deployer("a"), deployer("b")));
        assertTrue(Thread.interrupted());
        assertEquals(Arrays.asList("a"), ran);
    }

    @Test
    public void parallelHandsEachDeployerToTheExecutor() {
        final List<Runnable> handed = new ArrayList<Runnable>();
        Runnable a = deployer("a");
        Runnable b = deployer("b");
        // With handed::add as the executor, the Runnables are recorded without running, so ran
        // stays empty.
        new ParallelDeploymentStrategy(handed::add).deploy(Arrays.asList(a, b));
        assertEquals(Arrays.asList(a, b), handed);
        assertTrue(ran.isEmpty());
    }

    @Test
    public void factoryGivesTheDefaultStrategyForAnyVersion() {
        DeploymentStrategyFactory factory = new DeploymentStrategyFactory();
        RollingDeploymentStrategy rolling = new RollingDeploymentStrategy();
        factory.setDefaultDeploymentStrategy(rolling);
        assertSame(rolling, factory.getDeploymentStrategy(new DeploymentVersion()));
        // A null version is accepted and still gets the default strategy.
        assertSame(rolling, factory.getDeploymentStrategy(null));
    }
}

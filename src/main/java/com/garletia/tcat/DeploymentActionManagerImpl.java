/*
 * Runs one stored deployment action. It builds a ServerDeploy and a runnable for each server id of
 * the action's version, hands the runnables to the strategy chosen for that version, and records
 * the version's final status once every runnable has ended. Each runnable looks the server up,
 * fires a pre-deployment event and gets a Cargo deployer. It then deploys, redeploys or undeploys
 * each application of the version as a WAR, letting the service's interceptors rewrite an exploded
 * copy first. The per-server results live in the ServerDeploy entries, which finish reads to pick
 * SUCCESSFUL or FAILED.
 */
package com.garletia.tcat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.codehaus.cargo.container.deployable.WAR;
import org.codehaus.cargo.container.deployer.Deployer;
import org.codehaus.cargo.util.DefaultFileHandler;
import org.codehaus.cargo.util.FileHandler;
import org.mule.galaxy.NotFoundException;
import org.mule.galaxy.event.EventManager;

import com.garletia.tcat.deploy.DeploymentStrategyFactory;

/**
 * Applies a deployment action to each server of its version through the version's deployment
 * strategy, and ends the version's status when the last server is done.
 */
public class DeploymentActionManagerImpl implements DeploymentActionManager {
    private DeploymentServiceImpl deploymentService;
    private ServerManager serverManager;
    private DeploymentStrategyFactory deploymentStrategyFactory;
    private DeployerFactory deployerFactory;
    private EventManager eventManager;
    private final FileHandler fileHandler = new DefaultFileHandler();

    public void doAction(DeploymentAction.Action action, String deploymentActionId) throws NotFoundException {
        // The action must already be stored in the service; an unknown id throws NotFoundException
        // before any ServerDeploy is created.
        final DeploymentAction deploymentAction = deploymentService.getDeploymentAction(deploymentActionId);
        final DeploymentVersion version = deploymentAction.getDeploymentVersion();
        // Counts the runnables still to end. With three servers it starts at 3, and whichever
        // runnable takes it to 0 calls finish, in whatever order or thread the strategy runs them.
        final AtomicInteger running = new AtomicInteger(version.getServerIds().size());
        List<Runnable> deployers = new ArrayList<Runnable>();
        for (String serverId : version.getServerIds()) {
            final ServerDeploy serverDeploy = new ServerDeploy();
            serverDeploy.setId(UUID.randomUUID().toString());
            serverDeploy.setServerId(serverId);
            serverDeploy.setAction(deploymentAction);
            serverDeploy.setState(ServerDeploy.State.IN_PROCESS);
            // All entries are added here, before any runnable is handed over at the end, so finish
            // sees one entry per server even if it runs during the deploy call.
            deploymentAction.getServerDeploys().add(serverDeploy);
            deployers.add(() -> {
                try {
                    apply(action, version, serverDeploy);
                } finally {
                    // Decremented in finally so a runnable that throws still counts down;
                    // otherwise the version would stay in progress.
                    if (running.decrementAndGet() == 0) {
                        finish(deploymentAction);
                    }
                }
            });
        }
        // With no servers, no runnable would ever bring the count to zero. The version is
        // therefore finished here at once as SUCCESSFUL, and the strategy is still called with the
        // empty list.
        if (deployers.isEmpty()) {
            finish(deploymentAction);
        }
        deploymentStrategyFactory.getDeploymentStrategy(version).deploy(deployers);
    }

    /**
     * Applies the action to one server. A failure is recorded as a DeployError.
     */
    private void apply(DeploymentAction.Action action, DeploymentVersion version, ServerDeploy serverDeploy) {
        Server server = null;
        try {
            server = serverManager.getServer(serverDeploy.getServerId(), false);
            eventManager.fireEvent(new PreServerDeploymentEvent(server, version));
            Deployer deployer = deployerFactory.getDeployer(version, server);
            // Applications are handled in turn. The first one to throw stops the rest and marks
            // the whole server FAILED, even when earlier applications were already applied.
            for (Application app : version.getApplications()) {
                String archive = app.getItem().getFile().getPath();
                String extracted = null;
                // Interceptors run only for deploy and redeploy, and only when at least one is
                // registered. In that case the archive is first exploded into a new temporary
                // directory that they may edit.
                if (action != DeploymentAction.Action.UNDEPLOY && !deploymentService.getDeploymentInterceptors().isEmpty()) {
                    extracted = fileHandler.createUniqueTmpDirectory();
                    fileHandler.explode(archive, extracted);
                    boolean changed = false;
                    for (DeploymentInterceptor interceptor : deploymentService.getDeploymentInterceptors()) {
                        // The non-short-circuit |= runs every interceptor even after one has
                        // reported a change. The exploded copy is deployed if any of them returned
                        // true; otherwise the original archive is.
                        changed |= interceptor.intercept(version, server, app, new File(extracted));
                    }
                    if (changed) {
                        archive = extracted;
                    }
                }
                WAR war = new WAR(archive);
                war.setContext(app.getContextPath());
                try {
                    if (action == DeploymentAction.Action.DEPLOY) {
                        deployer.deploy(war);
                    } else if (action == DeploymentAction.Action.REDEPLOY) {
                        deployer.redeploy(war);
                    } else {
                        // Any action other than DEPLOY and REDEPLOY, that is UNDEPLOY, takes this
                        // branch.
                        deployer.undeploy(war);
                    }
                } finally {
                    // The temporary copy is removed after each application, whether the deployer
                    // succeeded or threw, and also when no interceptor changed it.
                    if (extracted != null) {
                        fileHandler.delete(extracted);
                    }
                }
            }
            serverDeploy.setState(ServerDeploy.State.COMPLETE);
        } catch (Exception e) {
            // The failure is kept as its toString text. The exception goes no further, so neither
            // the strategy nor the counter sees it.
            serverDeploy.addDeployError(new DeployError(e.toString()));
            serverDeploy.setState(ServerDeploy.State.FAILED);
        }
        // Fired after success and failure alike, with server still null if the lookup itself
        // threw.
        eventManager.fireEvent(new PostServerDeploymentEvent(server, version));
    }

    private void finish(DeploymentAction deploymentAction) {
        // Starts SUCCESSFUL and turns FAILED if any entry is not COMPLETE. For example, COMPLETE,
        // FAILED, COMPLETE gives FAILED, and an entry still IN_PROCESS also fails the version;
        // with no entries the status stays SUCCESSFUL.
        DeploymentStatus status = DeploymentStatus.SUCCESSFUL;
        for (ServerDeploy serverDeploy : deploymentAction.getServerDeploys()) {
            if (serverDeploy.getState() != ServerDeploy.State.COMPLETE) {
                status = DeploymentStatus.FAILED;
            }
        }
        // Ends the IN_PROGRESS status that the deployment service set before calling doAction,
        // then announces the end with a post-deployment event.
        deploymentAction.getDeploymentVersion().setStatus(status);
        eventManager.fireEvent(new PostDeploymentEvent(deploymentAction.getDeploymentVersion()));
    }

    public void setDeploymentService(DeploymentServiceImpl deploymentService) {
        this.deploymentService = deploymentService;
    }

    public void setServerManager(ServerManager serverManager) {
        this.serverManager = serverManager;
    }

    public void setDeploymentStrategyFactory(DeploymentStrategyFactory deploymentStrategyFactory) {
        this.deploymentStrategyFactory = deploymentStrategyFactory;
    }

    public void setDeployerFactory(DeployerFactory deployerFactory) {
        this.deployerFactory = deployerFactory;
    }

    public void setEventManager(EventManager eventManager) {
        this.eventManager = eventManager;
    }
}

/*
 * Keeps deployments, their versions and the actions on them in insertion-ordered maps keyed by
 * generated UUIDs, and answers lookups, searches and paged lists from those maps. A version is
 * stored through newDeploymentVersion or restore, which take the deployment's last version as the
 * new one. An action is stored through doAction, which records it and hands its id to the action
 * manager that does the per-server work. Queries by context, server, group or artifact look only
 * at each deployment's latest version, and deleting a deployment also drops its versions and their
 * actions.
 */
package com.garletia.tcat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import org.mule.galaxy.DuplicateItemException;
import org.mule.galaxy.NotFoundException;
import org.mule.galaxy.RegistryException;
import org.mule.galaxy.Results;
import org.mule.galaxy.security.AccessException;

/**
 * Holds the deployments, their versions and the actions on them in memory.
 */
public class DeploymentServiceImpl implements DeploymentService {
    private ServerManager serverManager;
    private DeploymentActionManager deploymentActionManager;
    private final Map<String,Deployment> deployments = new LinkedHashMap<String,Deployment>();
    private final Map<String,DeploymentVersion> versions = new LinkedHashMap<String,DeploymentVersion>();
    /**
     * Insertion-ordered, so iteration runs oldest first; getActions reverses this to list the
     * newest first.
     */
    private final Map<String,DeploymentAction> actions = new LinkedHashMap<String,DeploymentAction>();
    /**
     * Read by the action manager on every deploy and redeploy, which runs each interceptor in this
     * order. The list itself is returned, not a copy.
     */
    private final List<DeploymentInterceptor> interceptors = new ArrayList<DeploymentInterceptor>();

    /**
     * The new action becomes the version's last action and the version is in progress until the
     * action manager ends it.
     */
    public void doAction(DeploymentAction.Action action, String id) throws NotFoundException {
        // An unknown version id throws NotFoundException before anything is stored.
        DeploymentVersion version = getDeploymentVersion(id);
        DeploymentAction deploymentAction = new DeploymentAction();
        deploymentAction.setId(UUID.randomUUID().toString());
        deploymentAction.setAction(action);
        deploymentAction.setDeploymentVersion(version);
        deploymentAction.setDate(new Date());
        // Stored before the manager is called, because the manager looks the action up by this id.
        actions.put(deploymentAction.getId(), deploymentAction);
        version.setLastAction(deploymentAction);
        // Set before the manager runs, since the manager may set the final status within this
        // call. DeploymentActionManagerImpl does so when the version has no servers, and that
        // status must not then be overwritten.
        version.setStatus(DeploymentStatus.IN_PROGRESS);
        deploymentActionManager.doAction(action, deploymentAction.getId());
    }

    public DeploymentAction getDeploymentAction(String id) throws NotFoundException {
        return ServerManagerImpl.find(actions, id);
    }

    /**
     * Returns null rather than throwing for an unknown version id, and also null when the version
     * has had no action.
     */
    public DeploymentAction getLatestAction(String deploymentVersionId) {
        DeploymentVersion version = versions.get(deploymentVersionId);
        return version == null ? null : version.getLastAction();
    }

    /**
     * The actions on the deployment's versions, newest first.
     */
    public Results<DeploymentAction> getActions(String deploymentId, int start, int limit) {
        List<DeploymentAction> result = new ArrayList<DeploymentAction>();
        for (DeploymentAction action : actions.values()) {
            if (action.getDeploymentVersion().getDeployment().getId().equals(deploymentId)) {
                // Inserting at the front reverses the map's oldest-first order: actions A, B and C
                // stored in that order come back as C, B, A.
                result.add(0, action);
            }
        }
        // The total is the count of all matches, taken before paging.
        return new Results<DeploymentAction>(ServerManagerImpl.page(result, start, limit), result.size());
    }

    public void addDeploymentInterceptor(DeploymentInterceptor i) {
        interceptors.add(i);
    }

    public List<DeploymentInterceptor> getDeploymentInterceptors() {
        return interceptors;
    }

    /**
     * With inflate, each version's server names are filled in from the server manager.
     */
    public Deployment getDeployment(String id, boolean inflate) throws NotFoundException, RegistryException, AccessException {
        Deployment deployment = ServerManagerImpl.find(deployments, id);
        if (inflate) {
            for (DeploymentVersion version : deployment.getVersions()) {
                List<String> names = new ArrayList<String>();
                // The names list is rebuilt and replaced on every inflated read, so repeated reads
                // do not pile up names.
                for (Server server : serverManager.getServersForDeployment(version)) {
                    names.add(server.getName());
                }
                version.setServerNames(names);
            }
        }
        return deployment;
    }

    public Deployment getDeploymentByName(String name, boolean inflate) throws RegistryException, NotFoundException, AccessException {
        // Exact, case-sensitive name match, where the first deployment in insertion order wins. It
        // is then read again by id so that inflation applies.
        for (Deployment deployment : deployments.values()) {
            if (deployment.getName().equals(name)) {
                return getDeployment(deployment.getId(), inflate);
            }
        }
        throw new NotFoundException("No deployment named " + name);
    }

    public DeploymentVersion getDeploymentVersion(String id) throws NotFoundException {
        return ServerManagerImpl.find(versions, id);
    }

    public Results<Deployment> getDeployments(int start, int limit) {
        // The empty query is contained in every name, so this pages all deployments in name order.
        return searchDeployments("", start, limit);
    }

    /**
     * Deployments whose names hold the query, ignoring case, by name.
     */
    public Results<Deployment> searchDeployments(String query, int start, int limit) {
        List<Deployment> result = new ArrayList<Deployment>();
        for (Deployment deployment : deployments.values()) {
            // Both sides are lower-cased, so the query "A" matches "beta" as well as "Alpha".
            if (deployment.getName().toLowerCase().contains(query.toLowerCase())) {
                result.add(deployment);
            }
        }
        // Uses String's case-sensitive order, so "Zeta" sorts before "alpha".
        Collections.sort(result, Comparator.comparing(Deployment::getName));
        return new Results<Deployment>(ServerManagerImpl.page(result, start, limit), result.size());
    }

    /**
     * Saves the deployment. Its latest version, added by the caller, is stored undeployed, and
     * redeployed at once with redeploy.
     */
    public String newDeploymentVersion(Deployment deploy, boolean redeploy) throws NotFoundException, DuplicateItemException {
        // Names must be unique with exact case. A new deployment has a null id, so equals on the
        // other's id is false and any deployment with the same name conflicts, while resaving the
        // same deployment skips itself.
        for (Deployment other : deployments.values()) {
            if (!other.getId().equals(deploy.getId()) && other.getName().equals(deploy.getName())) {
                throw new DuplicateItemException(deploy.getName());
            }
        }
        // Saved first so that a new deployment has an id before its version points back to it. The
        // deployment must already hold the new version as its last one.
        save(deploy);
        DeploymentVersion version = deploy.getLatestVersion();
        version.setDeployment(deploy);
        version.setDate(new Date());
        version.setStatus(DeploymentStatus.UNDEPLOYED);
        // The version must be stored before the redeploy, which looks it up by id.
        save(version);
        if (redeploy) {
            doAction(DeploymentAction.Action.REDEPLOY, version.getId());
        }
        return version.getId();
    }

    /**
     * Adds a version with the same applications and servers as the given one and redeploys it.
     */
    public String restore(String versionId) throws NotFoundException, DuplicateItemException {
        DeploymentVersion old = getDeploymentVersion(versionId);
        DeploymentVersion version = new DeploymentVersion();
        // New lists, so later changes to the new version's applications or servers leave the old
        // version's lists alone; the Application objects themselves are shared.
        version.setApplications(new ArrayList<Application>(old.getApplications()));
        version.setServerIds(new ArrayList<String>(old.getServerIds()));
        // Appending makes the copy the latest version, which newDeploymentVersion then takes as
        // the new one. The name check passes because the deployment keeps its id.
        old.getDeployment().addVersion(version);
        return newDeploymentVersion(old.getDeployment(), true);
    }

    /**
     * Deployments with no version are skipped, and older versions are never tested.
     */
    private List<Deployment> latestMatching(Predicate<DeploymentVersion> test) {
        List<Deployment> result = new ArrayList<Deployment>();
        for (Deployment deployment : deployments.values()) {
            DeploymentVersion latest = deployment.getLatestVersion();
            if (latest != null && test.test(latest)) {
                result.add(deployment);
            }
        }
        return result;
    }

    /**
     * A non-null version must also be the name of the application's item.
     */
    public List<Deployment> getDeploymentsByContext(final String appContext, final String version) {
        // The context path must always match. A non-null version additionally needs an application
        // at that same context whose item name equals it, so a name match at another context does
        // not count.
        return latestMatching(v -> v.hasContextPath(appContext) && (version == null
                || v.getApplications().stream().anyMatch(a -> appContext.equals(a.getContextPath()) && version.equals(a.getItem().getName()))));
    }

    public List<Deployment> getDeploymentsForServer(final String pathwayId) {
        // Matches the id only against the server ids of each deployment's latest version.
        return latestMatching(v -> v.getServerIds().contains(pathwayId));
    }

    public List<Deployment> getDeploymentsForServerGroup(String serverGroupId) throws NotFoundException, RegistryException, AccessException {
        return getDeploymentsWithServersInGroups(Collections.singletonList(serverGroupId));
    }

    public List<Deployment> getDeploymentsWithServersInGroups(List<String> serverGroupIds) throws NotFoundException, RegistryException, AccessException {
        List<Deployment> result = new ArrayList<Deployment>();
        // Every deployment with a latest version is checked. The break adds a deployment once,
        // even when several of its servers share a group with the list.
        for (Deployment deployment : latestMatching(v -> true)) {
            for (Server server : serverManager.getServersForDeployment(deployment.getLatestVersion())) {
                if (!Collections.disjoint(server.getGroupIds(), serverGroupIds)) {
                    result.add(deployment);
                    break;
                }
            }
        }
        return result;
    }

    public List<Deployment> getDeploymentsForArtifact(final String appId) {
        return latestMatching(v -> v.hasApplication(appId));
    }

    /**
     * Removes the deployment with its versions and the actions on them.
     */
    public void deleteDeployment(String deploymentId) throws NotFoundException {
        // Looked up first, so an unknown id throws NotFoundException and nothing is removed.
        Deployment deployment = ServerManagerImpl.find(deployments, deploymentId);
        deployments.remove(deploymentId);
        for (DeploymentVersion version : deployment.getVersions()) {
            versions.remove(version.getId());
        }
        // Actions are matched by the identity of their deployment, so only actions on this
        // deployment object's versions are removed.
        actions.values().removeIf(a -> a.getDeploymentVersion().getDeployment() == deployment);
    }

    public void save(DeploymentVersion deployment) {
        // A version without an id gets a random UUID; one that has an id replaces whatever was
        // stored under it.
        if (deployment.getId() == null) {
            deployment.setId(UUID.randomUUID().toString());
        }
        versions.put(deployment.getId(), deployment);
    }

    /**
     * Null for the first version of a deployment.
     */
    public DeploymentVersion getPreviousDeployment(DeploymentVersion ver) {
        List<DeploymentVersion> all = ver.getDeployment().getVersions();
        // indexOf gives -1 when the version is not in its deployment's list and 0 for the first
        // version, and both cases return null.
        int index = all.indexOf(ver);
        return index > 0 ? all.get(index - 1) : null;
    }

    public void save(Deployment deployment) {
        if (deployment.getId() == null) {
            deployment.setId(UUID.randomUUID().toString());
        }
        deployments.put(deployment.getId(), deployment);
    }

    public void setServerManager(ServerManager serverManager) {
        this.serverManager = serverManager;
    }

    public void setDeploymentActionManager(DeploymentActionManager deploymentActionManager) {
        this.deploymentActionManager = deploymentActionManager;
    }
}

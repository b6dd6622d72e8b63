package com.garletia.tcat;

import java.util.List;

import org.mule.galaxy.DuplicateItemException;
import org.mule.galaxy.NotFoundException;
import org.mule.galaxy.PropertyException;
import org.mule.galaxy.RegistryException;
import org.mule.galaxy.Results;
import org.mule.galaxy.policy.PolicyException;
import org.mule.galaxy.security.AccessException;

/**
 * Manages deployments.
 */
public interface DeploymentService {


    /**
     * Deploy the specified deployment version to the specified server
     */
    void doAction(DeploymentAction.Action action,  String id)
            throws NotFoundException;

    /**
     * Retrieve the latest action for the deployment version.
     */
    DeploymentAction getLatestAction(String deploymentVersionId);

    /**
     * Paged: start is the offset into the actions and limit the page size.
     */
    Results<DeploymentAction> getActions(String deploymentId, int start, int limit);
    
    /**
     * Interceptors are registered here. getDeploymentInterceptors exposes the list the service
     * holds.
     */
    void addDeploymentInterceptor(DeploymentInterceptor i);
    
    List<DeploymentInterceptor> getDeploymentInterceptors();

    /**
     * Get a deployment.
     */
    Deployment getDeployment(String id, boolean inflate)
            throws NotFoundException, RegistryException, AccessException;

    /**
     * Get deployment, by name. 
     */
    Deployment getDeploymentByName(String name, 
                                   boolean inflate) throws RegistryException, NotFoundException, AccessException;
    
    /**
     * Get a deployment version.
     */
    DeploymentVersion getDeploymentVersion(String id)
            throws NotFoundException, RegistryException, AccessException;

    /**
     * Get all the deployments.
     */
    Results<Deployment> getDeployments(int start, int limit) throws RegistryException, AccessException;

    /**
     * Search for the deployments which match the specified key-value pairs (case-insensitive substring query for names)
     */
    Results<Deployment> searchDeployments(String query, int start, int limit) throws RegistryException, AccessException;


    /**
     * Updates the deployment and creates a new Deployment [version].
     */
    String newDeploymentVersion(Deployment deploy, boolean redeploy)
            throws NotFoundException, DuplicateItemException, RegistryException, PropertyException,
                   AccessException, PolicyException;

    /**
     * Works from an existing version id. It declares the same checked exceptions as
     * newDeploymentVersion, so callers handle both alike.
     */
    String restore(String versionId) 
        throws RegistryException, NotFoundException, AccessException, DuplicateItemException, PropertyException, PolicyException;

    /**
     * Retrieve the list of DeploymentVersions that include the specified app context.
     * @param appContext
     */
    List<Deployment> getDeploymentsByContext(String appContext, String version) throws RegistryException, NotFoundException, AccessException;

    /**
     * @return a list of deployments that contain the pathway specified.
     */
    List<Deployment> getDeploymentsForServer(String pathwayId) throws NotFoundException, RegistryException, AccessException;

    /**
     * @param serverGroupId the server group.
     * @return the list of deployments that are deployed to servers which are part of the specified Server Group.
     */
    List<Deployment> getDeploymentsForServerGroup(String serverGroupId) throws NotFoundException, RegistryException, AccessException;

    /**
     * @param serverGroupIds the list of server groups to filter in on.
     * @return the list of deployments that are deployed to servers which are part of any of the serverGroupIds.
     */
    List<Deployment> getDeploymentsWithServersInGroups(List<String> serverGroupIds) throws NotFoundException, RegistryException, AccessException;


    /**
     * @param appId - Artifact id of the Application
     * @return the list of all deployments where the specified app is deployed.
    */
    List<Deployment> getDeploymentsForArtifact(String appId) throws RegistryException;

    /**
     * Delete the deployment, and all assocated Deployment DTOs.
     * @param deploymentId
     * @throws RegistryException
     * @throws AccessException
     * @throws NotFoundException
     * @throws PolicyException
     */
    void deleteDeployment(String deploymentId)
            throws RegistryException, AccessException, NotFoundException, PolicyException;
    
    /**
     * Overloaded by argument type with save(Deployment). Passing a bare null literal is ambiguous
     * at compile time and needs a cast.
     */
    void save(DeploymentVersion deployment) throws PropertyException, AccessException, PolicyException, RegistryException, NotFoundException;
    
    /**
     * The version before the given one, resolved through the registry. It can fail with
     * NotFoundException or AccessException.
     */
    DeploymentVersion getPreviousDeployment(DeploymentVersion ver) throws RegistryException, NotFoundException, AccessException;
    
    /**
     * Counterpart of save(DeploymentVersion) for the deployment itself. It declares the same
     * checked exceptions.
     */
    void save(Deployment deployment) throws NotFoundException, RegistryException, AccessException, PropertyException, PolicyException;
}

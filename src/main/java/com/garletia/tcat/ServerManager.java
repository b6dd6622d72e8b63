package com.garletia.tcat;

import java.util.Collection;
import java.util.List;

import org.mule.galaxy.NotFoundException;
import org.mule.galaxy.PropertyException;
import org.mule.galaxy.RegistryException;
import org.mule.galaxy.ee.common.dto.ServerTypeDestination;
import org.mule.galaxy.policy.PolicyException;
import org.mule.galaxy.query.QueryException;
import org.mule.galaxy.security.AccessException;

/**
 * Specialises the shared generic server manager to this package's Server type.
 */
public interface ServerManager extends com.garletia.common.server.ServerManager<Server> {


    /**
     * Paged: start is the offset and limit the number of discovered servers returned.
     */
    List<DiscoveredServer> getDiscoveredServers(int start, int limit) throws AccessException;

    /**
     * Looked up by id. It declares only AccessException.
     */
    DiscoveredServer getDiscoveredServer(String id) throws AccessException;


    /**
     * get a server... and opitonally the pathways. 
     */
    Server getServer(String id, boolean loadServerSpecificData)
            throws NotFoundException, RegistryException, AccessException;

    /*
     * Publish all environment variables for this server.
     */
    void publishEnvironmentVariables(Server server);
    
    /**
     * This will load the metadata for the selected servers.
     * 
     * This will synchrnously make a http call to all servers
     * of the specified type and retrieve the metadata from those servers, creating 
     * pathways, updating the pathways, and associating the pathways with the specified
     * server (or creating and adding new servers).
     * 
     * @param specificServerId - specific server to refresh.
     * 
     * @throws RegistryException
     * @throws NotFoundException - If the server id or server group id doesn't exist.
     * @throws PropertyException 
     * @throws AccessException 
     * @throws PolicyException 
     */
    Server refreshServerMetadata(String specificServerId) 
        throws NotFoundException, RegistryException, AccessException, PropertyException, PolicyException;

    /**
     * Look for destinations that match the query.
     * 
     * @param pattern - "*" any number of characters, "?" single characters.
     * @param maxDepth - The max number of levels deep to query. -1 means no max.
     * 
     * @throws QueryException = if the query is bad
     * 
     * @return The minimal set of destinations that match the query.
     */
    List<ServerTypeDestination> suggestServers(String pattern, int maxDepth) 
        throws QueryException, RegistryException, NotFoundException;

    /**
     * add the list of servers to the server group specified by serverGroupId
     * @param serverIds - the list of servers to migrate to the specified group.
     * @param serverGroupId the group to put the servers into
     * @param ignoreErrors - whether to ignore errors when calculating if assigning a server to a group should be done.
     * @throws NotFoundException if the serverGroup is invalid.
     * @throws RegistryException if either the server or group member is invalid.
     * @throws AccessException 
     * @throws PropertyException 
     * @throws PolicyException 
     */
    void addServersToGroup(Collection<String> serverIds, 
                           String serverGroupId, boolean ignoreErrors) throws NotFoundException, RegistryException, AccessException, PropertyException, PolicyException;

    /**
     * Remove the list of servers from the server group specified by serverGroupId
     * @param serverIds - the list of servers to be removed from the specified group.
     * @param serverGroupId the group to remove the servers from
     * @param ignoreErrors - whether to ignore errors when calculating if removing the server from the group should be done.
     * @throws NotFoundException if the serverGroup is invalid.
     * @throws RegistryException if either the server or group member is invalid.
     * @throws AccessException 
     * @throws PropertyException 
     * @throws PolicyException 
     */
    void removeServersFromGroup(Collection<String> serverIds, String serverGroupId, boolean ignoreErrors) throws NotFoundException, RegistryException, AccessException, PropertyException, PolicyException;

    /**
     * Name-based counterpart of getServer(id, loadServerSpecificData). The flag has the same role.
     */
    Server getServerByName(String serverName, boolean loadServerSpecificData)
        throws NotFoundException, RegistryException, AccessException;

    /**
     * All servers using the given profile id. It fails with NotFoundException like the other
     * lookups.
     */
    List<Server> getServersForProfile(String serverProfileId)
        throws NotFoundException, RegistryException, AccessException;

    /**
     * Servers targeted by the given version. It declares the same exceptions as the id and name
     * lookups.
     */
    List<Server> getServersForDeployment(DeploymentVersion deploymentVersion)
        throws NotFoundException, RegistryException, AccessException;

    /**
     * The last-seen value is passed as a string. No date format is fixed by this interface.
     */
    void updateLastSeen(String serverId, String lastSeenString)
        throws AccessException, NotFoundException, RegistryException, PolicyException;
}

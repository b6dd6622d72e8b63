/*
 * Keeps registered servers and discovered, not-yet-registered servers in two insertion-ordered
 * maps keyed by id, and reaches servers through the ServerAgent for metadata and environment
 * variables. A heartbeat for an unknown id creates or updates a discovered entry, and saving a
 * server under that id moves it out of the discovered map. Group membership lives in each server's
 * own group list, which the group methods edit in place. The static find and page helpers are
 * shared with the deployment and profile managers for id lookup and paging.
 */
package com.garletia.tcat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Pattern;

import org.mule.galaxy.NotFoundException;
import org.mule.galaxy.ee.common.dto.ServerTypeDestination;
import org.mule.galaxy.query.QueryException;

/**
 * Holds the servers in memory and reaches them through their agents.
 */
public class ServerManagerImpl implements ServerManager {
    private ServerAgent serverAgent;
    private ServerProfileManager serverProfileManager;
    private final Map<String,Server> servers = new LinkedHashMap<String,Server>();
    private final Map<String,DiscoveredServer> discoveredServers = new LinkedHashMap<String,DiscoveredServer>();

    /**
     * A new server gets an id. A discovered server saved under its id is no longer listed as
     * discovered.
     */
    public void save(Server server) {
        // Saving an existing id replaces the stored server. Any discovered entry under that id is
        // dropped so the server is not listed twice.
        if (server.getId() == null) {
            server.setId(UUID.randomUUID().toString());
        }
        servers.put(server.getId(), server);
        discoveredServers.remove(server.getId());
    }

    public Server getServer(String id, boolean loadServerSpecificData) throws NotFoundException {
        // An unknown id throws NotFoundException. Metadata is fetched from the agent only on
        // request and is stored on the same Server object that every caller shares.
        Server server = find(servers, id);
        if (loadServerSpecificData) {
            server.setMetadata(serverAgent.getMetadata(server));
        }
        return server;
    }

    public Server getServerByName(String serverName, boolean loadServerSpecificData) throws NotFoundException {
        for (Server server : servers.values()) {
            // Exact name match; the first server in insertion order wins.
            if (server.getName().equals(serverName)) {
                return getServer(server.getId(), loadServerSpecificData);
            }
        }
        throw new NotFoundException("No server named " + serverName);
    }

    public Server refreshServerMetadata(String specificServerId) throws NotFoundException {
        return getServer(specificServerId, true);
    }

    public void publishEnvironmentVariables(Server server) {
        for (ServerProfile profile : serverProfileManager.getServerProfiles()) {
            // Publishes the variables of each profile whose id equals the server's. A server with
            // no matching profile, or with a null profile id, gets nothing.
            if (profile.getId().equals(server.getServerProfileId())) {
                serverAgent.publishEnvironmentVariables(server, profile.getEnvironmentVariables());
            }
        }
    }

    /**
     * An id that no registered server holds is kept as a discovered server.
     */
    public void updateLastSeen(String serverId, String lastSeenString) {
        // A registered server takes precedence: its last-seen text is updated and no discovered
        // entry is made.
        Server server = servers.get(serverId);
        if (server != null) {
            server.setLastSeen(lastSeenString);
            return;
        }
        DiscoveredServer discovered = discoveredServers.get(serverId);
        // Created on first sight, so repeated heartbeats from one unknown id keep a single entry.
        if (discovered == null) {
            discovered = new DiscoveredServer(serverId);
            discoveredServers.put(serverId, discovered);
        }
        discovered.setLastSeen(lastSeenString);
    }

    public List<DiscoveredServer> getDiscoveredServers(int start, int limit) {
        // Copied into a list so the page is taken in discovery order.
        return page(new ArrayList<DiscoveredServer>(discoveredServers.values()), start, limit);
    }

    public DiscoveredServer getDiscoveredServer(String id) {
        return discoveredServers.get(id);
    }

    public void addServersToGroup(Collection<String> serverIds, String serverGroupId, boolean ignoreErrors) throws NotFoundException {
        changeGroup(serverIds, serverGroupId, ignoreErrors, true);
    }

    public void removeServersFromGroup(Collection<String> serverIds, String serverGroupId, boolean ignoreErrors) throws NotFoundException {
        changeGroup(serverIds, serverGroupId, ignoreErrors, false);
    }

    private void changeGroup(Collection<String> serverIds, String serverGroupId, boolean ignoreErrors, boolean add) throws NotFoundException {
        for (String id : serverIds) {
            Server server = servers.get(id);
            if (server == null) {
                // With ignoreErrors, unknown ids are skipped. Without it, the first unknown id
                // throws, and servers earlier in the collection stay changed.
                if (ignoreErrors) {
                    continue;
                }
                throw new NotFoundException("No server " + id);
            }
            // Removing first keeps the list free of duplicates. Adding a group the server already
            // holds moves that id to the end, and removing one it lacks changes nothing.
            server.getGroupIds().remove(serverGroupId);
            if (add) {
                server.getGroupIds().add(serverGroupId);
            }
        }
    }

    public List<Server> getServersForProfile(String serverProfileId) {
        List<Server> result = new ArrayList<Server>();
        for (Server server : servers.values()) {
            // Compared by calling equals on the argument, so a server with a null profile id never
            // matches; the argument itself must not be null.
            if (serverProfileId.equals(server.getServerProfileId())) {
                result.add(server);
            }
        }
        return result;
    }

    public List<Server> getServersForDeployment(DeploymentVersion deploymentVersion) throws NotFoundException {
        List<Server> result = new ArrayList<Server>();
        for (String id : deploymentVersion.getServerIds()) {
            // The first unregistered id throws NotFoundException, so a partial list is never
            // returned.
            result.add(getServer(id, false));
        }
        return result;
    }

    /**
     * Groups and servers in no group are at depth 1, "group/server" at depth 2.
     */
    public List<ServerTypeDestination> suggestServers(String pattern, int maxDepth) throws QueryException {
        // Checked before the depth, so an empty pattern throws even when maxDepth is 0.
        if (pattern == null || pattern.length() == 0) {
            throw new QueryException("Empty pattern");
        }
        // The whole pattern is quoted, then each * and ? closes the quote, inserts .* or . and
        // reopens it, so only these two act as wildcards. For example, web* matches web, web1 and
        // web-a.
        Pattern regex = Pattern.compile(("\\Q" + pattern + "\\E").replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q"));
        List<ServerTypeDestination> result = new ArrayList<ServerTypeDestination>();
        // Depth 0 lists nothing, while -1 means no depth limit.
        if (maxDepth == 0) {
            return result;
        }
        // A TreeSet lists each group once and in sorted order, however many servers hold it.
        TreeSet<String> groups = new TreeSet<String>();
        for (Server server : servers.values()) {
            groups.addAll(server.getGroupIds());
        }
        List<String> matchedGroups = new ArrayList<String>();
        for (String group : groups) {
            if (regex.matcher(group).matches()) {
                matchedGroups.add(group);
                result.add(new ServerTypeDestination(group));
            }
        }
        for (Server server : servers.values()) {
            // A grouped server is never listed by its bare name, only as a group path.
            if (server.getGroupIds().isEmpty() && regex.matcher(server.getName()).matches()) {
                result.add(new ServerTypeDestination(server.getName()));
            }
            for (String group : server.getGroupIds()) {
                String path = group + "/" + server.getName();
                // A path is offered only at depth 2 or unlimited, and never under a group that
                // already matched. With server s1 in group web, the pattern web* gives just web,
                // while *s1 gives web/s1.
                if ((maxDepth == -1 || maxDepth >= 2) && !matchedGroups.contains(group) && regex.matcher(path).matches()) {
                    result.add(new ServerTypeDestination(path));
                }
            }
        }
        return result;
    }

    /**
     * The value under the id; NotFoundException when there is none.
     */
    static <T> T find(Map<String,T> map, String id) throws NotFoundException {
        // A key mapped to null counts as missing.
        T found = map.get(id);
        if (found == null) {
            throw new NotFoundException("Not found: " + id);
        }
        return found;
    }

    /**
     * The part of the list from start, at most limit long.
     */
    static <T> List<T> page(List<T> all, int start, int limit) {
        // With 5 items, start 3 and limit 10, from is 3 and the length is min(10, 2), giving items
        // 3 and 4. A start past the end gives an empty list, and start and limit must not be
        // negative. The slice is copied, so the page does not track later changes to the full
        // list.
        int from = Math.min(start, all.size());
        return new ArrayList<T>(all.subList(from, from + Math.min(limit, all.size() - from)));
    }

    public void setServerAgent(ServerAgent serverAgent) {
        this.serverAgent = serverAgent;
    }

    public void setServerProfileManager(ServerProfileManager serverProfileManager) {
        this.serverProfileManager = serverProfileManager;
    }
}

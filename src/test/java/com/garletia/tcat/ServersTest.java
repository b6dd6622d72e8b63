/*
 * Tests the server and profile managers wired to a FolderServers rooted directly at the temporary
 * folder, so each server's files live in tmp/<name>. It covers registration, metadata read from
 * folders, environment and profile publishing, groups, discovered servers, path suggestions, and
 * profile export and import. expectNotFound is also used by DeploymentsTest for lookups that must
 * throw NotFoundException.
 */
package com.garletia.tcat;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mule.galaxy.Item;
import org.mule.galaxy.NotFoundException;
import org.mule.galaxy.ee.common.dto.ServerTypeDestination;
import org.mule.galaxy.query.QueryException;

import com.garletia.tcat.stub.FolderServers;

public class ServersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FolderServers folders;
    private ServerManagerImpl servers;
    private ServerProfileManagerImpl profiles;

    @Before
    public void wire() {
        folders = new FolderServers(tmp.getRoot());
        servers = new ServerManagerImpl();
        profiles = new ServerProfileManagerImpl();
        servers.setServerAgent(folders);
        servers.setServerProfileManager(profiles);
        profiles.setServerManager(servers);
        profiles.setServerAgent(folders);
    }

    private Server server(String name, String profileId) {
        Server server = new Server();
        server.setName(name);
        server.setServerProfileId(profileId);
        servers.save(server);
        return server;
    }

    private ServerProfile profile(String name) throws Exception {
        // The description is name plus " servers", which the import test checks after a round
        // trip.
        ServerProfile profile = new ServerProfile(null, name, name + " servers");
        profile.setEnvironmentVariables(Collections.singletonMap("JAVA_OPTS", "-Xmx512m"));
        profiles.saveServerProfile(profile, false);
        return profile;
    }

    /**
     * Turns the suggested destinations into plain paths so they can be compared as lists.
     */
    private List<String> suggest(String pattern, int maxDepth) throws Exception {
        List<String> paths = new ArrayList<String>();
        for (ServerTypeDestination destination : servers.suggestServers(pattern, maxDepth)) {
            paths.add(destination.getPath());
        }
        return paths;
    }

    @Test
    public void serversAreRegisteredGroupedAndReached() throws Exception {
        ServerProfile dev = profile("dev");
        Server one = server("one", dev.getId());
        Server two = server("two", null);
        assertSame(one, servers.getServer(one.getId(), false));
        // The webapps folder is created after the server is saved, yet the lookup below reports
        // it, so the metadata is read from the folder at lookup time.
        new File(tmp.getRoot(), "one/webapps/shop").mkdirs();
        assertEquals("shop", servers.getServerByName("one", true).getMetadata().get("webapps"));

        servers.publishEnvironmentVariables(one);
        Properties env = new Properties();
        // Publishing writes the profile's variables to environment.properties in the server's own
        // folder.
        env.load(new FileReader(new File(folders.getFolder(one), "environment.properties")));
        assertEquals("-Xmx512m", env.getProperty("JAVA_OPTS"));

        servers.addServersToGroup(Arrays.asList(one.getId(), two.getId()), "web", false);
        // Adding both servers and then removing two leaves only one in web.
        servers.removeServersFromGroup(Arrays.asList(two.getId()), "web", false);
        assertEquals(Arrays.asList("web"), one.getGroupIds());
        assertTrue(two.getGroupIds().isEmpty());
        // Only one was saved with dev's id; two has no profile.
        assertEquals(Arrays.asList(one), servers.getServersForProfile(dev.getId()));

        DeploymentVersion version = new DeploymentVersion();
        version.addServerId(two.getId());
        // Servers are resolved from the ids stored in the version.
        assertEquals(Arrays.asList(two), servers.getServersForDeployment(version));
    }

    @Test
    public void profilesAreSavedListedAndPublished() throws Exception {
        ServerProfile prod = profile("prod");
        ServerProfile dev = profile("Dev");
        Server one = server("one", prod.getId());
        // Profiles are listed sorted by name, with Dev before prod, not in the order they were
        // saved.
        assertEquals(Arrays.asList(dev, prod), profiles.getServerProfiles());
        assertSame(prod, profiles.getServerProfile(prod.getId()));

        // Saving with true writes profile.xml into the folder of one, the server that uses prod.
        profiles.saveServerProfile(prod, true, false);
        assertTrue(new File(folders.getFolder(one), "profile.xml").isFile());
        // Publishing to a given server works even when that server has no profile of its own.
        profiles.publishProfile(dev.getId(), server("two", null));
        assertTrue(new File(tmp.getRoot(), "two/profile.xml").isFile());

        profiles.deleteServerProfile(dev.getId());
        assertEquals(Arrays.asList(prod), profiles.getServerProfiles());
    }

    @Test
    public void unknownIdsAreNotFound() throws Exception {
        expectNotFound(() -> servers.getServer("x", false));
        expectNotFound(() -> servers.getServerByName("x", false));
        expectNotFound(() -> profiles.getServerProfile("x"));
    }

    /**
     * A custom interface because lookups throw checked exceptions, which Supplier does not allow.
     */
    interface Lookup {
        Object get() throws Exception;
    }

    /**
     * Passes only when NotFoundException is thrown; a normal return reaches fail(), and any other
     * exception propagates to the test.
     */
    static void expectNotFound(Lookup lookup) throws Exception {
        try {
            lookup.get();
            fail();
        } catch (NotFoundException expected) {
        }
    }

    @Test
    public void aDuplicateProfileNameIsRefusedIgnoringCase() throws Exception {
        profile("dev");
        try {
            // Names are compared ignoring case, so DEV clashes with dev and only one profile is
            // kept.
            profile("DEV");
            fail();
        } catch (DuplicateServerProfileException expected) {
        }
        assertEquals(1, profiles.getServerProfiles().size());
    }

    @Test
    public void unknownServersFailAGroupChangeUnlessErrorsAreIgnored() throws Exception {
        Server one = server("one", null);
        try {
            // With the flag false, one unknown id fails the whole call.
            servers.addServersToGroup(Arrays.asList("x"), "web", false);
            fail();
        } catch (NotFoundException expected) {
        }
        // With the flag true, the unknown x is skipped and one still joins web.
        servers.addServersToGroup(Arrays.asList("x", one.getId()), "web", true);
        assertEquals(Arrays.asList("web"), one.getGroupIds());
    }

    @Test
    public void anUnknownServerReportingInIsDiscoveredUntilSaved() throws Exception {
        Server one = server("one", null);
        servers.updateLastSeen(one.getId(), "monday");
        // A known id updates that server, while an id that matches no saved server is kept as a
        // discovered server.
        servers.updateLastSeen("agent-7", "tuesday");
        assertEquals("monday", one.getLastSeen());
        assertEquals("tuesday", servers.getDiscoveredServer("agent-7").getLastSeen());
        assertEquals(1, servers.getDiscoveredServers(0, 10).size());

        Server seven = new Server();
        seven.setId("agent-7");
        seven.setName("seven");
        servers.save(seven);
        // Saving a server under a discovered id removes it from the discovered list.
        assertNull(servers.getDiscoveredServer("agent-7"));
        assertTrue(servers.getDiscoveredServers(0, 10).isEmpty());
    }

    @Test
    public void suggestionsKeepToTheDepthAndTheMinimalSet() throws Exception {
        servers.addServersToGroup(Arrays.asList(server("web1", null).getId(), server("web2", null).getId()), "web", false);
        servers.addServersToGroup(Arrays.asList(server("db1", null).getId()), "db", false);
        server("lone", null);
        // A group whose name matches stands for its members, so web1 and web2 are not listed on
        // their own.
        assertEquals(Arrays.asList("web"), suggest("w*", -1));
        // Every group is listed plus the server that is in no group; -1 sets no depth limit.
        assertEquals(Arrays.asList("db", "web", "lone"), suggest("*", -1));
        // The slash separates group and server, and ? matches one character, so both web servers
        // are listed under their group.
        assertEquals(Arrays.asList("web/web1", "web/web2"), suggest("*/web?", -1));
        // No group name contains 1, so the matches are at the group/server level, which a depth of
        // 2 allows.
        assertEquals(Arrays.asList("web/web1", "db/db1"), suggest("*1*", 2));
        // A depth of 1 allows only one path segment, so group/server paths are excluded.
        assertTrue(suggest("*/web?", 1).isEmpty());
        try {
            // An empty pattern is rejected with QueryException.
            servers.suggestServers("", -1);
            fail();
        } catch (QueryException expected) {
        }
    }

    @Test
    public void anExportedProfileImportsUnderANewFileset() throws Exception {
        ServerProfile dev = profile("dev");
        File file = profiles.exportProfile(dev, tmp.getRoot().getPath());
        // The file is named after the profile, with .xml added, inside the given directory.
        assertEquals("dev.xml", file.getName());
        // The profile is deleted so the import below does not clash with it.
        profiles.deleteServerProfile(dev.getId());

        ServerProfile imported = profiles.importProfile(new FileInputStream(file), null);
        assertEquals("dev servers", imported.getDescription());
        assertEquals(dev.getEnvironmentVariables(), imported.getEnvironmentVariables());
        // With a null fileset, the import creates one named after the profile.
        assertEquals("dev", imported.getFileset().getName());
        assertSame(imported, profiles.getServerProfile(imported.getId()));

        Item fileset = new Item("f", "profiles", null);
        try {
            // The first import has already re-created dev, so a second import is refused even
            // under a different fileset.
            profiles.importProfile(new FileInputStream(file), fileset);
            fail();
        } catch (DuplicateServerProfileException expected) {
        }
    }
}

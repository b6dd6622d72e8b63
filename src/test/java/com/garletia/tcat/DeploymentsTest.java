package com.garletia.tcat;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mule.galaxy.DuplicateItemException;
import org.mule.galaxy.Item;
import org.mule.galaxy.NotFoundException;
import org.mule.galaxy.event.EventManager;
import org.mule.galaxy.event.GalaxyEvent;

import com.garletia.tcat.deploy.DeploymentStrategyFactory;
import com.garletia.tcat.deploy.ParallelDeploymentStrategy;
import com.garletia.tcat.deploy.RollingDeploymentStrategy;
import com.garletia.tcat.stub.FolderServers;

public class DeploymentsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Synchronized because in the parallel test, events can be added from executor threads.
     */
    private final List<GalaxyEvent> events = Collections.synchronizedList(new ArrayList<GalaxyEvent>());
    /**
     * Kept as a field so a test can replace the default strategy after wiring; the factory is
     * consulted when the action runs, not when it is wired.
     */
    private final DeploymentStrategyFactory strategies = new DeploymentStrategyFactory();
    private final ServerManagerImpl servers = new ServerManagerImpl();
    private final DeploymentServiceImpl service = new DeploymentServiceImpl();
    private Server one, two;
    private File war;

    @Before
    public void wire() throws Exception {
        // Servers live under tmp/servers, the same prefix that deployed() builds.
        FolderServers folders = new FolderServers(tmp.newFolder("servers"));
        DeploymentActionManagerImpl actions = new DeploymentActionManagerImpl();
        EventManager eventManager = new EventManager();
        // Events land in publish order, and the deploy test indexes them by position.
        eventManager.addListener(events::add);
        strategies.setDefaultDeploymentStrategy(new RollingDeploymentStrategy());
        servers.setServerAgent(folders);
        service.setServerManager(servers);
        service.setDeploymentActionManager(actions);
        actions.setDeploymentService(service);
        actions.setServerManager(servers);
        actions.setDeploymentStrategyFactory(strategies);
        actions.setDeployerFactory(folders);
        actions.setEventManager(eventManager);
        one = server("one");
        two = server("two");
        war = tmp.newFile("shop.war");
        // A real jar with one index.html entry, so the interceptor test has a file to delete from
        // the extracted folder.
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(war.toPath()))) {
            jar.putNextEntry(new ZipEntry("index.html"));
            jar.write("shop".getBytes());
        }
    }

    private Server server(String name) {
        Server server = new Server();
        server.setName(name);
        servers.save(server);
        return server;
    }

    /**
     * The version item is "v-" + name with version "1.0", and its parent "a-" + name holds the
     * archive's file name. Artifact queries match the v- id, and context paths come from the
     * archive name, not the deployment name. Storing with false throws DuplicateItemException when
     * a deployment with that name already exists.
     */
    private Deployment deployment(String name, File archive, Server... targets) throws Exception {
        Deployment deployment = new Deployment();
        deployment.setName(name);
        DeploymentVersion version = new DeploymentVersion();
        Item item = new Item("v-" + name, "1.0", new Item("a-" + name, archive.getName(), null));
        item.setFile(archive);
        version.addApplication(item);
        for (Server target : targets) {
            version.addServerId(target.getId());
        }
        deployment.addVersion(version);
        service.newDeploymentVersion(deployment, false);
        return deployment;
    }

    /**
     * Builds the expected path without touching the disk; callers check isFile, isDirectory or
     * exists.
     */
    private File deployed(Server server, String name) {
        return new File(tmp.getRoot(), "servers/" + server.getName() + "/webapps/" + name);
    }

    @Test
    public void deploymentsAreStoredFoundPagedAndDeleted() throws Exception {
        Deployment shop = deployment("shop", war, one, two);
        Deployment blog = deployment("Blog", war, one);
        assertSame(shop, service.getDeployment(shop.getId(), false));
        // ModelTest shows addServerId records no name, yet both names come back here after storing
        // and lookup, in the order the targets were added.
        assertEquals(Arrays.asList("one", "two"), service.getDeploymentByName("shop", true).getLatestVersion().getServerNames());
        // A freshly stored version starts as UNDEPLOYED.
        assertSame(DeploymentStatus.UNDEPLOYED, service.getDeploymentVersion(shop.getLatestVersion().getId()).getStatus());
        // The first argument acts as a start offset: Blog sorts before shop, so starting at 1
        // leaves only shop, while getTotal still counts both.
        assertEquals(Arrays.asList(shop), service.getDeployments(1, 5).getData());
        assertEquals(2, service.getDeployments(1, 5).getTotal());
        // Search ignores case: "LOG" matches Blog and not shop.
        assertEquals(Arrays.asList(blog), service.searchDeployments("LOG", 0, 5).getData());

        // Deleting the deployment also drops its versions, as the failed lookup below shows.
        service.deleteDeployment(shop.getId());
        assertEquals(Arrays.asList(blog), service.getDeployments(0, 5).getData());
        try {
            service.getDeploymentVersion(shop.getLatestVersion().getId());
            fail();
        } catch (NotFoundException expected) {
        }
    }

    @Test
    public void aVersionIsDeployedToEachServerThenUndeployed() throws Exception {
        DeploymentVersion version = deployment("shop", war, one, two).getLatestVersion();
        service.doAction(DeploymentAction.Action.DEPLOY, version.getId());
        assertEquals("Deploy Successful", version.getStatusText());
        assertTrue(deployed(one, "shop.war").isFile() && deployed(two, "shop.war").isFile());
        DeploymentAction deploy = service.getLatestAction(version.getId());
        assertEquals(2, deploy.getServerDeploys().size());
        // Index 1 is the second target's result; the first server has already completed by then.
        assertSame(ServerDeploy.State.COMPLETE, deploy.getServerDeploys().get(1).getState());
        // Index 0 is a pre-server event, index 3 a post-server event and index 4 the
        // post-deployment event carrying the version; rolling runs the servers one after another,
        // which keeps these positions fixed.
        assertTrue(events.get(0) instanceof PreServerDeploymentEvent && events.get(3) instanceof PostServerDeploymentEvent);
        assertSame(version, ((PostDeploymentEvent) events.get(4)).getDeploymentVersion());

        service.doAction(DeploymentAction.Action.UNDEPLOY, version.getId());
        assertEquals("Undeployed", version.getStatusText());
        // Undeploy removes the WAR from both servers' webapps folders.
        assertTrue(!deployed(one, "shop.war").exists() && !deployed(two, "shop.war").exists());
        List<DeploymentAction> actions = service.getActions(version.getDeployment().getId(), 0, 5).getData();
        // Actions are listed newest first: the undeploy, then the earlier deploy.
        assertEquals(Arrays.asList(service.getLatestAction(version.getId()), deploy), actions);
    }

    @Test
    public void unknownIdsAndDuplicateNamesAreRefused() throws Exception {
        deployment("shop", war, one);
        try {
            // A repeated name is refused even when it targets a different server.
            deployment("shop", war, two);
            fail();
        } catch (DuplicateItemException expected) {
        }
        ServersTest.expectNotFound(() -> service.getDeployment("x", false));
        ServersTest.expectNotFound(() -> service.getDeploymentByName("x", false));
        ServersTest.expectNotFound(() -> service.getDeploymentVersion("x"));
        ServersTest.expectNotFound(() -> service.getDeploymentAction("x"));
        // Unlike the lookups above, an unknown id here gives null instead of throwing.
        assertNull(service.getLatestAction("x"));
    }

    @Test
    public void aFailingServerFailsTheVersionWithItsError() throws Exception {
        // The archive is never created, so the server's deploy fails.
        DeploymentVersion version = deployment("shop", new File(tmp.getRoot(), "missing.war"), one).getLatestVersion();
        service.doAction(DeploymentAction.Action.DEPLOY, version.getId());
        ServerDeploy result = service.getLatestAction(version.getId()).getServerDeploys().get(0);
        assertSame(ServerDeploy.State.FAILED, result.getState());
        // The stored error names the missing file.
        assertTrue(result.getDeployErrors().iterator().next().getMessage().contains("missing.war"));
        assertEquals("Deploy Failed", version.getStatusText());
    }

    @Test
    public void anInterceptorAnsweringTrueDeploysTheExtractedFolder() throws Exception {
        // The interceptor deletes index.html from the folder it is given and returns the result of
        // the delete, true here. Answering true makes the service deploy the extracted folder
        // instead of the archive, which leaves an empty shop directory.
        service.addDeploymentInterceptor((version, server, app, folder) -> new File(folder, "index.html").delete());
        DeploymentVersion version = deployment("shop", war, one).getLatestVersion();
        // A version that was never deployed can still be redeployed, and it reports success.
        service.doAction(DeploymentAction.Action.REDEPLOY, version.getId());
        assertEquals("Redeploy Successful", version.getStatusText());
        assertTrue(deployed(one, "shop").isDirectory());
        assertEquals(0, deployed(one, "shop").list().length);
    }

    @Test
    public void theParallelStrategyEndsTheVersionWhenTheLastServerIsDone() throws Exception {
        ExecutorService executor = Executors.newFixedThreadPool(2);
        // This is set after wire(), and it still applies because the factory is consulted when the
        // action runs.
        strategies.setDefaultDeploymentStrategy(new ParallelDeploymentStrategy(executor));
        DeploymentVersion version = deployment("shop", war, one, two).getLatestVersion();
        // The parallel strategy only hands the deployers to the pool, so shutdown and
        // awaitTermination wait for both before the status, which is set when the last server
        // finishes, is checked.
        service.doAction(DeploymentAction.Action.DEPLOY, version.getId());
        executor.shutdown();
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
        assertEquals("Deploy Successful", version.getStatusText());
        assertTrue(deployed(one, "shop.war").isFile() && deployed(two, "shop.war").isFile());
    }

    @Test
    public void deploymentsAreQueriedOnTheirLatestVersion() throws Exception {
        // Because server two is in group web, the deployment that targets two is also found
        // through the group query.
        servers.addServersToGroup(Arrays.asList(two.getId()), "web", false);
        Deployment shop = deployment("shop", war, one);
        // tmp.newFile creates an empty blog.war; only its name matters here, giving the context
        // /blog.
        Deployment other = deployment("other", tmp.newFile("blog.war"), two);
        // A null version matches any version; "1.0" is the item version the helper sets, so "2.0"
        // matches nothing.
        assertEquals(Arrays.asList(shop), service.getDeploymentsByContext("/shop", null));
        assertEquals(Arrays.asList(shop), service.getDeploymentsByContext("/shop", "1.0"));
        assertTrue(service.getDeploymentsByContext("/shop", "2.0").isEmpty());
        assertEquals(Arrays.asList(other), service.getDeploymentsForServer(two.getId()));
        assertEquals(Arrays.asList(other), service.getDeploymentsForServerGroup("web"));
        // The artifact query matches the version item id "v-shop", not the deployment name.
        assertEquals(Arrays.asList(shop), service.getDeploymentsForArtifact("v-shop"));
    }

    @Test
    public void aRestoredVersionFollowsTheLatestAndIsRedeployed() throws Exception {
        DeploymentVersion first = deployment("shop", war, one).getLatestVersion();
        // Restore stores a new version with the old one's servers, makes it the latest and
        // redeploys it, as the asserts below show.
        String restoredId = service.restore(first.getId());
        DeploymentVersion restored = service.getDeploymentVersion(restoredId);
        assertSame(restored, first.getDeployment().getLatestVersion());
        assertEquals(first.getServerIds(), restored.getServerIds());
        assertEquals("Redeploy Successful", restored.getStatusText());
        assertSame(first, service.getPreviousDeployment(restored));
        // The first version has no earlier one, so the answer is null.
        assertNull(service.getPreviousDeployment(first));
    }
}

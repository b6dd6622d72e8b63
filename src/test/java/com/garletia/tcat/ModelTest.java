/*
 * Checks the plain model classes with no managers wired: alert type lookup, the permission list,
 * context paths derived from artifact names, a version's application and server lists and its
 * status text, server profiles built from definitions, and duplicate deploy errors. app() builds
 * an Application over an item whose parent carries the artifact name, the same shape the
 * deployment tests use.
 */
package com.garletia.tcat;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.mule.galaxy.Item;

public class ModelTest {

    /**
     * The child item (v1, version 1.0) is what hasApplication matches; the parent a1 only supplies
     * the file name.
     */
    static Application app(String artifactName) {
        return new Application(new Item("v1", "1.0", new Item("a1", artifactName, null)));
    }

    @Test
    public void alertTypesHoldConsoleAndWebappTypes() {
        // A raw type name can resolve to a constant with a different name: WEBAPP_REQUEST_COUNT
        // gives WEBAPP_AVERAGE_REQUESTS.
        assertSame(AlertDefinitionTypes.WEBAPP_AVERAGE_REQUESTS, AlertDefinitionTypes.getType("WEBAPP_REQUEST_COUNT"));
        assertEquals("Server Up", AlertDefinitionTypes.getType("SERVER_UP").getName());
        // An unknown name gives null, not an exception.
        assertNull(AlertDefinitionTypes.getType("NOPE"));
        assertEquals(9, AlertDefinitionTypes.getTypes().size());
    }

    @Test
    public void permissionsListAllSixInOrder() {
        assertEquals(Arrays.asList("SERVER_SESSION_VIEW", "SERVER_SESSION_EXPIRE", "SERVER_WEBAPP_START",
                "SERVER_WEBAPP_STOP", "SERVER_WEBAPP_RELOAD", "MANAGE_SERVER_PROFILES"), TcatPermissions.ALL);
    }

    @Test
    public void contextPathComesFromTheArtifactName() {
        // The .war suffix is removed and a slash is added in front; ROOT.war maps to /, a.b.war
        // keeps its inner dot as /a.b, and a bare .war also gives /.
        assertEquals("/shop", app("shop.war").getContextPath());
        assertEquals("/", app("ROOT.war").getContextPath());
        assertEquals("/a.b", app("a.b.war").getContextPath());
        assertEquals("/", app(".war").getContextPath());
        // With no item, the context path given directly is returned.
        assertEquals("/store", new Application(null, "/store").getContextPath());
    }

    @Test
    public void deploymentVersionHoldsApplicationsAndServers() {
        DeploymentVersion v = new DeploymentVersion();
        v.addApplication(app("shop.war"));
        v.addServer("s1", "one");
        v.addServerId("s2");
        // Both methods add ids in call order, but only addServer records a name, so the name list
        // has one entry against two ids.
        assertEquals(Arrays.asList("s1", "s2"), v.getServerIds());
        assertEquals(Collections.singletonList("one"), v.getServerNames());
        assertTrue(v.hasApplication("v1"));
        // Matching uses the version item's id, so the parent artifact id a1 does not count.
        assertFalse(v.hasApplication("a1"));
        assertTrue(v.hasContextPath("/shop"));
        assertFalse(v.hasContextPath("/blog"));

        v.setStatus(DeploymentStatus.UNDEPLOYED);
        assertEquals("Undeployed", v.getStatusText());
        DeploymentAction action = new DeploymentAction();
        // The action is changed after it is attached and the text follows each change, so the text
        // is worked out from the current action and status whenever it is asked for.
        v.setLastAction(action);
        action.setAction(DeploymentAction.Action.DEPLOY);
        v.setStatus(DeploymentStatus.IN_PROGRESS);
        assertEquals("Deploy In Progress", v.getStatusText());
        action.setAction(DeploymentAction.Action.UNDEPLOY);
        v.setStatus(DeploymentStatus.SUCCESSFUL);
        // A successful UNDEPLOY reads Undeployed, the same text as a version with no action and
        // status UNDEPLOYED.
        assertEquals("Undeployed", v.getStatusText());
    }

    @Test
    public void serverProfilesComeFromDefinitionsAndSortByName() {
        ServerProfileDefinition def = new ServerProfileDefinition();
        def.setName("dev");
        def.setDescription("development");
        def.setEnvironmentVariables(Collections.singletonMap("JAVA_OPTS", "-Xmx1g"));
        // Name, description and environment variables survive the round trip from definition to
        // profile and back.
        ServerProfileDefinition back = new ServerProfile(def).getServerProfileDefinition();
        assertEquals("dev", back.getName());
        assertEquals("development", back.getDescription());
        assertEquals(def.getEnvironmentVariables(), back.getEnvironmentVariables());

        List<ServerProfile> profiles = Arrays.asList(new ServerProfile("1", "prod"), new ServerProfile("2", "Dev"));
        Collections.sort(profiles);
        // Sorted by name, Dev comes before prod.
        assertEquals("Dev", profiles.get(0).getName());
    }

    @Test
    public void equalDeployErrorsAreStoredOnce() {
        ServerDeploy deploy = new ServerDeploy();
        deploy.addDeployError(new DeployError("disk full"));
        deploy.addDeployError(new DeployError("disk full"));
        deploy.addDeployError(new DeployError("timeout"));
        // Errors with the same message count as one, so three additions leave two.
        assertEquals(2, deploy.getDeployErrors().size());
    }
}

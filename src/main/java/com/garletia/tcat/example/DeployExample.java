/*
 * Wires the server, profile, deployment and action managers around one FolderServers object,
 * registers the named servers under one profile, puts the WAR files into a single deployment
 * version and runs a deploy action on it, then prints each server's result. The managers reference
 * each other, and all the setters run before the first save or action. FolderServers is both the
 * server agent and the deployer factory, so the folder listings printed at the end show what the
 * deploy wrote. Arguments are read by position: the root folder, the comma-separated names, then
 * the WAR paths.
 */
package com.garletia.tcat.example;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.TreeSet;
import java.util.UUID;

import org.mule.galaxy.Item;
import org.mule.galaxy.event.EventManager;

import com.garletia.tcat.DeployError;
import com.garletia.tcat.Deployment;
import com.garletia.tcat.DeploymentAction;
import com.garletia.tcat.DeploymentActionManagerImpl;
import com.garletia.tcat.DeploymentServiceImpl;
import com.garletia.tcat.DeploymentVersion;
import com.garletia.tcat.Server;
import com.garletia.tcat.ServerDeploy;
import com.garletia.tcat.ServerManagerImpl;
import com.garletia.tcat.ServerProfile;
import com.garletia.tcat.ServerProfileManagerImpl;
import com.garletia.tcat.deploy.DeploymentStrategyFactory;
import com.garletia.tcat.deploy.RollingDeploymentStrategy;
import com.garletia.tcat.stub.FolderServers;

/**
 * Deploys WAR files to servers kept as folders (the FolderServers stand-in).
 * Arguments: the servers' folder, the server names joined by commas, then the WAR files.
 */
public class DeployExample {
    public static void main(String[] args) throws Exception {
        // Each server's folder is resolved under args[0]; with no arguments this line throws
        // ArrayIndexOutOfBoundsException before anything is wired.
        FolderServers folders = new FolderServers(new File(args[0]));
        ServerManagerImpl servers = new ServerManagerImpl();
        ServerProfileManagerImpl profiles = new ServerProfileManagerImpl();
        DeploymentServiceImpl deployments = new DeploymentServiceImpl();
        DeploymentActionManagerImpl actions = new DeploymentActionManagerImpl();
        DeploymentStrategyFactory strategies = new DeploymentStrategyFactory();
        // Every version deployed through this factory gets the rolling strategy, which runs the
        // server deployers one after another in list order, as DeploymentStrategyTest checks.
        strategies.setDefaultDeploymentStrategy(new RollingDeploymentStrategy());
        // The links run both ways, servers to profiles and back, deployments to actions and back,
        // and each one must be set before the first call that uses it.
        servers.setServerAgent(folders);
        servers.setServerProfileManager(profiles);
        profiles.setServerAgent(folders);
        profiles.setServerManager(servers);
        deployments.setServerManager(servers);
        deployments.setDeploymentActionManager(actions);
        actions.setDeploymentService(deployments);
        actions.setServerManager(servers);
        actions.setDeploymentStrategyFactory(strategies);
        // Because the same object is the deployer factory, deploy actions write into the same
        // folders the agent reads metadata from.
        actions.setDeployerFactory(folders);
        actions.setEventManager(new EventManager());

        ServerProfile profile = new ServerProfile(null, "example", "Servers of the example");
        // These variables are what publishEnvironmentVariables writes for each server; ServersTest
        // reads such a value back from environment.properties in the server's folder.
        profile.setEnvironmentVariables(Collections.singletonMap("CATALINA_OPTS", "-Xmx512m"));
        profiles.saveServerProfile(profile, false);
        DeploymentVersion version = new DeploymentVersion();
        // String.split keeps empty names between adjacent commas but drops trailing ones, so
        // "a,,b" gives three names, one of them empty, while "a,b," gives two.
        for (String name : args[1].split(",")) {
            Server server = new Server();
            server.setName(name);
            server.setServerProfileId(profile.getId());
            servers.save(server);
            servers.publishEnvironmentVariables(server);
            // The id is read after save and recorded together with the name, so the version lists
            // names as well as ids.
            version.addServer(server.getId(), name);
        }
        // Runs after the loop, so every server saved with this profile id already exists when the
        // profile is published.
        profiles.publishProfile(profile.getId());
        // subList(2, args.length) is empty when exactly two arguments are given, which leaves a
        // version with no applications.
        for (String path : Arrays.asList(args).subList(2, args.length)) {
            File war = new File(path);
            // Each WAR becomes a version item with version "1" whose parent item carries the file
            // name; the context path comes from that name, so shop.war gives /shop. Random ids
            // keep two files with the same name apart.
            Item item = new Item(UUID.randomUUID().toString(), "1", new Item(UUID.randomUUID().toString(), war.getName(), null));
            item.setFile(war);
            version.addApplication(item);
        }
        Deployment deployment = new Deployment();
        deployment.setName("example");
        deployment.addVersion(version);
        // The returned id is what doAction and getLatestAction use to address this version.
        String versionId = deployments.newDeploymentVersion(deployment, false);
        // DeploymentsTest reads the status text right after this call under the rolling strategy,
        // so the result is already set when it returns.
        deployments.doAction(DeploymentAction.Action.DEPLOY, versionId);

        System.out.println("Deployment: " + version.getStatusText());
        // The latest action is the deploy just run, with one ServerDeploy per target server.
        for (ServerDeploy result : deployments.getLatestAction(versionId).getServerDeploys()) {
            // The server is re-read from its folder, so the webapps entry printed below reflects
            // the files the deploy just wrote.
            Server server = servers.refreshServerMetadata(result.getServerId());
            System.out.println(server.getName() + ": " + result.getState());
            // Errors print only when the list is present; a server whose WAR is missing carries an
            // error naming that file.
            if (result.getDeployErrors() != null) {
                for (DeployError error : result.getDeployErrors()) {
                    System.out.println("  error: " + error.getMessage());
                }
            }
            // Copying the listing into a TreeSet prints the entries in sorted order, whatever
            // order list() returns them in.
            System.out.println("  " + folders.getFolder(server) + ": " + new TreeSet<String>(Arrays.asList(folders.getFolder(server).list())));
            // ServersTest shows this value as "shop" for a server whose webapps folder holds a
            // single shop entry.
            System.out.println("  webapps: " + server.getMetadata().get("webapps"));
        }
    }
}

// Stand-in for the managed Tomcat servers and their agents, which are not part of this project:
// each server is a folder named after it under one root folder.
package com.garletia.tcat.stub;

import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;

import org.codehaus.cargo.container.deployable.Deployable;
import org.codehaus.cargo.container.deployable.WAR;
import org.codehaus.cargo.container.deployer.DeployableMonitor;
import org.codehaus.cargo.container.deployer.Deployer;
import org.codehaus.cargo.container.deployer.DeployerType;
import org.codehaus.cargo.util.DefaultFileHandler;
import org.codehaus.cargo.util.FileHandler;
import org.codehaus.cargo.util.log.LoggedObject;

import com.garletia.tcat.DeployerFactory;
import com.garletia.tcat.DeploymentVersion;
import com.garletia.tcat.Server;
import com.garletia.tcat.ServerAgent;
import com.garletia.tcat.ServerProfileDefinition;

/**
 * A server's folder holds its deployed applications under webapps/, the published environment
 * variables in environment.properties and the published profile in profile.xml. Its deployer copies a
 * WAR file to webapps/&lt;context&gt;.war and an expanded WAR folder to webapps/&lt;context&gt;, with
 * ROOT for the context "/".
 */
public class FolderServers implements DeployerFactory, ServerAgent {
    private final File root;

    public FolderServers(File root) {
        this.root = root;
    }

    public File getFolder(Server server) {
        return new File(root, server.getName());
    }

    /**
     * Reports the names under webapps/, sorted and joined by commas, as "webapps".
     */
    public Map<String,String> getMetadata(Server server) {
        String[] apps = new File(getFolder(server), "webapps").list();
        apps = apps == null ? new String[0] : apps;
        Arrays.sort(apps);
        return Collections.singletonMap("webapps", String.join(",", apps));
    }

    public void publishEnvironmentVariables(Server server, Map<String,String> variables) {
        Properties properties = new Properties();
        if (variables != null) {
            properties.putAll(variables);
        }
        try (OutputStream out = open(server, "environment.properties")) {
            properties.store(out, "Environment variables of " + server.getName());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The folder holds no configuration files, so deserialize changes nothing here.
     */
    public void publishProfile(Server server, ServerProfileDefinition profile, boolean deserialize) {
        try (XMLEncoder encoder = new XMLEncoder(open(server, "profile.xml"))) {
            encoder.writeObject(profile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Deployer getDeployer(DeploymentVersion version, Server server) {
        return new FolderDeployer(new File(getFolder(server), "webapps"));
    }

    private static class FolderDeployer extends LoggedObject implements Deployer {
        private final File webapps;
        private final FileHandler files = new DefaultFileHandler();

        FolderDeployer(File webapps) {
            this.webapps = webapps;
        }

        private String target(Deployable deployable) {
            return new File(webapps, ((WAR) deployable).getBaseFilename()).getPath();
        }

        public void deploy(Deployable deployable) {
            String target = target(deployable);
            if (deployable.isExpanded()) {
                files.copyDirectory(deployable.getFile(), target);
            } else {
                files.copyFile(deployable.getFile(), target + ".war", true);
            }
        }

        public void undeploy(Deployable deployable) {
            String target = target(deployable);
            files.delete(target);
            files.delete(target + ".war");
        }

        public void redeploy(Deployable deployable) {
            undeploy(deployable);
            deploy(deployable);
        }

        /**
         * The monitor is ignored in this stub, so the call returns as soon as the files are
         * copied, unlike a Cargo deployer, which waits until the monitor reports the deployable as
         * deployed.
         */
        public void deploy(Deployable deployable, DeployableMonitor monitor) {
            deploy(deployable);
        }

        /**
         * The monitor is ignored here too, so the call returns once the files are deleted, unlike
         * a Cargo deployer, which waits until the monitor reports the deployable as gone.
         */
        public void undeploy(Deployable deployable, DeployableMonitor monitor) {
            undeploy(deployable);
        }

        public void redeploy(Deployable deployable, DeployableMonitor monitor) {
            redeploy(deployable);
        }

        public void start(Deployable deployable) {
            throw new UnsupportedOperationException("A folder runs no applications");
        }

        public void start(Deployable deployable, DeployableMonitor monitor) {
            start(deployable);
        }

        public void stop(Deployable deployable) {
            throw new UnsupportedOperationException("A folder runs no applications");
        }

        public void stop(Deployable deployable, DeployableMonitor monitor) {
            stop(deployable);
        }

        public DeployerType getType() {
            return DeployerType.INSTALLED;
        }
    }

    private OutputStream open(Server server, String name) throws IOException {
        File folder = getFolder(server);
        folder.mkdirs();
        return new FileOutputStream(new File(folder, name));
    }
}

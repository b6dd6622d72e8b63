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

import com.garletia.tcat.Server;
import com.garletia.tcat.ServerAgent;
import com.garletia.tcat.ServerProfileDefinition;

/**
 * A server's folder holds its deployed applications under webapps/, the published environment
 * variables in environment.properties and the published profile in profile.xml.
 */
public class FolderServers implements ServerAgent {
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

    private OutputStream open(Server server, String name) throws IOException {
        File folder = getFolder(server);
        folder.mkdirs();
        return new FileOutputStream(new File(folder, name));
    }
}

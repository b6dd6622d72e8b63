/*
 * Keeps server profiles in an insertion-ordered map keyed by generated UUIDs and guards their
 * names against case-insensitive duplicates. It sends a profile's definition through the
 * ServerAgent either to every server whose profile id matches or to one given server. Profiles
 * move out and in as XML through the java.beans encoder and decoder, and an imported profile is
 * stored like any other save but not published.
 */
package com.garletia.tcat;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.mule.galaxy.DuplicateItemException;
import org.mule.galaxy.Item;
import org.mule.galaxy.NotFoundException;
import org.mule.galaxy.RegistryException;
import org.mule.galaxy.security.AccessException;

/**
 * Holds the server profiles in memory and publishes them through the servers' agents.
 */
public class ServerProfileManagerImpl implements ServerProfileManager {
    private ServerManager serverManager;
    private ServerAgent serverAgent;
    private final Map<String,ServerProfile> profiles = new LinkedHashMap<String,ServerProfile>();

    public List<ServerProfile> getServerProfiles() {
        List<ServerProfile> result = new ArrayList<ServerProfile>(profiles.values());
        // Sorted by ServerProfile's own ordering on a copy, so the stored map keeps its insertion
        // order.
        Collections.sort(result);
        return result;
    }

    public void saveServerProfile(ServerProfile profile, boolean deserialize) throws DuplicateItemException, RegistryException, NotFoundException, AccessException {
        // The boolean here is deserialize. force is false, so the profile is stored but not
        // published.
        saveServerProfile(profile, false, deserialize);
    }

    /**
     * With force, the profile is published to its servers at once.
     */
    public void saveServerProfile(ServerProfile profile, boolean force, boolean deserialize) throws DuplicateItemException, RegistryException, NotFoundException, AccessException {
        for (ServerProfile other : profiles.values()) {
            // Names clash ignoring case, and the check runs before anything is stored. A new
            // profile's id is null, so any existing profile with that name clashes, while resaving
            // a profile skips itself.
            if (!other.getId().equals(profile.getId()) && other.getName().equalsIgnoreCase(profile.getName())) {
                throw new DuplicateServerProfileException(profile.getName());
            }
        }
        if (profile.getId() == null) {
            profile.setId(UUID.randomUUID().toString());
        }
        profiles.put(profile.getId(), profile);
        // Publishing comes after storing, so a publishing failure leaves the profile saved.
        if (force) {
            publishProfile(profile, deserialize);
        }
    }

    public void deleteServerProfile(String id) {
        // An unknown id is ignored.
        profiles.remove(id);
    }

    public ServerProfile getServerProfile(String id) throws NotFoundException {
        return ServerManagerImpl.find(profiles, id);
    }

    public void publishProfile(String id) throws NotFoundException, RegistryException, AccessException {
        // Publishes with deserialize set to false.
        publishProfile(getServerProfile(id), false);
    }

    public void publishProfile(ServerProfile profile, boolean deserialize) throws NotFoundException, RegistryException, AccessException {
        // Each server whose profile id equals this profile's gets the definition; if there are
        // none, nothing is sent.
        for (Server server : serverManager.getServersForProfile(profile.getId())) {
            serverAgent.publishProfile(server, profile.getServerProfileDefinition(), deserialize);
        }
    }

    public void publishProfile(String id, Server server) throws NotFoundException {
        publishProfile(id, server, false);
    }

    public void publishProfile(String id, Server server, boolean deserialize) throws NotFoundException {
        serverAgent.publishProfile(server, getServerProfile(id).getServerProfileDefinition(), deserialize);
    }

    public File exportProfile(ServerProfile profile, String targetDir) throws IOException {
        // Named after the profile, so an existing file of that name in targetDir is overwritten.
        File file = new File(targetDir, profile.getName() + ".xml");
        // Closing the encoder writes out the document and closes the file stream, even when
        // writing throws.
        try (XMLEncoder encoder = new XMLEncoder(new FileOutputStream(file))) {
            encoder.writeObject(profile.getServerProfileDefinition());
        }
        return file;
    }

    public ServerProfile importProfile(InputStream sourceStream, Item parent) throws DuplicateItemException, RegistryException, NotFoundException, AccessException {
        ServerProfile profile;
        try (XMLDecoder decoder = new XMLDecoder(sourceStream)) {
            // Only the first object is read; a stream holding another type fails the cast with
            // ClassCastException.
            profile = new ServerProfile((ServerProfileDefinition) decoder.readObject());
        }
        // Without a parent, a fresh Item with a random id and the profile's name becomes its
        // fileset.
        profile.setFileset(parent != null ? parent : new Item(UUID.randomUUID().toString(), profile.getName(), null));
        // Saved with force false, so an import is never published. A name already in use throws
        // after the fileset is set, and nothing is stored.
        saveServerProfile(profile, false);
        return profile;
    }

    public void setServerManager(ServerManager serverManager) {
        this.serverManager = serverManager;
    }

    public void setServerAgent(ServerAgent serverAgent) {
        this.serverAgent = serverAgent;
    }
}

package com.garletia.tcat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.mule.galaxy.DuplicateItemException;
import org.mule.galaxy.Item;
import org.mule.galaxy.NotFoundException;
import org.mule.galaxy.PropertyException;
import org.mule.galaxy.RegistryException;
import org.mule.galaxy.policy.PolicyException;
import org.mule.galaxy.security.AccessException;

/**
 * Server Profiles grant customization at the server level
 */
public interface ServerProfileManager {

    /**
     * Declares no checked exceptions, unlike the other lookups.
     */
    public List<ServerProfile> getServerProfiles();

    /**
     * Save the profile.
     * 
     * @param profile
     * @param deserialize - Deserialize configs.  (white-space preserved on incoming changes)
     * @throws RegistryException
     * @throws DuplicateItemException
     * @throws NotFoundException
     * @throws AccessException
     */
    void saveServerProfile(ServerProfile profile, boolean deserialize) throws DuplicateItemException, RegistryException, NotFoundException, AccessException;
    /**
     * Variant with an extra force flag. The two-argument form omits it.
     */
    void saveServerProfile(ServerProfile profile, boolean force, boolean deserialize) throws DuplicateItemException, RegistryException, NotFoundException, AccessException;
    
    /**
     * Takes only the id and declares no checked exceptions.
     */
    void deleteServerProfile(String id);
    
    /**
     * Publish the server profile confs to all the servers.
     * 
     * @param id
     * @throws NotFoundException 
     * @throws RegistryException 
     * @throws AccessException 
     */
    void publishProfile(String id) throws NotFoundException, RegistryException, AccessException;
    /**
     * Publishes to a single server. Unlike publishProfile(id), it declares no AccessException.
     */
    void publishProfile(String id, Server server) throws NotFoundException, RegistryException;
    /**
     * Same as the two-argument form, with an explicit deserialize flag.
     */
    void publishProfile(String id, Server server, boolean deserialize) throws NotFoundException, RegistryException;

    /**
     * @throws NotFoundException 
     */
    ServerProfile getServerProfile(String id) throws NotFoundException;
    
    /**
     * Takes the profile object instead of an id, with the same deserialize flag as
     * saveServerProfile.
     */
    void publishProfile(ServerProfile profile, boolean deserialize) throws NotFoundException, RegistryException, AccessException;

    /**
     * Write the specified profile to disk.
     * @param profile The profile to be exported.
     * @param targetDir The directory to export to.
     * @return The created file.
     * @throws IOException 
     * @throws RegistryException 
     */
    File exportProfile(ServerProfile profile, String targetDir) throws IOException, RegistryException;

    /**
     * Read the specified profile in disk.
     * @param sourceStream The profile to be imported.
     * 
     * @param parent The parent fileset for the profile. If null, creates a new fileset.
     * @throws AccessException 
     * @throws RegistryException 
     * @throws DuplicateItemException 
     * @throws NotFoundException 
     * @throws PolicyException 
     */
    ServerProfile importProfile(InputStream sourceStream, Item parent) 
        throws IOException, AccessException, RegistryException, DuplicateItemException, PropertyException, NotFoundException, PolicyException;

}

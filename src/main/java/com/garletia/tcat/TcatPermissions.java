/*
 * Defines the permission name strings for server sessions, webapp control and profile management,
 * and gathers all six into the ALL list.
 */
package com.garletia.tcat;

import java.util.ArrayList;
import java.util.List;

public class TcatPermissions {
    public static final String SERVER_SESSION_VIEW = "SERVER_SESSION_VIEW"; 
    public static final String SERVER_SESSION_EXPIRE = "SERVER_SESSION_EXPIRE";
    public static final String SERVER_WEBAPP_START = "SERVER_WEBAPP_START"; 
    public static final String SERVER_WEBAPP_STOP = "SERVER_WEBAPP_STOP"; 
    public static final String SERVER_WEBAPP_RELOAD = "SERVER_WEBAPP_RELOAD"; 
    public static final String MANAGE_SERVER_PROFILES = "MANAGE_SERVER_PROFILES"; 
    /**
     * Filled by the static block below; a new permission constant appears in ALL only if it is
     * also added there.
     */
    public static final List<String> ALL = new ArrayList<String>();

    static {
        ALL.add(SERVER_SESSION_VIEW);            
        ALL.add(SERVER_SESSION_EXPIRE);        
        ALL.add(SERVER_WEBAPP_START);             
        ALL.add(SERVER_WEBAPP_STOP);             
        ALL.add(SERVER_WEBAPP_RELOAD);         
        ALL.add(MANAGE_SERVER_PROFILES);
    }

    
}

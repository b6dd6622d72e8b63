/*
 * Hook contract taking a version, server, application and extracted archive directory, returning a
 * boolean.
 */
package com.garletia.tcat;

import java.io.File;

public interface DeploymentInterceptor {
    
    boolean intercept(DeploymentVersion deploy, Server server, Application app, File extractedEarLocation);

}

/*
 * Contract for producing a Cargo Deployer for a given version and server.
 */
package com.garletia.tcat;

import org.codehaus.cargo.container.deployer.Deployer;

public interface DeployerFactory {

    Deployer getDeployer(DeploymentVersion version, Server server);

}

/*
 * Records the outcome of one deployment action on one server: a processing state, the server
 * referenced by id, the action itself and the errors collected along the way.
 */
package com.garletia.tcat;

import java.util.HashSet;
import java.util.Set;

import org.mule.galaxy.Identifiable;
import org.mule.galaxy.mapping.OneToMany;

/**
 * This coordinates the deployment of a DeploymentVersion to the server.
 */
public class ServerDeploy implements Identifiable {
    public enum State {
        IN_PROCESS, FAILED, COMPLETE
    }

    private String id;
    private State state;
    /**
     * Holds the server's id, which is read and written through getServerId and setServerId.
     */
    private String server; // references a server
    private DeploymentAction action;
    private Set<DeployError> deployErrors;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public String getServerId() {
        return server;
    }

    public void setServerId(String server) {
        this.server = server;
    }

    public DeploymentAction getAction() {
        return action;
    }

    public void setAction(DeploymentAction action) {
        this.action = action;
    }

    @OneToMany
    public Set<DeployError> getDeployErrors() {
        return deployErrors;
    }

    public void setDeployErrors(Set<DeployError> deployErrors) {
        this.deployErrors = deployErrors;
    }

    /**
     * Creates the set on the first error; an error equal to one already held is not added twice.
     */
    public void addDeployError(DeployError error) {
        if (deployErrors==null) {
            deployErrors = new HashSet<DeployError>();
        }
        deployErrors.add(error);
    }
}

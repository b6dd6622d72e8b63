/*
 * Mutable record of one action on a deployment version: its kind, the version, when it was made
 * and one ServerDeploy per target server. DeploymentServiceImpl fills in the id, kind, version and
 * date and stores the record. DeploymentActionManagerImpl then adds the server entries and reads
 * their states to end the version.
 */
package com.garletia.tcat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One deploy, redeploy or undeploy of a deployment version, with the result on each server.
 */
public class DeploymentAction {
    public enum Action {
        DEPLOY, REDEPLOY, UNDEPLOY
    }

    private String id;
    private Action action;
    private DeploymentVersion deploymentVersion;
    private Date date;
    /**
     * Returned itself, not a copy; entries are added to it in place, one per server of the
     * version.
     */
    private List<ServerDeploy> serverDeploys = new ArrayList<ServerDeploy>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public DeploymentVersion getDeploymentVersion() {
        return deploymentVersion;
    }

    public void setDeploymentVersion(DeploymentVersion deploymentVersion) {
        this.deploymentVersion = deploymentVersion;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public List<ServerDeploy> getServerDeploys() {
        return serverDeploys;
    }
}

/*
 * Holds one version of a deployment: its applications, target server ids and names, date, status
 * and most recent action. Collections start null, and the add methods create them on first use.
 * getStatusText combines the last action with the status for display, and the has methods search
 * the application list by item id or by context path.
 */
package com.garletia.tcat;

import com.extjs.gxt.ui.client.data.BeanModelTag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.mule.galaxy.Item;

/**
 * Represents the set of applications to be deployed to a set of servers.
 */
public class DeploymentVersion implements Serializable, BeanModelTag {
    private Deployment deployment;
    private String id;
    private Date date;
    private DeploymentStatus status;
    private DeploymentAction lastAction;
    /**
     * May be null until addApplication or setApplications is called; hasContextPath assumes it is
     * not.
     */
    private List<Application> applications;
    /**
     * serverIds and serverNames stay index-aligned only through addServer; addServerId appends
     * just the id.
     */
    private List<String> serverIds;
    private List<String> serverNames;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Deployment getDeployment() {
        return deployment;
    }

    public void setDeployment(Deployment deployment) {
        this.deployment = deployment;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public DeploymentStatus getStatus() {
        return status;
    }

    public void setStatus(DeploymentStatus status) {
        this.status = status;
    }

    public DeploymentAction getLastAction() {
        return lastAction;
    }

    public void setLastAction(DeploymentAction action) {
        this.lastAction = action;
    }

    public List<Application> getApplications() {
        return applications;
    }

    public void setApplications(List<Application> artifacts) {
        this.applications = artifacts;
    }

    public List<String> getServerIds() {
        return serverIds;
    }

    public void setServerIds(List<String> serverIds) {
        this.serverIds = serverIds;
    }

    public List<String> getServerNames() {
        return serverNames;
    }

    public void setServerNames(List<String> serverNames) {
        this.serverNames = serverNames;
    }

    /**
     * Builds text from the last action: DEPLOY with FAILED gives Deploy Failed, and REDEPLOY
     * prefixes Redeploy. With no action the bare status is returned, which requires a non-null
     * status. Any other action reads as an undeploy, and SUCCESSFUL there becomes Undeployed
     * rather than Undeploy Successful.
     */
    public String getStatusText() {
        DeploymentAction.Action action = lastAction != null ? lastAction.getAction() : null;
        if (DeploymentAction.Action.DEPLOY.equals(action)) {
            return "Deploy " + getStatus();
        } else if (DeploymentAction.Action.REDEPLOY.equals(action)) {
            return "Redeploy " + getStatus();
        } else if (action == null) {
            return getStatus().toString();
        } else {
            if(DeploymentStatus.SUCCESSFUL.equals(getStatus())){
                return DeploymentStatus.UNDEPLOYED.toString();
            }
            return "Undeploy " + getStatus();
        }
    }

    /**
     * Creates and stores the list on the first call, so later calls append to the same instance.
     */
    public void addApplication(Application app) {
        List<Application> apps = getApplications();
        if (apps == null) {
            apps = new ArrayList<Application>();
            setApplications(apps);
        }
        apps.add(app);
    }

    /**
     * Wraps the item with no explicit context path, so its path is derived on demand.
     */
    public void addApplication(Item item) {
        addApplication(new Application(item));
    }

    public void addServerId(String serverId) {
       if (serverIds == null) {
           serverIds = new ArrayList<String>();
       }
       serverIds.add(serverId);
    }

    /**
     * Appends to both lists together, so the name at each index belongs to the id at the same
     * index.
     */
    public void addServer(String serverId, String serverName) {
        if (serverIds == null) {
            serverIds = new ArrayList<String>();
        }
        if (serverNames == null) {
            serverNames = new ArrayList<String>();
        }
        serverIds.add(serverId);
        serverNames.add(serverName);
    }
    
    /**
     * Matches on the application item's id and returns false when no applications are set.
     */
    public boolean hasApplication(String artifactId) {
        if (applications != null) {
            for (Application application : applications) {
                if (application.getItem().getId().equals(artifactId)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Compares against each app's effective context path, including derived ones, so /myapp
     * matches an app whose parent is named myapp.war. Both applications and appContext must be
     * non-null.
     */
    public boolean hasContextPath(String appContext) {
        for (Application app : applications) {
            if (appContext.equals(app.getContextPath())) {
                return true;
            }
        }
        return false;
    }
 }

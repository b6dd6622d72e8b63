/*
 * Deployment states, each carrying display text that toString returns instead of the constant
 * name, so IN_PROGRESS prints In Progress.
 */
package com.garletia.tcat;

public enum DeploymentStatus {

    DEPLOYED("Deployed"),
    UNDEPLOYED("Undeployed"),
    IN_PROGRESS("In Progress"),
    SUCCESSFUL("Successful"),
    FAILED("Failed"),
    DELETING("Deleting...");
    
    private String msg;

    DeploymentStatus(String msg) {
        this.msg = msg;
    }
    
    public String toString() {
        return msg;
    }
}

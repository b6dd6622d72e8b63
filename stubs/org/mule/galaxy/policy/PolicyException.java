// Stand-in for the artifact registry's API (org.mule.galaxy), which no package registry serves.
package org.mule.galaxy.policy;

public class PolicyException extends Exception {
}

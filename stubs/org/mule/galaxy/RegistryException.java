// Stand-in for the artifact registry's API (org.mule.galaxy), which no package registry serves.
package org.mule.galaxy;

public class RegistryException extends Exception {
}

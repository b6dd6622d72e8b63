// Stand-in for the artifact registry's API (org.mule.galaxy), which no package registry serves.
package org.mule.galaxy;

/**
 * Something with an id in the registry.
 */
public interface Identifiable {
    String getId();
}

// Stand-in for the artifact registry's API (org.mule.galaxy), served by no registry.
package org.mule.galaxy;

/**
 * Something with an id in the registry.
 */
public interface Identifiable {
    String getId();
}

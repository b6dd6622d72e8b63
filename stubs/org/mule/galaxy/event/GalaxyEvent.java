// Stand-in for the artifact registry's API (org.mule.galaxy), served by no registry.
package org.mule.galaxy.event;

/**
 * Base of the events fired through the EventManager.
 */
public class GalaxyEvent {
}

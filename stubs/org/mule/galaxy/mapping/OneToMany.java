// Stand-in for the artifact registry's API (org.mule.galaxy), served by no registry.
package org.mule.galaxy.mapping;

/**
 * Marks a property that the registry maps as a one-to-many relation.
 */
public @interface OneToMany {
}

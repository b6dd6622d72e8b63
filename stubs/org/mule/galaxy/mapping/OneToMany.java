// Stand-in for the artifact registry's API (org.mule.galaxy), which no package registry serves.
package org.mule.galaxy.mapping;

/**
 * Marks a property that the registry maps as a one-to-many relation.
 */
public @interface OneToMany {
}

// Stand-in for the artifact registry's API (org.mule.galaxy), served by no registry.
package org.mule.galaxy;

/**
 * An item with the same key exists already.
 */
public class DuplicateItemException extends Exception {
    public DuplicateItemException(Object key) {
        super(String.valueOf(key));
    }
}

/*
 * A DuplicateItemException subtype for server profiles that passes the conflicting key straight to
 * its superclass.
 */
package com.garletia.tcat;

import org.mule.galaxy.DuplicateItemException;

public class DuplicateServerProfileException extends DuplicateItemException {
    public DuplicateServerProfileException(Object key) {
        super(key);
    }
}

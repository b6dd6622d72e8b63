// Stand-in for the artifact registry's API (org.mule.galaxy), which no package registry serves.
package org.mule.galaxy.query;

public class QueryException extends Exception {
    public QueryException(String message) {
        super(message);
    }
}

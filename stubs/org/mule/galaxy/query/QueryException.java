// Stand-in for the artifact registry's API (org.mule.galaxy), served by no registry.
package org.mule.galaxy.query;

public class QueryException extends Exception {
    public QueryException(String message) {
        super(message);
    }
}

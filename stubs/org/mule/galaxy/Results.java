// Stand-in for the artifact registry's API (org.mule.galaxy), served by no registry.
package org.mule.galaxy;

import java.util.List;

/**
 * One page of results and the total number of results.
 */
public class Results<T> {
    private final List<T> data;
    private final long total;

    public Results(List<T> data, long total) {
        this.data = data;
        this.total = total;
    }

    public List<T> getData() {
        return data;
    }

    public long getTotal() {
        return total;
    }
}

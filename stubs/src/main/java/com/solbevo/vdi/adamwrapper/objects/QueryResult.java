/*
 * Stand-in for the host: the results of a directory query and whether more were left out.
 */
package com.solbevo.vdi.adamwrapper.objects;

import java.util.List;

public class QueryResult<T> {

    private final List<T> results;
    private final boolean hasMore;

    public QueryResult(List<T> results, boolean hasMore) {
        this.results = results;
        this.hasMore = hasMore;
    }

    public List<T> getResults() {
        return results;
    }

    public boolean hasMore() {
        return hasMore;
    }
}

/*
 * Holds the page number, page size and a flag for whether paging applies; page and size are fixed
 * at construction, and only the flag can change afterward.
 */
package com.solbevo.vdi.rest.common.model;

public class PaginationContext {
    private int page;
    private int size;
    private boolean isPaginated;

    public PaginationContext(int page, int size, boolean isPaginated) {
        this.page = page;
        this.size = size;
        this.isPaginated = isPaginated;
    }

    public int getPage() {
        return page;
    }


    public int getSize() {
        return size;
    }

    public boolean isPaginated() {
        return isPaginated;
    }

    public void setPaginated(boolean paginated) {
        isPaginated = paginated;
    }

}

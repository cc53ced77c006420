package com.vmware.vdi.rest.common.utils;

import com.vmware.vdi.dal.DALPagedResultControls;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.model.PaginationContext;

import jakarta.validation.constraints.NotNull;

import java.util.List;
import java.util.Optional;

/**
 * Set of utilities for pagination
 */
public class PaginationUtils {

    /**
     * Used whenever no pagination context is present, and when the size argument is null.
     */
    public static final int DEFAULT_PAGE_SIZE = 1000;
    
    private PaginationUtils() {
        throw new IllegalStateException("PaginationUtils is utility class");
    }

    /**
     * This helper method allows to implement pagination on top of a list of the entities that were retrieved
     * without pagination.
     * Requesting the first page never throws for lack of records; requesting any later page
     * beyond the number of available pages throws an error.
     * This method expects both page and size to be greater than 0.
     * @param inputList       | List upon which pagination applies
     * @param page            | The page number
     * @param size            | The requested page size
     * @param <T>             | The type of the list entries
     * @return                | A paginated list of entities
     */
    public static <T> List<T> extractPaginatedList(@NotNull final List<T> inputList,
                                                   final int page,
                                                   final int size){
        // Only page 1 may fall past the end of the list. A later page past the end throws.
        return extractPaginatedList(inputList, page, size, page == 1);
    }

    /**
     * This helper method allows to implement pagination on top of a list of the entities that were retrieved
     * without pagination.
     * This method may throw error if a page that is not the first page is requested
     * beyond the number of available pages.
     * This method expects both page and size to be greater than 0.
     * @param inputList       | List upon which pagination applies
     * @param page            | The page number
     * @param size            | The requested page size
     * @param isFirstPage     | Whether the request targets the first page
     * @param <T>             | The type of the list entries
     * @return                | A paginated list of entities
     */
    public static <T> List<T> extractPaginatedList(@NotNull final List<T> inputList,
                                                   final int page,
                                                   final int size,
                                                   final boolean isFirstPage) {
        // A page or size of zero or below is rejected with INVALID_PAGE_SIZE_ERROR rather than
        // producing a negative index.
        if (page > 0 && size > 0) {
            // For example, page=3 and size=10 give startIndex 20. The product can overflow int for
            // very large page values.
            int startIndex = (page - 1) * size;
            if(!isFirstPage){
                if (startIndex >= inputList.size()) {
                    throw new BadPayloadException(CommonErrorKeys.PAGINATION_RECORDS_ERROR, null);
                }
            }
            // The returned subList is a view backed by inputList, not a copy. On page 1 with an
            // empty list, this gives subList(0,0), which is empty.
            return inputList.subList(startIndex, Math.min(startIndex + size, inputList.size()));
        }
        throw new BadPayloadException(CommonErrorKeys.INVALID_PAGE_SIZE_ERROR, null);
    }

    /**
     * method allows to build DALPagedResultControls based on the received pagination context.
     */
    public static DALPagedResultControls buildDALPagedResultControls() {
        DALPagedResultControls controls = null;
        Optional<PaginationContext> paginationContext = QueryContextHolder.getPaginationContext();
        int page = 1;
        int size = DEFAULT_PAGE_SIZE;
        if(paginationContext.isPresent()){
            page = paginationContext.get().getPage();
            size = paginationContext.get().getSize();
        }
        controls = new DALPagedResultControls();
        // Fetching one row more than the page size lets handlePaginatedResponse detect a further
        // page. For example, size 1000 fetches 1001 rows.
        controls.setLimit(size + 1); // to catch if there is >1 page
        // For example, page 2 and size 50 give offset 50. The window is computed from the context
        // values without checking that they are positive.
        controls.setStartingOffset((page - 1) * size);
        return controls;
    }

    /**
     * method allows to build DALPagedResultControls from the given page and size,
     * falling back to the first page and the default page size when they are null.
     * @param page the page number, or null
     * @param size the page size, or null
     * @return the paged result controls
     */
    public static DALPagedResultControls buildDALPagedResultControls(Integer page, Integer size) {
        // The page and size arguments are not range-checked. A page of 0 would give a negative
        // offset.
        page = page == null ? 1 : page;
        size = size == null ? DEFAULT_PAGE_SIZE : size;
        DALPagedResultControls controls = new DALPagedResultControls();
        controls.setLimit(size + 1); // to catch if there is 1+ page
        controls.setStartingOffset((page - 1) * size);
        return controls;
    }

    /**
     * Use page & size from the pagination context and apply the pagination on received list.
     * If received list size which is recalculated again after the handler's customization >(size of pagination context),
     * set a fact that there are more DB records present
     * @param result the result list.
     * @param <T> a generic model to be returned in the response.
     * @return the result list trimmed to the page size.
     */
    public static <T> List<T> handlePaginatedResponse(List<T> result) {
        Optional<PaginationContext> paginationContext = QueryContextHolder.getPaginationContext();
        int page = 1;
        int size = DEFAULT_PAGE_SIZE;
        if(paginationContext.isPresent()){
            page = paginationContext.get().getPage();
            size = paginationContext.get().getSize();
        }

        // The DAL limit was size+1. More than size rows therefore means at least one more page
        // exists in the database.
        if (result.size() > size) {
            QueryContextHolder.setMoreRecordsResponseHeader();
        }

        // Page 1 is passed because the DAL offset has already skipped to the requested page. Only
        // trimming to size is left. With page > 1 and an empty result, this throws
        // PAGINATION_RECORDS_ERROR.
        return extractPaginatedList(result, 1, size, page == 1);
    }


}

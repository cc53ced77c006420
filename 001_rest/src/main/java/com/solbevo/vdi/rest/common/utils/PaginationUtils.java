/*
 * Turns 1-based page and size values into either a slice of an in-memory list or offset and limit
 * controls for a DAL query, and flags when more records exist. Methods that take no page or size
 * read them from QueryContextHolder's pagination context, falling back to page 1 and
 * DEFAULT_PAGE_SIZE. That context must therefore be set before those methods run. The header
 * methods also write through QueryContextHolder.
 */
package com.solbevo.vdi.rest.common.utils;

import com.solbevo.vdi.dal.DALPagedResultControls;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.model.PaginationContext;

import jakarta.validation.constraints.NotNull;

import java.util.List;
import java.util.Optional;

public class PaginationUtils {

   public static final int DEFAULT_PAGE_SIZE = 1000;

   private PaginationUtils() {
      throw new IllegalStateException(
         "PaginationUtils is utility class"); //$NON-NLS-1$
   }

   /**
    * Method extract list of records for the provided page and size
    */
   public static <T> List<T> extractPaginatedList(@NotNull List<T> inputList, int page, int size) {
      // Page 1 counts as the first page, so it never raises the records error, even for an empty
      // list.
      return extractPaginatedList(inputList, page, size, (page == 1));
   }

   /**
    * Method extract list of records for the provided page and size
    * Do not fail if page number > # pages for first page
    */
   public static <T> List<T> extractPaginatedList(@NotNull List<T> inputList, int page, int size, boolean isFirstPage) {
      if (page <= 0 || size <= 0) {
         throw new BadPayloadException(
            CommonErrorKeys.INVALID_PAGE_SIZE_ERROR, null);
      }

      // Page 3 with size 10 starts at index 20.
      int startIndex = ((page - 1) * size);

      // With 25 items and size 10, page 3 returns indexes 20 to 24. Page 4 starts at 30, which is
      // not below 25, so it fails unless isFirstPage is set.
      if (isFirstPage || startIndex < inputList.size()) {
         // subList returns a view backed by inputList, not a copy.
         return inputList.subList(startIndex, Math.min(startIndex + size, inputList.size()));
      } else {
         throw new BadPayloadException(CommonErrorKeys.PAGINATION_RECORDS_ERROR, null);
      }
   }

   public static DALPagedResultControls buildDALPagedResultControls() {
      DALPagedResultControls controls = null;
      int page = 1;
      int size = DEFAULT_PAGE_SIZE;
      Optional<PaginationContext> paginationContext = QueryContextHolder.getPaginationContext();
      if (paginationContext.isPresent()) {
         page = paginationContext.get().getPage();
         size = paginationContext.get().getSize();
      }
      controls = new DALPagedResultControls();
      controls.setLimit(size);
      // Page 2 with size 50 gives offset 50 and limit 50; the values are used as read, with no
      // range check.
      controls.setStartingOffset((page - 1) * size);
      return controls;
   }

   public static DALPagedResultControls buildDALPagedResultControls(Integer page, Integer size) {
      // A null page or size falls back to the same defaults as the context-based overload.
      page = (page == null ? 1 : page);
      size = (size == null ? DEFAULT_PAGE_SIZE : size);
      DALPagedResultControls controls = new DALPagedResultControls();
      controls.setLimit(size);
      controls.setStartingOffset((page - 1) * size);
      return controls;
   }

   public static <T> List<T> handlePaginatedResponse(List<T> result) {
      int page = 1;
      int size = DEFAULT_PAGE_SIZE;
      Optional<PaginationContext> paginationContext = QueryContextHolder.getPaginationContext();
      if (paginationContext.isPresent()) {
         page = paginationContext.get().getPage();
         size = paginationContext.get().getSize();
      }
      // The header is set only when result holds more than page times size rows, so with the
      // defaults 1001 rows set it and 1000 do not.
      if (result.size() > (page * size))
         QueryContextHolder.setMoreRecordsResponseHeader();
      return PaginationUtils.extractPaginatedList(result, page, size,
         page == 1);
   }

   public static void setHasMoreRecordsHeader() {

      String totalCountStr = QueryContextHolder.getTotalCount();
      if ( totalCountStr != null ) {
         // The total count is stored as a string and parsed here; Integer.parseInt throws
         // NumberFormatException on text that is not an integer.
         setHasMoreRecordsHeader(Integer.parseInt( totalCountStr));
      }
   }

   public static void setHasMoreRecordsHeader( int totalCount) {

      Optional<PaginationContext> paginationContext = QueryContextHolder.getPaginationContext();
      if (paginationContext.isPresent()) {
         int page = paginationContext.get().getPage();
         int size = paginationContext.get().getSize();
         // The comparison is strict: page 2, size 10 and a total of 20 set no header. Without a
         // pagination context no header is set at all.
         if ( ( page * size ) < totalCount)
            QueryContextHolder.setMoreRecordsResponseHeader();
      }
   }
}

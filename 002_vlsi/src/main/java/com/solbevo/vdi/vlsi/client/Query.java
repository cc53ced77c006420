/*
 * Runs server-side queries for one VMODL data-object type and iterates their results page by page.
 * A QueryFilter tree and optional QueryControls are turned into a QueryDefinition. The
 * constructors send that definition to QueryService.create and keep the returned id for paging and
 * deletion, the static query method uses QueryService.query instead, and the static count method
 * asks only for a total. The iterator walks the current page and calls getNext when it reaches the
 * end, and close deletes the server-side query when an id exists.
 */
package com.solbevo.vdi.vlsi.client;

import com.solbevo.vdi.vlsi.binding.vdi.entity.QueryId;
import com.solbevo.vdi.vlsi.binding.vdi.query.QueryDefinition;
import com.solbevo.vdi.vlsi.binding.vdi.query.QueryFilter.And;
import com.solbevo.vdi.vlsi.binding.vdi.query.QueryFilter.Contains;
import com.solbevo.vdi.vlsi.binding.vdi.query.QueryFilter.Equals;
import com.solbevo.vdi.vlsi.binding.vdi.query.QueryFilter.Filter;
import com.solbevo.vdi.vlsi.binding.vdi.query.QueryFilter.Not;
import com.solbevo.vdi.vlsi.binding.vdi.query.QueryFilter.NotEquals;
import com.solbevo.vdi.vlsi.binding.vdi.query.QueryFilter.Or;
import com.solbevo.vdi.vlsi.binding.vdi.query.QueryFilter.StartsWith;
import com.solbevo.vdi.vlsi.binding.vdi.query.QueryResults;
import com.solbevo.vdi.vlsi.binding.vdi.query.QueryService;
import com.solbevo.vdi.vlsi.cname.CName;
import com.vmware.vim.binding.vmodl.DataObject;
import com.vmware.vim.vmomi.core.types.VmodlTypeMap;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class Query<T extends DataObject> implements AutoCloseable, Iterable<T> {
   /**
    * A shared type map that turns the Java binding class into its VMODL type name.
    */
   private static final VmodlTypeMap TYPE_MAP = VmodlTypeMap.Factory.getTypeMap();
   
   public static final int MAX_QUERY_PAGE_SIZE = 1000;
  
   /**
    * Every field is a nullable wrapper, and a null value is copied into the definition as null,
    * leaving that setting unspecified.
    */
   public static class QueryControls {
      private CName<?> sortBy;
      private Boolean sortDescending; 
      private Integer startingOffset;
      private Integer limit;      
      private Integer maxPageSize;
      
      public QueryControls() {
      }
      
      public CName<?> getSortBy() {
         return sortBy;
      }

      public void setSortBy(CName<?> sortBy) {
         this.sortBy = sortBy;
      }

      public Boolean getSortDescending() {
         return sortDescending;
      }

      public void setSortDescending(Boolean sortDescending) {
         this.sortDescending = sortDescending;
      }

      public Integer getStartingOffset() {
         return startingOffset;
      }

      public void setStartingOffset(Integer startingOffset) {
         this.startingOffset = startingOffset;
      }

      public Integer getLimit() {
         return limit;
      }

      public void setLimit(Integer limit) {
         this.limit = limit;
      }

      public Integer getMaxPageSize() {
         return maxPageSize;
      }

      public void setMaxPageSize(Integer maxPageSize) {
         this.maxPageSize = maxPageSize;
      }
   }
   
   /**
    * The private constructor means filters come only from the factories below, each wrapping one
    * binding Filter node, so trees nest by passing results back into and, or and not.
    */
   public static class QueryFilter {
      private final Filter filter;
      
      private QueryFilter(Filter filter) {
         this.filter = filter;
      }
      
      /**
       * Copies the wrapped filters in the collection's iteration order; an empty collection gives
       * an And over an empty array, and a null element throws NullPointerException.
       */
      public static QueryFilter and(Collection<QueryFilter> filters) {
         Filter[] fs = new Filter[filters.size()];
         int i = 0;
         
         for (QueryFilter f : filters) {
            fs[i++] = f.filter; 
         }
         
         return new QueryFilter(new And(fs));
      }
      
      public static QueryFilter and(QueryFilter... filters) {
         return and(Arrays.asList(filters));
      }
      
      public static QueryFilter or(Collection<QueryFilter> filters) {
         Filter[] fs = new Filter[filters.size()];
         int i = 0;
         
         for (QueryFilter f : filters) {
            fs[i++] = f.filter; 
         }
         
         return new QueryFilter(new Or(fs));
      }
      
      public static QueryFilter or(QueryFilter... filters) {
         return or(Arrays.asList(filters));
      }
      
      public static QueryFilter not(QueryFilter filter) {
         return new QueryFilter(new Not(filter.filter));
      }
      
      /**
       * The property's cname string names the field and the value is passed unchanged, so
       * equals(p, 5) builds Equals(p.cname(), 5).
       */
      public static <T> QueryFilter equals(CName<T> prop, T value) {
         return new QueryFilter(new Equals(prop.cname(), value));
      }

      public static <T> QueryFilter notEquals(CName<T> prop, T value) {
         return new QueryFilter(new NotEquals(prop.cname(), value));
      }
      
      public static <T> QueryFilter contains(CName<T> prop, T subValue) {
         return new QueryFilter(new Contains(prop.cname(), subValue));
      }
      
      public static <T> QueryFilter startsWith(CName<T> prop, T prefix) {
         return new QueryFilter(new StartsWith(prop.cname(), prefix));
      }
   }
   
   private static QueryDefinition createQueryDefn(Class<? extends DataObject> queryEntityType, QueryFilter query, QueryControls controls) {
      QueryDefinition defn = new QueryDefinition();
      
      // The service receives the VMODL type name, not the Java class name.
      defn.queryEntityType = TYPE_MAP.getVmodlType(queryEntityType).getTypeName();  
      defn.filter = query == null ? null : query.filter;

      // Without controls, the sort, offset, limit and page-size fields are not assigned here.
      if (controls != null) {
         defn.sortBy = controls.sortBy == null ? null : controls.sortBy.cname();
         defn.sortDescending = controls.sortDescending;
         defn.startingOffset = controls.startingOffset;
         defn.limit = controls.limit;      
         defn.maxPageSize = controls.maxPageSize;
      }
      
      return defn;
   }

   private final QueryService querySvc;
   private final QueryId id;
   private QueryResults results;
   
   /**
    * A query which will only return the number of matching objects.
    * 
    * {@link Query#Query} is the preferred method of querying.
    * 
    * @return the total number of matching objects
    */
   public static int count(Connection client, Class<? extends DataObject> queryEntityType, QueryFilter query) {
      // Controls are passed as null, so only the type and the filter shape the count.
      QueryDefinition defn = createQueryDefn(queryEntityType, query, null);
      
      return client.get(QueryService.class).getCount(defn);
   }
   
   public static <T extends DataObject> Query<T> query(Connection client, Class<T> queryEntityType, QueryFilter query, QueryControls controls) {
      QueryDefinition defn = createQueryDefn(queryEntityType, query, controls);
      QueryResults results = client.get(QueryService.class).query(defn);
      
      // The returned Query takes these results as its first page, and on close it deletes the
      // server query only if results.id is set.
      return new Query<T>(client, queryEntityType, results);
   }
   
   public Query(Connection client, Class<T> queryEntityType) {
      this(client, queryEntityType, null, null);
   }
   
   public Query(Connection client, Class<T> queryEntityType, QueryFilter query) {
      this(client, queryEntityType, query, null);
   }
   
   public Query(Connection client, Class<T> queryEntityType, QueryFilter query, QueryControls controls) {
      querySvc = client.get(QueryService.class);

      QueryDefinition defn = createQueryDefn(queryEntityType, query, controls);
      // create registers a query on the server, and its id drives getNext and delete, so callers
      // should close this Query to release it.
      results = querySvc.create(defn);
      
      id = results.id;
  }
   
   public Query(Connection client, Class<T> queryEntityType, QueryResults results) {
      querySvc = client.get(QueryService.class);
      this.results = results;
      // When results.id is null, the iterator stops after this single page and close does nothing.
      id = results.id;
   }
   
   @Override
   public void close() {
      if (id != null) {
         querySvc.delete(id);
      }
   }
   
   @Override
   public Iterator<T> iterator() {
      return new Iterator<T>() {
         // Each iterator has its own index but all share the results field, so a second iterator
         // resumes on the current page from index 0 rather than restarting.
         private int currentIndex = 0;
         
         @Override
         public boolean hasNext() {
            // With a page of 3 results, after three next calls currentIndex is 3, so the next page
            // is fetched and the index is reset to 0; a null results array is never refetched.
            if (results.results != null && currentIndex == results.results.length) {
               // We've finished the current results, ask for more
               if (id == null) {
                  // We didn't create a query, so just return the final batch
                  return false;
               }

               results = querySvc.getNext(id);
               currentIndex = 0;
            }
            
            // A null results array marks the end of the results.
            return results.results != null;
         }
         
         @SuppressWarnings("unchecked")
         @Override
         public T next() {
            // Calling hasNext here lets next fetch the following page itself when the current one
            // is used up.
            if (!hasNext()) {
               throw new NoSuchElementException();
            }
            
            return (T)results.results[currentIndex++];
         }
         
         @Override
         public void remove() {
            throw new UnsupportedOperationException();
         }            
      };
   }
}

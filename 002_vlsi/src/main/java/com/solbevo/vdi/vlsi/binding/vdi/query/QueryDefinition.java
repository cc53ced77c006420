package com.solbevo.vdi.vlsi.binding.vdi.query;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * What a query asks for: the wire name of the entity type, an optional filter, and the sort and
 * paging controls (each may stay unset and is then the server's choice).
 */
@wsdlName("QueryDefinition")
@data
public class QueryDefinition extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   public String queryEntityType;
   public QueryFilter.Filter filter;
   public String sortBy;
   /**
    * Boxed so each control can stay null; a primitive could not express unset and would default to
    * 0 or false.
    */
   public Boolean sortDescending;
   public Integer startingOffset;
   public Integer limit;
   public Integer maxPageSize;
}

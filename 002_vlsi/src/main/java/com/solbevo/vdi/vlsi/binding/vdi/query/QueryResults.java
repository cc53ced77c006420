package com.solbevo.vdi.vlsi.binding.vdi.query;

import com.solbevo.vdi.vlsi.binding.vdi.entity.QueryId;
import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.DataObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * One page of a query's results; id names the query the server keeps open (null for a one-shot
 * query), and results is null once there is nothing more.
 */
@wsdlName("QueryResults")
@data
public class QueryResults extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   public QueryId id;
   /**
    * Elements arrive as DataObject, so callers cast each one to the concrete type they expect.
    */
   public DataObject[] results;
}

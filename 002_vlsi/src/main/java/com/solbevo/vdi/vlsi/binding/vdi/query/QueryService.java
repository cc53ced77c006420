package com.solbevo.vdi.vlsi.binding.vdi.query;

import com.solbevo.vdi.vlsi.binding.vdi.entity.QueryId;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * Queries over the server's entities: create keeps the query open under an id and hands back its
 * first page, getNext the following pages, delete ends it; query returns one page and keeps
 * nothing; getCount counts the matches.
 */
@managed
@wsdlName("QueryService")
public interface QueryService extends ManagedObject {
   @wsdlName("QueryService_Create")
   QueryResults create(@name("queryDefinition") QueryDefinition queryDefinition);

   @wsdlName("QueryService_GetNext")
   QueryResults getNext(@name("queryId") QueryId queryId);

   /**
    * Call with the id from create once paging is done, so the query does not stay open.
    */
   @wsdlName("QueryService_Delete")
   void delete(@name("queryId") QueryId queryId);

   @wsdlName("QueryService_Query")
   QueryResults query(@name("queryDefinition") QueryDefinition queryDefinition);

   @wsdlName("QueryService_GetCount")
   int getCount(@name("queryDefinition") QueryDefinition queryDefinition);
}

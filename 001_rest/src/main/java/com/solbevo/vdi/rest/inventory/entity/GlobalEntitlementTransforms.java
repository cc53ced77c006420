/*
 * Converts between stored attribute values and the enum types of the global entitlement REST
 * model. ScopeTransform maps a stored string to a Scope and back. AppPoolDisplayProtocolsTransform
 * only reads, turning a stored list of names into DisplayProtocol constants. Each transform takes
 * the AttrDefn that holds the raw value and passes it to its superclass, which supplies that raw
 * value to get and update.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.transform.AbstractReadOnlySingleAttrTransform;
import com.solbevo.vdi.dal.transform.AbstractSingleAttrTransform;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolEnums;
import com.solbevo.vdi.rest.inventory.model.GlobalEntitlementEnums;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class GlobalEntitlementTransforms {

   // Attributes of GlobalEntitlement() with transforms

   private GlobalEntitlementTransforms() {
      // Throwing here means the holder class cannot be instantiated, even through reflection.
      throw new IllegalStateException("Transforms class");
   }

   /*
    * Scope is derived from its stored string value.
    */
   static class ScopeTransform extends AbstractSingleAttrTransform<GlobalEntitlementEnums.Scope, String> {

      public ScopeTransform(AttrDefn<String> storedValue) {
         super(storedValue);
      }

      @Override
      protected GlobalEntitlementEnums.Scope get(String storedValue) {
         // update below writes back getStoredValue, so getValueOf and getStoredValue must stay in
         // step for a read after a write to return the same scope.
         return GlobalEntitlementEnums.Scope.getValueOf(storedValue);
      }

      @Override
      protected String update(GlobalEntitlementEnums.Scope scope, String storedValue) {
         // The previous stored value is ignored and replaced outright; a null scope throws
         // NullPointerException at this call.
         return scope.getStoredValue();
      }
   }

   /**
    * A transform class which returns the app pool display protocols allocated to each App pool.
    */
   static class AppPoolDisplayProtocolsTransform
      extends AbstractReadOnlySingleAttrTransform<List<ApplicationPoolEnums.DisplayProtocol>, List<String>> {

      /**
       * CTOR.
       * 
       * @param storedAttr
       *           the attribute holding the stored protocol names
       */
      public AppPoolDisplayProtocolsTransform(AttrDefn<List<String>> storedAttr) {
         super(storedAttr);
      }

      /**
       * @see com.solbevo.vdi.dal.transform.AbstractReadOnlySingleAttrTransform#get(java.lang.Object)
       */
      @Override
      protected List<ApplicationPoolEnums.DisplayProtocol> get(List<String> levels) {
         if (levels != null) {
            // Each name must match a DisplayProtocol constant exactly, case included, or valueOf
            // throws IllegalArgumentException; order and duplicates are kept.
            return levels.stream().map(ApplicationPoolEnums.DisplayProtocol::valueOf).collect(Collectors.toList());
         }
         // An absent attribute yields an empty immutable list instead of null, so callers can
         // iterate without a null check but cannot add to it.
         return Collections.emptyList();
      }

   }

}

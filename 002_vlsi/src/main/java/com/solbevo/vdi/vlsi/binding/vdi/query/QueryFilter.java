/*
 * Builds filter trees for queries. Filter is the common base; And, Or and Not combine child
 * filters, and the four leaf classes each test one member against a value. A tree is built by
 * nesting, for example new And(new Filter[] { new Equals("a", x), new Not(new StartsWith("b",
 * "y")) }), and is then set as a QueryDefinition's filter. Every node also has a no-argument
 * constructor that leaves its fields null for callers that set them later.
 */
package com.solbevo.vdi.vlsi.binding.vdi.query;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * The filters of a query. A member is named by its dotted property path.
 */
public class QueryFilter {

   /**
    * Declares no fields of its own. It is the declared type for both root and child filters, so
    * any subclass can stand where a Filter is expected.
    */
   @wsdlName("QueryFilter")
   @data
   public static class Filter extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;
   }

   @wsdlName("QueryFilterAnd")
   @data
   public static class And extends Filter {
      private static final long serialVersionUID = 1L;
      /**
       * The constructor stores the caller's array itself, so later changes to that array alter
       * this node.
       */
      public Filter[] filters;

      public And() {
      }

      public And(final Filter[] filters) {
         this.filters = filters;
      }
   }

   @wsdlName("QueryFilterOr")
   @data
   public static class Or extends Filter {
      private static final long serialVersionUID = 1L;
      /**
       * As in And, the array is kept by reference, and a null or empty array is stored without any
       * check.
       */
      public Filter[] filters;

      public Or() {
      }

      public Or(final Filter[] filters) {
         this.filters = filters;
      }
   }

   @wsdlName("QueryFilterNot")
   @data
   public static class Not extends Filter {
      private static final long serialVersionUID = 1L;
      /**
       * Holds one child filter. The constructor does no null check, so a Not built with null
       * carries a null child.
       */
      public Filter filter;

      public Not() {
      }

      public Not(final Filter filter) {
         this.filter = filter;
      }
   }

   /** Matches entities whose member has this value. */
   @wsdlName("QueryFilterEquals")
   @data
   public static class Equals extends Filter {
      private static final long serialVersionUID = 1L;
      public String memberName;
      /**
       * Typed Object, so a value of any type may be given; it is stored as given, with no
       * conversion.
       */
      public Object value;

      public Equals() {
      }

      public Equals(final String memberName, final Object value) {
         this.memberName = memberName;
         this.value = value;
      }
   }

   @wsdlName("QueryFilterNotEquals")
   @data
   public static class NotEquals extends Filter {
      private static final long serialVersionUID = 1L;
      /**
       * Same member-and-value shape as Equals; the two differ only in their class and wire name.
       */
      public String memberName;
      public Object value;

      public NotEquals() {
      }

      public NotEquals(final String memberName, final Object value) {
         this.memberName = memberName;
         this.value = value;
      }
   }

   /** Matches entities whose text member contains this value. */
   @wsdlName("QueryFilterContains")
   @data
   public static class Contains extends Filter {
      private static final long serialVersionUID = 1L;
      public String memberName;
      public Object value;

      public Contains() {
      }

      public Contains(final String memberName, final Object value) {
         this.memberName = memberName;
         this.value = value;
      }
   }

   @wsdlName("QueryFilterStartsWith")
   @data
   public static class StartsWith extends Filter {
      private static final long serialVersionUID = 1L;
      /**
       * Same shape as Contains; only the class and wire name tell the two apart.
       */
      public String memberName;
      public Object value;

      public StartsWith() {
      }

      public StartsWith(final String memberName, final Object value) {
         this.memberName = memberName;
         this.value = value;
      }
   }
}

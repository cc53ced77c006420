package com.solbevo.vdi.vlsi.binding.vdi.fault;

/**
 * Fault the server reports by the name InvalidRequest; unchecked, like the other faults of the API.
 */
public class InvalidRequest extends RuntimeException {
   /**
    * A fixed serialVersionUID keeps serialized forms compatible while the fields are unchanged.
    */
   private static final long serialVersionUID = 1L;

   public InvalidRequest() {
   }

   public InvalidRequest(final String message) {
      super(message);
   }
}

package com.solbevo.vdi.vlsi.binding.vdi.fault;

/**
 * Fault the server reports by the name PartialFailureFault; unchecked, like the other faults of the API.
 */
public class PartialFailureFault extends RuntimeException {
   private static final long serialVersionUID = 1L;

   /**
    * No message is set; getMessage() returns null.
    */
   public PartialFailureFault() {
   }

   /**
    * The text reaches getMessage() unchanged.
    */
   public PartialFailureFault(final String message) {
      super(message);
   }
}

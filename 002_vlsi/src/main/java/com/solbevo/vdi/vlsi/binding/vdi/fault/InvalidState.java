package com.solbevo.vdi.vlsi.binding.vdi.fault;

/**
 * Fault the server reports by the name InvalidState; unchecked, like the other faults of the API.
 */
public class InvalidState extends RuntimeException {
   /**
    * Kept fixed so serialized copies stay readable after compatible changes to this class.
    */
   private static final long serialVersionUID = 1L;

   /**
    * Leaves the message null, so getMessage() returns null.
    */
   public InvalidState() {
   }

   public InvalidState(final String message) {
      super(message);
   }
}

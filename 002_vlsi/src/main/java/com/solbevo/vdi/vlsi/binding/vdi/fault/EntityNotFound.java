package com.solbevo.vdi.vlsi.binding.vdi.fault;

/**
 * Fault the server reports by the name EntityNotFound; unchecked, like the other faults of the API.
 */
public class EntityNotFound extends RuntimeException {
   /**
    * The fixed version id keeps serialized faults readable across builds with the same fields.
    */
   private static final long serialVersionUID = 1L;

   public EntityNotFound() {
   }

   public EntityNotFound(final String message) {
      super(message);
   }
}

/*
 * Immutable value object holding a change name, whether it was an add, modify or remove, and the
 * new value as a string; all three are set once in the constructor and only read afterwards.
 */
package com.solbevo.vdi.rest.common.utils;

/**
 * Represents a named change and its new value.
 */
public class ChangeDescription {
   public enum ChangeType {
      ADD,
      MODIFY,
      REMOVE
   }

   private final String name;
   private final ChangeType changeType;
   private final String newValue;

   public ChangeDescription(String name, ChangeType changeType, String newValue) {
      this.name = name;
      this.changeType = changeType;
      this.newValue = newValue;
   }

   public String getName() {
      return this.name;
   }

   public ChangeType getChangeType() {
      return this.changeType;
   }

   public String getNewValue() {
      return this.newValue;
   }
}

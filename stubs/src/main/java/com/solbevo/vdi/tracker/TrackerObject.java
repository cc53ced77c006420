// Stand-in for the host: trackers hold the health and state that the servers of a pod share; here in memory, per tracker name.
// One object of a tracker: named values, changed through an Updater.
package com.solbevo.vdi.tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TrackerObject {

   /** A name=value pair held in a list value. */
   public static class NVP {
      public final String name;
      public final String value;

      public NVP(String name, String value) {
         this.name = name;
         this.value = value;
      }
   }

   /** Collects changes; they take effect on pushUpdates. */
   public class Updater {
      private final Map<String, Object> changes = new HashMap<>();

      public void setString(String name, String value) {
         changes.put(name, value);
      }

      public void setInteger(String name, int value) {
         changes.put(name, value);
      }

      public void pushUpdates() throws UpdateException {
         TrackerObject.this.pushUpdates(this);
      }
   }

   private final String id;
   private final Map<String, Object> values = new ConcurrentHashMap<>();

   public TrackerObject(String id) {
      this.id = id;
   }

   public String getId() {
      return id;
   }

   /** All values by name, as the DAL's tracker store reads them. */
   public Map<String, Object> getValues() {
      return values;
   }

   public Updater getUpdater() {
      return new Updater();
   }

   public Updater getUpdater(boolean lock) {
      return new Updater();
   }

   public void pushUpdates(Updater updater) throws UpdateException {
      if (updater == null) {
         throw new UpdateException("no updater");
      }
      updater.changes.forEach((name, value) -> {
         if (value == null) {
            values.remove(name);
         } else {
            values.put(name, value);
         }
      });
      updater.changes.clear();
   }

   public String getString(String name) {
      Object value = values.get(name);
      return value == null ? null : value.toString();
   }

   public Integer getInteger(String name) {
      Object value = values.get(name);
      return value instanceof Number n ? Integer.valueOf(n.intValue()) : value == null ? null : Integer.valueOf(value.toString());
   }

   public Long getLong(String name) {
      Object value = values.get(name);
      return value instanceof Number n ? Long.valueOf(n.longValue()) : value == null ? null : Long.valueOf(value.toString());
   }

   @SuppressWarnings("unchecked")
   public List<String> getStringList(String name) {
      Object value = values.get(name);
      return value instanceof List ? new ArrayList<>((List<String>) value) : null;
   }

   @SuppressWarnings("unchecked")
   public List<NVP> getNVPList(String name) {
      Object value = values.get(name);
      return value instanceof List ? new ArrayList<>((List<NVP>) value) : null;
   }
}

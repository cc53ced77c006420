// Stand-in for the host: trackers hold the health and state that the servers of a pod share; here in memory, per tracker name.
package com.solbevo.vdi.tracker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TrackerInstance {

   private final String name;
   private final Map<String, TrackerObject> objects = new ConcurrentHashMap<>();

   TrackerInstance(String name) {
      this.name = name;
   }

   public String getName() {
      return name;
   }

   /** The objects of this tracker by id (ids compare case-insensitively). */
   public Map<String, TrackerObject> getObjects() {
      return objects;
   }

   public TrackerObject getTrackerObject(String id) {
      return id == null ? null : objects.get(id.toUpperCase());
   }

   public TrackerObject getTrackerObject(String id, boolean fresh) {
      return getTrackerObject(id);
   }

   public void addTrackerObject(TrackerObject object, boolean replicate) throws AddException {
      if (objects.putIfAbsent(object.getId().toUpperCase(), object) != null) {
         throw new AddException("tracker " + name + " already holds " + object.getId());
      }
   }

   public void removeTrackerObject(String id) throws RemoveException {
      if (id == null || objects.remove(id.toUpperCase()) == null) {
         throw new RemoveException("tracker " + name + " holds no " + id);
      }
   }
}

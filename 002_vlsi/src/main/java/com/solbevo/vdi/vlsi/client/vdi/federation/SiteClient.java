package com.solbevo.vdi.vlsi.client.vdi.federation;

import com.solbevo.vdi.vlsi.binding.vdi.entity.PodId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.SiteId;
import com.solbevo.vdi.vlsi.binding.vdi.fault.EntityNotFound;
import com.solbevo.vdi.vlsi.binding.vdi.fault.InvalidRequest;
import com.solbevo.vdi.vlsi.binding.vdi.fault.InvalidState;
import com.solbevo.vdi.vlsi.binding.vdi.federation.Site;
import com.solbevo.vdi.vlsi.binding.vdi.util.MapEntry;
import com.solbevo.vdi.vlsi.client.Connection;
import com.solbevo.vdi.vlsi.client.utils.ClientUtils;
import com.solbevo.vdi.vlsi.cname.CName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binding support that can map certain structures to concrete client objects.
 */
public class SiteClient {
    
   /**
    * Reads site information.
    * @param site the Site service implementation.
    * @param id the site id.
    * @return site information.
    * @throws InvalidState site in invalid state.
    * @throws EntityNotFound if site was not found.
    */
   public static SiteInfoClient read(Site site, SiteId id) throws InvalidState, EntityNotFound {
      // A null result from the service is passed through as null rather than wrapped, so callers
      // must check for null before using the client object.
      Site.SiteInfo siteInfo = site.get(id);
      return siteInfo == null ? null : new SiteInfoClient(siteInfo);
   }
   
   /**
    * Reads site information.
    * @param vlsi the connection to the Site service implementation.
    * @param id the site id.
    * @return site information.
    * @throws InvalidState site in invalid state.
    * @throws EntityNotFound if site was not found.
    */
   public static SiteInfoClient read(Connection vlsi, SiteId id) throws InvalidState, EntityNotFound {
      // Resolves the Site service from the connection on every call; nothing is cached here.
      return SiteClient.read(vlsi.get(Site.class), id);
   }
   
   /**
    * Updates site information.
    * @param site the Site service implementation.
    * @param info the site information.
    * @throws InvalidState site in invalid state.
    * @throws EntityNotFound if site was not found.
    * @throws InvalidRequest invalid request.
    */
   public static void update(Site site, SiteInfoClient info) throws InvalidState, EntityNotFound, InvalidRequest {
      // Nothing is sent when no setter has recorded a change, so an untouched client object never
      // produces a remote call.
      if(!info.updates.isEmpty()) {
         // The recorded changes are keyed by dotted property paths such as "base.displayName" or
         // "refId", built from each wrapper's prefix.
         MapEntry[] updatesArray = ClientUtils.getUpdates(info.updates);
         // The id is taken from the wrapped SiteInfo, so it must be set before calling; a client
         // built from new values has no id unless the SiteId constructor was used.
         site.update(info.vlsi.id, updatesArray);
      }
   }
   
   /**
    * Updates site information.
    * @param vlsi the connection to the Site service implementation.
    * @param info the site information.
    * @throws InvalidState site in invalid state.
    * @throws EntityNotFound if site was not found.
    * @throws InvalidRequest invalid request.
    */
   public static void update(Connection vlsi, SiteInfoClient info) throws InvalidState, EntityNotFound, InvalidRequest {
      SiteClient.update(vlsi.get(Site.class), info);
   }
   
   /**
    * Generic update site information method.
    * @param site the Site service implementation.
    * @param id the site id.
    * @param property the site property.
    * @param value the value to update.
    * @param <T> the parameter type.
    * @throws InvalidState site in invalid state.
    * @throws EntityNotFound if site was not found.
    * @throws InvalidRequest invalid request.
    */
   public static <T> void update(Site site, SiteId id, CName<T> property, T value) throws InvalidState, EntityNotFound, InvalidRequest {
      // Sends exactly one property change, keyed by the CName's name, without building a client
      // object or touching any updates map.
      site.update(id, new MapEntry[]{ new MapEntry(property.cname(), value) });
   }

   /**
    * Generic update site information method.
    * @param vlsi the connection to the Site service implementation
    * @param id the site id.
    * @param property the site property.
    * @param value the value to update.
    * @param <T> the parameter type.
    * @throws InvalidState site in invalid state.
    * @throws EntityNotFound if site was not found.
    * @throws InvalidRequest invalid request.
    */
   public static <T> void update(Connection vlsi, SiteId id, CName<T> property, T value) throws InvalidState, EntityNotFound, InvalidRequest {
      SiteClient.update(vlsi.get(Site.class), id, property, value);
   }



   /**
    * Base attributes for creating a new site.
    */
   public static class SiteBaseClient {
      /**
       * The wrapped binding object is edited in place; the setters change it directly and also
       * record the change in the updates map.
       */
      private Site.SiteBase vlsi;
      private String prefix;
      private Map<String,Object> updates;

      /**
       * Creates new Site base attributes.
       */
      public SiteBaseClient() {
         this(create(), null, null);
      }

      /**
       * Creates new Site base attributes from existing values.
       * @param siteBase the existing base attributes
       */
      public SiteBaseClient(Site.SiteBase siteBase) {
         this(siteBase, null, null);
      }
      
      /**
       * Creates new Site base attributes.
       * @param vlsi the site vlsi base attributes.
       * @param prefix the property prefix.
       * @param updates the updates map.
       */
      public SiteBaseClient(Site.SiteBase vlsi, String prefix, Map<String,Object> updates) {
         this.vlsi = vlsi;
         // A null prefix becomes empty so keys are written as plain property names at the top
         // level.
         this.prefix = prefix == null ? "" : prefix;
         // The updates map may be shared with an enclosing SiteInfoClient, so changes made here
         // show up in the parent's pending update.
         this.updates = updates == null ? new HashMap<>() : updates;
      }
      /**
       * Creates new object.
       * @return new SiteBase object.
       */
      public static Site.SiteBase create() {
         return new Site.SiteBase();
      }

      /**
       * Set a new updates map of updated properties.
       * @param updates the new updates map.
       */
      public void setUpdates(Map<String,Object> updates) {
         // Replacing the map drops the link to any map shared earlier; later changes go only to
         // the new map.
         this.updates =  updates == null ? new HashMap<>() : updates;
      }

      /**
       * Gets the vlsi object.
       * @return the vlsi object.
       */
      public Site.SiteBase getVlsi() {
         return vlsi;
      }

      /**
       * Gets the display name.
       * @return the display name.
       */
      public String getDisplayName() {
         return vlsi.displayName;
      }

      /**
       * Sets the display name.
       * @param displayName the display name.
       */
      public void setDisplayName(String displayName) {
         vlsi.displayName = displayName;
         // The key joins the prefix and the field name; under a SiteInfoClient it becomes
         // "base.displayName".
         updates.put(prefix + "displayName",  vlsi.displayName);
      }

      /**
       * Get the description.
       * @return the description.
       */
      public String getDescription() {
         return vlsi.description;
      }

      /**
       * Set the description.
       * @param description the description.
       */
      public void setDescription(String description) {
         vlsi.description = description;
         updates.put(prefix + "description",  vlsi.description);
      }

      /**
       * Get the site url.
       * @return the site url.
       */
      public String getSiteURL() {
         return vlsi.siteURL;
      }

      /**
       * Set the site url.
       * @param siteURL the site url.
       */
      public void setSiteURL(String siteURL) {
         vlsi.siteURL = siteURL;
         updates.put(prefix + "siteURL",  vlsi.siteURL);
      }
   }


   /**
    * A client class used to manage entity properties..
    */
   public static class SiteInfoClient {

      private Site.SiteInfo vlsi;
      private String prefix;
      private Map<String,Object> updates;

      /**
       * Built lazily by getBase and then reused, so every base edit writes into this object's
       * updates map with the "base." prefix.
       */
      private SiteBaseClient wrappedBase = null;

      /**
       * Creates new Site info.
       */
      public SiteInfoClient() {
         // The new SiteInfo already holds an empty SiteBase, so getBase does not return null for
         // objects built this way.
         this(create(), null, null);
      }

      /**
       * Creates new Site info from existing values.
       * @param siteInfo the site info values.
       */
      public SiteInfoClient(Site.SiteInfo siteInfo) {
         this(siteInfo, null, null);
      }
      
      /**
       * Creates new Site info with initial values.
       * @param vlsi the initial SiteInfo values.
       * @param prefix the property prefix.
       * @param updates the updates map.
       */
      public SiteInfoClient(Site.SiteInfo vlsi, String prefix, Map<String,Object> updates) {
         this.vlsi = vlsi;
         this.prefix = prefix == null ? "" : prefix;
         this.updates = updates == null ? new HashMap<>() : updates;
      }

      /**
       * Creates new SiteInfo object.
       * @return new SiteInfo object.
       */
      public static Site.SiteInfo create() {
         // Filling in base here lets getBase wrap it straight away, with no separate setBase call
         // needed.
         Site.SiteInfo siteInfo = new Site.SiteInfo();
         siteInfo.base = SiteBaseClient.create();
         return siteInfo;
      }

      /**
       * Creates new Site info with an entityId.
       * @param id the new id.
       */
      public SiteInfoClient(SiteId id) {
         this();
         // The id is not recorded as an update; it only names the site that update will send
         // changes to.
         vlsi.id = id;
      }

      /**
       * Set a new updates map of updated properties.
       * @param updates the new updates map.
       */
      public void setUpdates(Map<String,Object> updates) {
         this.updates =  updates == null ? new HashMap<>() : updates;
      }

      /**
       * Gets the Site vlsi object.
       * @return the Site vlsi object.
       */
      public Site.SiteInfo getVlsi() {
         return vlsi;
      }

      /**
       * Updates information into DB.
       * @param vlsi the Site service.
       * @throws InvalidState sitein invalid state.
       * @throws EntityNotFound if site was not found.
       * @throws InvalidRequest invalid request.
       */
      public void update(Site vlsi) throws InvalidState, EntityNotFound, InvalidRequest {
         SiteClient.update(vlsi, this);
      }

      /**
       * Same as the Site overload, but the Site service is looked up from the connection.
       */
      public void update(Connection vlsi) throws InvalidState, EntityNotFound, InvalidRequest {
         SiteClient.update(vlsi, this);
      }

      /**
       * Gets the site id.
       * @return the site id.
       */
      public SiteId getId() {
         return vlsi.id;
      }

      //region Base attributes
      /**
       * Gets the base attributes of a new site.
       * @return the base attributes.
       */
      public SiteBaseClient getBase() {
         // Sites read without base attributes give null here instead of an empty wrapper.
         if (vlsi.base == null) {
            return null;
         }
         if (wrappedBase == null) {
            // The child shares this object's updates map and uses the prefix "base.", so its
            // setters record nested keys in the same pending update.
            wrappedBase = new SiteBaseClient(vlsi.base, prefix + "base.", updates);
         }
         return wrappedBase;
      }

      /**
       * Sets the base attributes for the site.
       * @param base the base attributes.
       */
      public void setBase(Site.SiteBase base) {
         // A wrapper cached earlier by getBase is dropped so the next getBase wraps the new base.
         vlsi.base = base;
         wrappedBase = null;
         // The whole base object is recorded under "base"; any "base.*" keys recorded before stay
         // in the map as well.
         updates.put(prefix + "base",  vlsi.base);
      }

      /**
       * Sets the base attributes for the site.
       * @param base the base attributes.
       */
      public void setBaseClient(SiteBaseClient base) {
         vlsi.base = base.getVlsi();
         updates.put(prefix + "base",  vlsi.base);
         // Adopting the given client keeps getBase returning the same object the caller holds.
         wrappedBase = base;
         // The adopted client is pointed at this object's map and given the "base." prefix, so
         // its later keys are recorded under the nested base path.
         wrappedBase.prefix = prefix + "base.";
         wrappedBase.setUpdates(updates);
      }

      /**
       * Get the list of site pod ids.
       * @return list of site pod ids.
       */
      public List<PodId> getPods() {
         if(vlsi.pods == null) {
            // An absent pod array is returned as an empty list, never null.
            return Collections.emptyList();
         }
         List<PodId> list = new ArrayList<>();
         for(PodId id : vlsi.pods) {
            list.add(id);
         }
         // Returns a read-only copy; changing vlsi.pods afterwards does not change this list, and
         // the list cannot be used to change the pods.
         return Collections.unmodifiableList(list);
      }

      //endregion

      /**
       * Gets the site reference id.
       * @return the site reference id.
       */
      public String getRefId() {
         return vlsi.refId;
      }

      /**
       * Set the site reference id.
       * @param refId the site reference id.
       */
      public void setRefId(String refId) {
         vlsi.refId = refId;
         updates.put(prefix + "refId",  vlsi.refId);
      }


   }
}

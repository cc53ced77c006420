package com.solbevo.vdi.vlsi.client.vdi.federation;

import com.solbevo.vdi.vlsi.binding.vdi.EntityId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.GlobalApplicationEntitlementId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.GlobalEntitlementId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.SiteId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.UserHomeSiteId;
import com.solbevo.vdi.vlsi.binding.vdi.entity.UserOrGroupId;
import com.solbevo.vdi.vlsi.binding.vdi.federation.UserHomeSite.UserHomeSiteBase;
import com.solbevo.vdi.vlsi.binding.vdi.federation.UserHomeSite.UserHomeSiteInfo;
import com.solbevo.vdi.vlsi.binding.vdi.federation.UserHomeSite.UserHomeSiteResolutionData;
import com.solbevo.vdi.vlsi.binding.vdi.federation.UserHomeSite.UserHomeSiteResolutionInfo;
import com.solbevo.vdi.vlsi.binding.vdi.federation.UserHomeSite.UserHomeSitesSpec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Client support for the UserHomeSite service. */
public class UserHomeSiteClient {
   
   
   /** UserHomeSite information client. */
   public static class UserHomeSiteInfoClient {
      private UserHomeSiteInfo vlsi;
      private String prefix;
      private Map<String,Object> updates;
      
      /**
       * Created on first use by getBase and kept so nested edits stay linked to this object's
       * updates map.
       */
      private UserHomeSiteBaseClient wrappedBase = null;

      /** Create a new UserHomeSite info. */
      public UserHomeSiteInfoClient() {
         this(create(), null, null);
      }

      /**
       * Creates UserHomeSite info.
       * @param vlsi the initial UserHomeSite info.
       */
      public UserHomeSiteInfoClient(UserHomeSiteInfo vlsi) {
         this(vlsi, null, null);
      }
      
      /**
       * Creates new UserHomeSite info with initial values.
       * @param vlsi the existing UserHomeSiteInfo values.
       * @param prefix the property prefix.
       * @param updates the updates map.
       */
      public UserHomeSiteInfoClient(UserHomeSiteInfo vlsi, String prefix, Map<String,Object> updates) {
         this.vlsi = vlsi;
         this.prefix = prefix == null ? "" : prefix;
         this.updates = updates == null ? new HashMap<>() : updates;
      }
      
      /**
       * Creates new UserHomeSite info object.
       * @return new UserHomeSite info object.
       */
      public static UserHomeSiteInfo create() {
         UserHomeSiteInfo info = new UserHomeSiteInfo();
         // A new info always starts with an empty base, so getBase on such an object returns a
         // wrapper.
         info.base = UserHomeSiteBaseClient.create();
         return info;
      }

      /**
       * Sets a new updates map of updated properties.
       * @param updates the new updates map.
       */
      public void setUpdates(Map<String,Object> updates) {
         this.updates = updates == null ? new HashMap<>() : updates;
      }
      
      /**
       * Gets the UserHomeSite vlsi object.
       * @return the UserHomeSite vlsi object.
       */
      public UserHomeSiteInfo getVlsi() {
         return vlsi;
      }
      
      /**
       * Gets the id.
       * @return the id.
       */
      public UserHomeSiteId getId() {
         return vlsi.id;
      }
      
      // region base attributes
      /**
       * Gets the  base attributes.
       * @return the base attributes. 
       */
      public UserHomeSiteBaseClient getBase() {
         if (vlsi.base == null) {
            return null;
         }
         if (wrappedBase == null) {
            // The wrapper shares this object's updates map, so its changes are recorded under keys
            // like "base.useHomesiteForRedirection".
            wrappedBase = new UserHomeSiteBaseClient(vlsi.base, prefix + "base.", updates);
         }
         return wrappedBase;
      }
   
      /**
       * Sets the base attributes.
       * @param base the base attributes.
       */
      public void setBase(UserHomeSiteBase base) {
         // A wrapper cached earlier by getBase is dropped so the next getBase wraps the new base.
         vlsi.base = base;
         wrappedBase = null;
         // The whole base is recorded under one "base" key; nested keys recorded before remain in
         // the map.
         updates.put(prefix + "base",  vlsi.base);
      }
   
      /**
       * Sets the base attributes.
       * @param base the base attributes.
       */
      public void setBaseClient(UserHomeSiteBaseClient base) {
         vlsi.base = base.getVlsi();
         updates.put(prefix + "base",  vlsi.base);
         // Caching the given client means getBase returns it from now on.
         wrappedBase = base;
         // The adopted client is pointed at this object's map and given the "base." prefix, so
         // its later keys are recorded under the nested base path.
         wrappedBase.prefix = prefix + "base.";
         wrappedBase.setUpdates(updates);
      }
      
      // endregion

      /**
       * Gets the reference id.
       * @return the reference id.
       */
      public String getRefId() {
         return vlsi.refId;
      }
   }

   /** UserHomeSiteBase attributes client. */
   public static class UserHomeSiteBaseClient {
      /**
       * Wraps the binding object and changes it in place; only the redirection flag has a setter
       * that records an update.
       */
      private UserHomeSiteBase vlsi;
      private String prefix;
      private Map<String,Object> updates;
      
      /** Default value for the useHomeSiteForRedirection attribute. */
      public static final boolean DEFAULT_USE_HOMESITE_FOR_REDIRECTION = false;
      
      /** Create a new UserHomeSiteBase attributes. */
      public UserHomeSiteBaseClient() {
         this(create(), null, null);
      }

      /**
       * Creates UserHomeSiteBase attributes.
       * @param vlsi the vlsi object.
       */
      public UserHomeSiteBaseClient(UserHomeSiteBase vlsi) {
         this(vlsi, null, null);
      }
      
      /**
       * Creates new UserHomeSiteBase attributes.
       * @param vlsi the existing UserHomeSiteBase values.
       * @param prefix the property prefix.
       * @param updates the updates map.
       */
      public UserHomeSiteBaseClient(UserHomeSiteBase vlsi, String prefix, Map<String,Object> updates) {
         this.vlsi = vlsi;
         this.prefix = prefix == null ? "" : prefix;
         this.updates = updates == null ? new HashMap<>() : updates;
      }

      /**
       * Creates a new UserHomeSiteBase attributes.
       * @return the UserHomeSite base attributes. 
       */
      public static UserHomeSiteBase create() {
         return new UserHomeSiteBase();
      }
   
      /**
       * Sets a new updates map of updated properties.
       * @param updates the new updates map.
       */
      public void setUpdates(Map<String,Object> updates) {
         this.updates = updates == null ? new HashMap<>() : updates;
      }
      
      /**
       * Gets the UserHomeSite vlsi object.
       * @return the UserHomeSite vlsi object.
       */
      public UserHomeSiteBase getVlsi() {
         return vlsi;
      }
      
      /**
       * Gets the user or group id value.
       * @return the user or group id. 
       */
      public UserOrGroupId getUserOrGroup() {
         return vlsi.userOrGroup;
      }
      
      /**
       * Gets the site id value.
       * @return the site id. 
       */
      public SiteId getSite() {
         return vlsi.site;
      }

      /**
       * Gets the global entitlement id.
       * @return the global entitlement id value. 
       */
      public GlobalEntitlementId getGlobalEntitlement() {
         return vlsi.globalEntitlement;
      }
      
      /**
       * Gets the global application entitlement id.
       * @return the application entitlement id value. 
       */
      public GlobalApplicationEntitlementId getGlobalApplicationEntitlement() {
         return vlsi.globalApplicationEntitlement;
      }
      
      
      /**
       * Gets the useHomesiteForRedirection global user setting.
       * @return the global setting. 
       */
      public Boolean getUseHomesiteForRedirection() {
         // Boxed, so null means the flag is unset, which is different from false.
         return vlsi.useHomesiteForRedirection;
      }
   
      /**
       * Set the useHomesiteForRedirection attribute.
       * @param use the useHomesiteForRedirection value.
       */
      public void setUseHomesiteForRedirection(Boolean use) {
         vlsi.useHomesiteForRedirection = use;
         // Null is recorded as a real update entry, not skipped, so clearing the flag is still
         // sent.
         updates.put(prefix + "useHomesiteForRedirection",  vlsi.useHomesiteForRedirection);
      }
   }
   
   /** UserHomeSite resolution result data client. */
   public static class UserHomeSiteResolutionDataClient { 
      /**
       * Read-only result wrapper: no getter records updates, and the prefix and map are kept only
       * so it matches the other client classes.
       */
      private UserHomeSiteResolutionData vlsi;
      private String prefix;
      private Map<String,Object> updates;
      
      /** Create a new UserHomeSite resolution data. */
      public UserHomeSiteResolutionDataClient() {
         this(create(), null, null);
      }

      /**
       * Creates UserHomeSite resolution data.
       * @param vlsi the vlsi object.
       */
      public UserHomeSiteResolutionDataClient(UserHomeSiteResolutionData vlsi) {
         this(vlsi, null, null);
      }
      
      /**
       * Creates new UserHomeSite resolution data.
       * @param vlsi the existing UserHomeSite values.
       * @param prefix the property prefix.
       * @param updates the updates map.
       */
      public UserHomeSiteResolutionDataClient(UserHomeSiteResolutionData vlsi, String prefix, Map<String,Object> updates) {
         this.vlsi = vlsi;
         this.prefix = prefix == null ? "" : prefix;
         this.updates = updates == null ? new HashMap<>() : updates;
      }
      
      /**
       * Creates new UserHomeSite resolution data object.
       * @return new UserHomeSite resolution data object.
       */
      public static UserHomeSiteResolutionData create() {
         return new UserHomeSiteResolutionData();
      }
   
      /**
       * Sets a new updates map of updated properties.
       * @param updates the new updates map.
       */
      public void setUpdates(Map<String,Object> updates) {
         this.updates = updates == null ? new HashMap<>() : updates;
      }
      
      /**
       * Gets the UserHomeSite vlsi object.
       * @return the UserHomeSite vlsi object.
       */
      public UserHomeSiteResolutionData getVlsi() {
         return vlsi;
      }
      
      /**
       * Gets the id.
       * @return the id.
       */
      public UserHomeSiteId getId() {
         return vlsi.id;
      }
   
      /**
       * Gets the group id.
       * @return the group id.
       */
      public UserOrGroupId getGroup() {
         return vlsi.group;
      }

      /**
       * Gets the group name.
       * @return the group name.
       */
      public String getGroupName() {
         return vlsi.groupName;
      }
      
      /**
       * Gets the homesite id.
       * @return the homesite id.
       */
      public SiteId getSite() {
         return vlsi.site;
      }

      /**
       * Gets the homesite name.
       * @return the homesite name.
       */
      public String getSiteName() {
         return vlsi.siteName;
      }

      /**
       * Gets the type.
       * @return the type. 
       */
      public String getType() {
         return vlsi.type;
      }
   }
   
   
   /** UserHomeSite resolution result client. */
   public static class UserHomeSiteResolutionInfoClient { 
      /**
       * Read-only result wrapper; nothing in it writes to the updates map.
       */
      private UserHomeSiteResolutionInfo vlsi;
      private String prefix;
      private Map<String,Object> updates;
      
      /** Create a new UserHomeSite resolution result. */
      public UserHomeSiteResolutionInfoClient() {
         this(create(), null, null);
      }

      /**
       * Creates an UserHomeSite resolution result.
       * @param vlsi the vlsi object.
       */
      public UserHomeSiteResolutionInfoClient(UserHomeSiteResolutionInfo vlsi) {
         this(vlsi, null, null);
      }
      
      /**
       * Creates new UserHomeSite resolution result.
       * @param vlsi the existing UserHomeSite values.
       * @param prefix the property prefix.
       * @param updates the updates map.
       */
      public UserHomeSiteResolutionInfoClient(UserHomeSiteResolutionInfo vlsi, String prefix, Map<String,Object> updates) {
         this.vlsi = vlsi;
         this.prefix = prefix == null ? "" : prefix;
         this.updates = updates == null ? new HashMap<>() : updates;
      }
      
      /**
       * Creates new UserHomeSite resolution result object.
       * @return new UserHomeSite resolution result object.
       */
      public static UserHomeSiteResolutionInfo create() {
         return new UserHomeSiteResolutionInfo();
      }
   
      /**
       * Sets a new updates map of updated properties.
       * @param updates the new updates map.
       */
      public void setUpdates(Map<String,Object> updates) {
         this.updates = updates == null ? new HashMap<>() : updates;
      }
      
      /**
       * Gets the UserHomeSite vlsi object.
       * @return the UserHomeSite vlsi object.
       */
      public UserHomeSiteResolutionInfo getVlsi() {
         return vlsi;
      }
   
      /**
       * Get the global entitlement id.
       * @return the global entitlement id.
       */
      public EntityId getGlobalEntitlement() {
         return vlsi.globalEntitlement;
      }
      
      /**
       * Get the global entitlement name.
       * @return the global entitlement name.
       */
      public String getGlobalEntitlementName() {
         return vlsi.globalEntitlementName;
      }

      /**
       * Get the list of  resolved data objects.
       * @return list of resolved data objects.
       */
      public List<UserHomeSiteResolutionData> getResolvedData() {
         if(vlsi.resolvedData == null) {
            // An absent array is returned as an empty list, never null.
            return Collections.emptyList();
         }
         List<UserHomeSiteResolutionData> list = new ArrayList<>();
         for(UserHomeSiteResolutionData data : vlsi.resolvedData) {
            list.add(data);
         }
         // The list is a read-only copy of the array, but the data objects in it are the same
         // instances, not copies.
         return Collections.unmodifiableList(list);
      }
   }
   
   /** UserHomeSite bulk list client. */
   public static class UserHomeSitesSpecClient {
      /**
       * Holds a bulk request; bases and allowUpdate are the only fields with setters that record
       * updates.
       */
      private UserHomeSitesSpec vlsi;
      private String prefix;
      private Map<String,Object> updates;
      
      /** Create new UserHomeSite spec. */
      public UserHomeSitesSpecClient() {
         this(create(), null, null);
      }

      /**
       * Creates UserHomeSite spec with existing values.
       * @param vlsi the existing vlsi object.
       */
      public UserHomeSitesSpecClient(UserHomeSitesSpec vlsi) {
         this(vlsi, null, null);
      }
      
      /**
       * Creates new UserHomeSite spec with initial values.
       * @param vlsi the existing UserHomeSiteInfo values.
       * @param prefix the property prefix.
       * @param updates the updates map.
       */
      public UserHomeSitesSpecClient(UserHomeSitesSpec vlsi, String prefix, Map<String,Object> updates) {
         this.vlsi = vlsi;
         this.prefix = prefix == null ? "" : prefix;
         this.updates = updates == null ? new HashMap<>() : updates;
      }
      
      /**
       * Creates new UserHomeSiteBases object.
       * @return new UserHomeSiteBases object.
       */
      public static UserHomeSitesSpec create() {
         return new UserHomeSitesSpec();
      }

      /**
       * Sets a new updates map of updated properties.
       * @param updates the new updates map.
       */
      public void setUpdates(Map<String,Object> updates) {
         this.updates = updates == null ? new HashMap<>() : updates;
      }
      
      /**
       * Gets the UserHomeSiteBases vlsi object.
       * @return the UserHomeSiteBases vlsi object.
       */
      public UserHomeSitesSpec getVlsi() {
         return vlsi;
      }
      
      /**
       * Gets the allow update mode.
       * @return the allow update mode.
       */
      public Boolean getAllowUpdate() {
         return vlsi.allowUpdate;
      }
      
      /**
       * Sets the allow update mode.
       * @param allowUpdate the allow update mode.
       */
      public void setAllowUpdate(Boolean allowUpdate) {
         vlsi.allowUpdate = allowUpdate;
         updates.put(prefix + "allowUpdate",  vlsi.allowUpdate);
      }

      /**
       * Gets the list of UserHomeSiteBase objects.
       * @return list of UserHomeSiteBase objects.
       */
      public List<UserHomeSiteBase> getBases() {
         if(vlsi.bases == null) {
            return Collections.emptyList();
         }
         List<UserHomeSiteBase> list = new ArrayList<>();
         for(UserHomeSiteBase base : vlsi.bases) {
            list.add(base);
         }
         return Collections.unmodifiableList(list);
      }

      /**
       * Sets the list of UserHomeSiteBase objects.
       * @param bases list of UserHomeSiteBase objects.
       */
      public void setBases(List<UserHomeSiteBase> bases) {
         // An empty list is stored as null, not as an empty array, so getBases gives an empty list
         // for both cases.
         if(bases == null || bases.size() == 0) {
            vlsi.bases = null;
         } else {
            // The array is sized to the list and filled in its iteration order; null elements are
            // copied as they are.
            vlsi.bases = new UserHomeSiteBase[bases.size()];
            int index = 0;
            for(UserHomeSiteBase base : bases) {
               vlsi.bases[index] = base;
               ++index;
            }
         }
         // The update is recorded even when bases became null, so clearing the list is also sent.
         updates.put(prefix + "bases",  vlsi.bases);
      }
      
   }
}

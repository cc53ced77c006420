/*
 * Extends the parent's connection server update post-processing with three steps, always after the
 * parent's step. First it writes the load balancer hosts from the spec into the partial object.
 * Next it checks the SAML redirect authenticator: it is required for `MULTI_REQUIRED` support and
 * must appear in the spec's SAML authenticator list. Then it blocks removing a tag if only one
 * connection server carries that tag and entitlements still reference it. These checks throw
 * `BadPayloadException`, and the redirect authenticator id is written into `po` only after all of
 * them pass.
 */
package com.solbevo.vdi.rest.config.helper;

import com.google.gson.Gson;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.ldap.LDAPAttrTransform;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.ConnectionServerEntityDefinition;
import com.solbevo.vdi.rest.config.model.ConnectionServerEnums;
import com.solbevo.vdi.rest.config.model.ConnectionServerInfoV3;
import com.solbevo.vdi.rest.config.model.ConnectionServerUpdateSpecV3;
import com.solbevo.vdi.rest.config.service.RADIUSAuthenticatorService;
import com.solbevo.vdi.rest.config.service.UnauthenticatedAccessUserService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConnectionServerWriteOperationV3<U extends ConnectionServerUpdateSpecV3, I extends ConnectionServerInfoV3>
      extends ConnectionServerWriteOperationV2<U, I> {

   /**
    * Kept so `checkNonRemovableTags` can open the connection server and entitlement object stores
    * on the same DAL context.
    */
   private DefaultDALContext defaultDALContext;

   /**
    * Maps the `$tags` attribute to the LDAP attribute `pae-EntitlementsTagString` as a set of
    * strings. It is registered through `ldapAttrDefns` so the entitlement store can filter on it.
    */
   public static final AttrDefn<Set<String>> ENTITLEMENT_TAGS = new AttrDefn<>("$tags", "pae-EntitlementsTagString",
         LDAPAttrTransform.SET, null);
   private static final Collection<AttrDefn<?>> ldapAttrDefns = AttrDefn.asList(ENTITLEMENT_TAGS);


   public ConnectionServerWriteOperationV3(PermissionHelper permissionHelper, RestEventLogger eventLogger, DefaultDALContext defaultDALContext, VDIContext vdiContext, RADIUSAuthenticatorService radiusAuthenticatorService, UnauthenticatedAccessUserService unauthenticatedAccessUserService, LdapMigrationHelper ldapMigrationHelper) {
      super(permissionHelper, eventLogger, defaultDALContext, vdiContext, radiusAuthenticatorService, unauthenticatedAccessUserService, ldapMigrationHelper);
      this.defaultDALContext = defaultDALContext;
   }

   @Override
   protected void postProcessForConnectionServerUpdate(U connectionServerUpdateSpec, I oldInfo,
                                                       DALObjectStore.DALPartialObject po) {

      // The parent's post-processing runs before any V3 attribute is written or validated.
      super.postProcessForConnectionServerUpdate(connectionServerUpdateSpec, oldInfo, po);

      // load balancer
      if (connectionServerUpdateSpec.getLoadBalancerHosts() != null) {
         po.set(ConnectionServerEntityDefinition.LOAD_BALANCER_HOSTS, connectionServerUpdateSpec.getLoadBalancerHosts());
      } else {
         // if load balancer hosts is explicitly set to null mark, we need to update it as null. This will update the previous LBHost from existing value to null.
         po.set(ConnectionServerEntityDefinition.LOAD_BALANCER_HOSTS, null);
      }

      // saml
      final String samlAuthRedirectAuthenticatorID = connectionServerUpdateSpec.getSamlInfo().getSamlAuthRedirectAuthenticatorID();
      // `MULTI_REQUIRED` is the only support level that makes a redirect authenticator id
      // mandatory. The extra arguments name the missing field and the field that requires it.
      if (connectionServerUpdateSpec.getSamlInfo().getSamlSupport().equals(ConnectionServerEnums.SAMLSupport.MULTI_REQUIRED) && samlAuthRedirectAuthenticatorID == null) {
         throw new BadPayloadException("attr.config.saml_auth_redirect_authenticator_id.null",
               "saml_auth_redirect_authenticator_id", "saml_support");
      }

      // The redirect id must be one of the spec's own SAML authenticator ids. For example,
      // authenticators [a, b] with redirect id c are rejected, while redirect id b passes.
      if(samlAuthRedirectAuthenticatorID != null && !connectionServerUpdateSpec.getSamlInfo().getSamlAuthenticatorIds().contains(samlAuthRedirectAuthenticatorID)) {
         throw new BadPayloadException("config.saml-authenticator.find.error");
      }

      // tags
      checkForValidTags(connectionServerUpdateSpec, oldInfo);

      // A null id is stored as-is, which clears any previous redirect authenticator.
      po.set(ConnectionServerEntityDefinition.SAML_AUTH_REDIRECT_AUTHENTICATOR_ID, samlAuthRedirectAuthenticatorID);
   }

   private void checkForValidTags(U updateSpec, I oldInfo) {
      // With no stored tags nothing can be removed, so the check below is skipped entirely.
      List<String> oldTags = oldInfo.getTags();   // current tags stored in db
      Set<String> newTags = updateSpec.getTags(); // new merged tags

      // if we are removing a tag, check if we have only one connection instance left, then we can't remove this tag.

      if (oldTags != null) {

         checkNonRemovableTags(oldTags, newTags);
      }

   }

   /**
    * For each tag being removed, counts the connection servers carrying it. When exactly one does,
    * it collects the ids of entitlement objects tagged with it. A tag with such ids is recorded,
    * and the recorded tags are reported together as JSON mapping each tag to its ids, for example
    * {"east":["p1","p2"]}.
    */
   private void checkNonRemovableTags(List<String> oldTags, Set<String> newTags) {
      Map<String, List<String>> tagAndPools = new HashMap<>();

      List<String> removedTag = getTagsAboutToRemove(oldTags, newTags);

      DALObjectStore objectStore = ConnectionServerEntityDefinition.CONNECTION_SERVER_INFO_ENTITY.getObjectStore(defaultDALContext);
      DALObjectStore entitlementDALStore = LocalLDAPObjectStoreFactories.ENTITLEMENT.createObjectStore(defaultDALContext, ldapAttrDefns);

      for (String tag : removedTag) {
         // check if only one connection server (going to be zero after removal) has this tag or not
         Set<String> tagList = Collections.singleton(tag);
         // `Contains` with a one-element set matches servers whose tag set includes that single
         // tag.
         int numCS = objectStore.countWithFilter(
               AttrFilter.Contains(ConnectionServerEntityDefinition.TAGS, tagList));
         // Counts of 0 or more than 1 skip the entitlement lookup. Another server still provides
         // the tag, or no server has it.
         if (numCS == 1) {
            // check how many pools depends on this tag
            try(DALObjectStore.DALPagedResult taggedPools = entitlementDALStore.filter(AttrFilter.Contains(ENTITLEMENT_TAGS, tagList));) {

               List<String> poolIds = new ArrayList<>();
               while (taggedPools.hasMore()) {
                  // Results are pulled in batches of up to ten until `hasMore` reports none left.
                  List<DALObjectStore.DALPartialObject> pos = taggedPools.next(10);
                  for (DALObjectStore.DALPartialObject po : pos) {
                     poolIds.add(po.getObjectId());
                  }

               }
               if (!poolIds.isEmpty()) {
                  tagAndPools.put(tag, poolIds);
               }
            }
         }
      }
      // The error is raised only after every removed tag has been checked, so one response lists
      // all blocked tags.
      if (!tagAndPools.isEmpty()) {
         throw new BadPayloadException("config.connection-server.update.tags.in-use.error", new Gson().toJson(tagAndPools));
      }
   }

   /**
    * Compares each stored tag case-insensitively against the new set, using the untrimmed stored
    * value. Old ["Gold"] with new {"gold"} removes nothing. Old [" gold"] with new {"gold"}
    * reports "gold", because trimming applies only to the output.
    */
   private static List<String> getTagsAboutToRemove(List<String> oldTags, Set<String> newTags) {
      List<String> removedTag = new ArrayList<>();

      for (String currentTag : oldTags) {
         if (!isStringInList(newTags, currentTag)) {
            removedTag.add(currentTag.trim());
         }
      }
      return removedTag;
   }

   /**
    * Linear scan with `equalsIgnoreCase`; a null `str` is treated as not present.
    */
   private static boolean isStringInList(Set<String> list, String str) {
      if (str == null) {
         return false;
      }
      for (String item : list) {
         if (str.equalsIgnoreCase(item)) {
            return true;
         }
      }
      return false;
   }
}

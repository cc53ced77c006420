/*
 * Backs home-site REST operations by reading sites, global desktop and application entitlements,
 * and home-site records through DAL stores built in the constructor, and by mapping data-layer and
 * directory errors to REST exceptions with message keys. Creating an override is checked by
 * validateGlobalEntitlement and then checkForDuplicateHomeSite. Resolving for a user runs through
 * validateUserId, getEffectiveGlobalEntitlements and callFrameworkResolve. Its results are then
 * shaped by prepareResolutionInfo, which marks the first entry as resolved and labels each entry
 * as a user or group default or override.
 */
package com.solbevo.vdi.rest.federation.helper;

import static com.solbevo.vdi.rest.federation.entity.HomeSiteEntityDefinition.GE_DN;
import static com.solbevo.vdi.rest.federation.entity.HomeSiteEntityDefinition.HOME_SITE_ENTITY_DEF;
import static com.solbevo.vdi.rest.federation.entity.HomeSiteEntityDefinition.USER_OR_GROUP_SID;
import static com.solbevo.vdi.rest.federation.entity.SiteEntityDefinition.SITE_READ_ENTITY_DEF;
import static com.solbevo.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition.ATTR_LDAP_BACKUP_GAE_DN;
import static com.solbevo.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition.SUMMARY_ENTITY_DEF;
import static com.solbevo.vdi.rest.inventory.entity.GlobalDesktopEntitlementEntityDefinition.ATTR_LDAP_BACKUP_GE_DN;
import static com.solbevo.vdi.rest.inventory.entity.GlobalDesktopEntitlementEntityDefinition.ENTITY_DEF;
import static com.solbevo.vdi.rest.inventory.entity.GlobalDesktopEntitlementEntityDefinition.USEHOMESITE;

import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.linkedmode.LinkedModeBrokeringService;
import com.solbevo.vdi.linkedmode.data.GlobalApplicationEntitlement;
import com.solbevo.vdi.linkedmode.data.GlobalDesktopEntitlement;
import com.solbevo.vdi.linkedmode.data.GlobalEntitlement;
import com.solbevo.vdi.linkedmode.data.GlobalEntitlementManager;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfo;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;
import com.solbevo.vdi.rest.federation.model.HomeSiteEnums;
import com.solbevo.vdi.rest.federation.model.HomeSiteInfo;
import com.solbevo.vdi.rest.federation.model.HomeSiteResolutionInfo;
import com.solbevo.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.helper.GlobalAssignmentHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class HomeSiteHelper {

   private static final Logger LOG = Logger.getLogger(HomeSiteHelper.class);

   /**
    * Each store is taken from its entity definition once at construction and reused for every
    * request; the site store comes from the read-only site definition.
    */
   private final DALObjectStore siteStore;
   private final DALObjectStore globalDesktopEntitlementStore;
   private final DALObjectStore globalApplicationEntitlementStore;
   private final DALObjectStore homeSiteStore;

   private final GlobalAssignmentHelper globalAssignmentHelper;
   private final ADUserOrGroupService adUserOrGroupService;
   private final FSPHelper fspHelper;

   /**
    * Created here rather than injected, so each helper instance owns its own entitlement manager.
    */
   private final GlobalEntitlementManager globalEntitlementManager;

   @Autowired
   public HomeSiteHelper(final DefaultDALContext defaultDALContext, final GlobalAssignmentHelper globalAssignmentHelper,
         final ADUserOrGroupService adUserOrGroupService, final FSPHelper fspHelper) {
      this.siteStore = SITE_READ_ENTITY_DEF.getObjectStore(defaultDALContext);
      this.globalDesktopEntitlementStore = ENTITY_DEF.getObjectStore(defaultDALContext);
      this.globalApplicationEntitlementStore = SUMMARY_ENTITY_DEF.getObjectStore(defaultDALContext);
      this.homeSiteStore = HOME_SITE_ENTITY_DEF.getObjectStore(defaultDALContext);
      this.globalAssignmentHelper = globalAssignmentHelper;
      this.adUserOrGroupService = adUserOrGroupService;
      this.fspHelper = fspHelper;
      this.globalEntitlementManager = new GlobalEntitlementManager();
   }

   /**
    * A missing sid is rethrown with a home-site specific key and the sid as message argument, and
    * other directory failures become UnexpectedServerException; the cause is only logged at trace
    * level, and any other exception type propagates unchanged.
    */
   public String getUserDisplayName(final String userOrGroupSid) {
      try {
         return this.fspHelper.getDisplayName(userOrGroupSid);
      } catch (EntityNotFoundException e) {
         final String errorMessage = "User or group with requested sid was not found.";
         LOG.trace(errorMessage, e);
         throw new EntityNotFoundException("federation.home-site.user.group.find.error", null, userOrGroupSid);
      } catch (UnexpectedServerException e) {
         final String errorMessage = String.format("Error retrieving user or group with sid %s.", userOrGroupSid);
         LOG.trace(errorMessage, e);
         throw new UnexpectedServerException("federation.home-site.read.user.group.unexpected.error",
               new Object[] { userOrGroupSid });
      }
   }

   /**
    * A missing GUID becomes EntityNotFoundException and any other data-layer failure becomes
    * UnexpectedServerException, both carrying the site id as message argument.
    */
   public DALPartialObject getSitePartialObject(final String siteId) {
      try {
         return this.siteStore.getByObjectGUID(siteId);
      } catch (final ObjectNotFound objNtFndEx) {
         final String errMessage = "Site with requested id was not found.";
         LOG.trace(errMessage, objNtFndEx);
         throw new EntityNotFoundException("federation.site.find.error", null, siteId);
      } catch (final DataLayerException e) {
         final String errMessage = String.format("Error retrieving site with id %s.", siteId);
         LOG.trace(errMessage, e);
         throw new UnexpectedServerException("federation.site.read.unexpected.error", new Object[] { siteId });
      }
   }

   /**
    * Same error mapping as getSitePartialObject, with desktop-entitlement message keys.
    */
   public DALPartialObject getGlobalDesktopEntitlementPartialObject(final String globalDesktopEntitlementId) {
      try {
         return this.globalDesktopEntitlementStore.getByObjectGUID(globalDesktopEntitlementId);
      } catch (final ObjectNotFound objNtFndEx) {
         final String errMessage = "Global Desktop Entitlement with requested id was not found.";
         LOG.trace(errMessage, objNtFndEx);
         throw new EntityNotFoundException("federation.global-desktop-entitlement.find.error", null,
               globalDesktopEntitlementId);
      } catch (final DataLayerException e) {
         final String errMessage = String.format("Error retrieving global desktop entitlement with id %s.",
               globalDesktopEntitlementId);
         LOG.trace(errMessage, e);
         throw new UnexpectedServerException("federation.global-desktop-entitlement.read.unexpected.error",
               new Object[] { globalDesktopEntitlementId });
      }
   }

   /**
    * Same error mapping as getSitePartialObject, with application-entitlement message keys.
    */
   public DALPartialObject getGlobalApplicationEntitlementPartialObject(
         final String globalApplicationEntitlementId) {
      try {
         return this.globalApplicationEntitlementStore.getByObjectGUID(globalApplicationEntitlementId);
      } catch (final ObjectNotFound objNtFndEx) {
         final String errMessage = "Global Application Entitlement with requested id was not found.";
         LOG.trace(errMessage, objNtFndEx);
         throw new EntityNotFoundException("federation.global-application-entitlement.find.error", null,
               globalApplicationEntitlementId);
      } catch (final DataLayerException e) {
         final String errMessage = String.format("Error retrieving global application entitlement with id %s.",
               globalApplicationEntitlementId);
         LOG.trace(errMessage, e);
         throw new UnexpectedServerException("federation.global-application-entitlement.read.unexpected.error",
               new Object[] { globalApplicationEntitlementId });
      }
   }

   /**
    * The first failing check throws and stops the rest, so the order decides which error the
    * caller sees. The partial object must belong to the entitlement named by the DN, because only
    * the policy check reads it.
    */
   public void validateGlobalEntitlement(final String globalEntitlementDN,
         final DALPartialObject globalEntitlementPartialObject, final String userOrGroupSid) {
      checkHomeSiteEnabled(globalEntitlementPartialObject);
      checkBackupEntitlement(globalEntitlementDN);
      checkGlobalAssignmentExists(globalEntitlementDN, userOrGroupSid);
   }

   private static void checkHomeSiteEnabled(final DALPartialObject globalEntitlementPartialObject) {
      if (isUseHomeSiteDisabled(globalEntitlementPartialObject)) {
         throw new BadPayloadException("federation.home-site.override.create.use.home.site.policy.disable.error",
               (Object[]) null);
      }
   }

   /**
    * Only an explicit Boolean.FALSE counts as disabled, so a null or TRUE value under either the
    * desktop key or the application key leaves home sites enabled.
    */
   private static boolean isUseHomeSiteDisabled(final DALPartialObject globalEntitlementPartialObject) {
      return Boolean.FALSE.equals(globalEntitlementPartialObject.get(USEHOMESITE)) || Boolean.FALSE
            .equals(globalEntitlementPartialObject.get(GlobalApplicationEntitlementEntityDefinition.USE_HOMESITE));
   }

   /**
    * Both counts always run. The DN is rejected if at least one desktop entitlement or at least
    * one application entitlement names it as its backup entitlement.
    */
   private void checkBackupEntitlement(final String globalEntitlementDN) {

      boolean backupGDE = this.globalDesktopEntitlementStore
            .countWithFilter(AttrFilter.checkIsEquals(ATTR_LDAP_BACKUP_GE_DN, globalEntitlementDN)) > 0;
      boolean backupGAE = this.globalApplicationEntitlementStore
            .countWithFilter(AttrFilter.checkIsEquals(ATTR_LDAP_BACKUP_GAE_DN, globalEntitlementDN)) > 0;
      if (Boolean.TRUE.equals(backupGDE) || Boolean.TRUE.equals(backupGAE)) {
         throw new BadPayloadException("federation.home-site.override.create.backup-global-entitlement.error",
               (Object[]) null);
      }
   }

   /**
    * Only an explicit FALSE from the direct check leads to the group lookup. Passing the direct
    * check skips the directory call entirely.
    */
   private void checkGlobalAssignmentExists(final String globalEntitlementDN, final String userOrGroupSid) {
      if (Boolean.FALSE
            .equals(this.globalAssignmentHelper.isUserOrGroupEntitledToGE(globalEntitlementDN, userOrGroupSid))) {
         // No direct assignment, so accept an assignment through any group the user or group belongs to
         ADUserOrGroupInfo adUserOrGroupInfo = this.adUserOrGroupService.getADUserOrGroupInfo(userOrGroupSid);
         // anyMatch stops at the first entitled group. For example, with memberships [G1, G2]
         // where G1 is not entitled and G2 is, the check passes after two lookups. An empty
         // membership list yields false and the request is rejected.
         boolean entitledViaGroup = adUserOrGroupInfo.getGroupMembershipIds().stream()
               .anyMatch(groupSid -> Boolean.TRUE
                     .equals(this.globalAssignmentHelper.isUserOrGroupEntitledToGE(globalEntitlementDN, groupSid)));
         if (Boolean.FALSE.equals(entitledViaGroup)) {
            throw new BadPayloadException("federation.home-site.override.create.user.group.entitlement.null.error",
                  (Object[]) null);
         }
      }
   }

   /**
    * A duplicate needs the same sid and the same entitlement DN on one record, so the same user or
    * group may hold home sites for different entitlements.
    */
   public void checkForDuplicateHomeSite(final String userOrGroupSid, final String globalEntitlementDN) {
      AttrFilter userOrGroupSidEqualsFilter = AttrFilter.checkIsEquals(USER_OR_GROUP_SID, userOrGroupSid);
      AttrFilter globalEntitlementDnEqualsFilter = AttrFilter.checkIsEquals(GE_DN, globalEntitlementDN);
      AttrFilter attrFilter = AttrFilter.And(userOrGroupSidEqualsFilter, globalEntitlementDnEqualsFilter);
      if (this.homeSiteStore.countWithFilter(attrFilter) > 0) {
         throw new EntityAlreadyExistsException("federation.home-site.create.already.exists.error", null);
      }
   }

   /**
    * An unknown sid is reported with the resolve-specific key, and a sid that names a group is
    * rejected, so resolution only accepts users. Other exceptions from the group check propagate
    * unchanged.
    */
   public void validateUserId(final String userSid) {
      boolean group;
      try {
         group = this.fspHelper.isGroup(userSid);
      } catch (final EntityNotFoundException e) {
         throw new EntityNotFoundException("federation.home-site.resolve.user.find.error", null, userSid);
      }
      if (group) {
         throw new BadPayloadException("federation.home-site.resolve.only.user.error", (Object[]) null);
      }
   }

   /**
    * The user's own sid is added after the group sids so entitlements assigned directly and via
    * groups are both found. The HashSet collapses entitlements returned more than once, as judged
    * by GlobalEntitlement's equals.
    */
   public Set<GlobalEntitlement> getEffectiveGlobalEntitlements(final String userSid) {
      List<String> userOrGroupSids = this.getGroupMembershipsForUser(userSid);
      userOrGroupSids.add(userSid);
      return new HashSet<>(this.globalEntitlementManager.getGlobalEntitlementsForUser(userOrGroupSids));
   }

   /**
    * The memberships are copied into a new ArrayList so callers such as
    * getEffectiveGlobalEntitlements can add to it without touching the directory info object.
    */
   public List<String> getGroupMembershipsForUser(final String userSid) {
      ADUserOrGroupInfo adUserOrGroupInfo = this.getUserInfo(userSid);
      return new ArrayList<>(adUserOrGroupInfo.getGroupMembershipIds());
   }

   /**
    * An unknown GUID gives null and fails the instanceof test, so it is reported as not found, the
    * same as a GUID that names an application entitlement.
    */
   public GlobalEntitlement getGlobalDesktopEntitlement(final String globalEntitlementId) {
      GlobalEntitlement globalEntitlement = this.globalEntitlementManager
            .getGlobalEntitlementByGUID(globalEntitlementId);
      if (globalEntitlement instanceof GlobalDesktopEntitlement) {
         return globalEntitlement;
      } else {
         throw new EntityNotFoundException("federation.global-desktop-entitlement.find.error", null,
               globalEntitlementId);
      }
   }

   /**
    * Mirror of getGlobalDesktopEntitlement: null or a desktop entitlement both end in
    * EntityNotFoundException.
    */
   public GlobalEntitlement getGlobalApplicationEntitlement(final String globalEntitlementId) {
      GlobalEntitlement globalEntitlement = this.globalEntitlementManager
            .getGlobalEntitlementByGUID(globalEntitlementId);
      if (globalEntitlement instanceof GlobalApplicationEntitlement) {
         return globalEntitlement;
      } else {
         throw new EntityNotFoundException("federation.global-application-entitlement.find.error", null,
               globalEntitlementId);
      }
   }

   /**
    * Every exception from the brokering service, checked or runtime, is logged at trace level and
    * reported as one generic UnexpectedServerException without arguments.
    */
   public List<String> callFrameworkResolve(final String userId, final String globalEntitlementId) {
      try {
         return LinkedModeBrokeringService.getInstance().resolveAllHomeSitesByObjectGUID(userId,
               globalEntitlementId);
      } catch (final Exception event) {
         LOG.trace(event.getMessage(), event);
         throw new UnexpectedServerException("federation.home-site.resolve.unexpected.error", (Object[]) null);
      }
   }

   /**
    * homeSiteInfos must be non-empty, because its first entry is taken as the resolved home site.
    */
   public HomeSiteResolutionInfo prepareResolutionInfo(final List<HomeSiteInfo> homeSiteInfos,
         final String userId) {
      HomeSiteResolutionInfo homeSiteResolutionInfo = new HomeSiteResolutionInfo();
      List<HomeSiteResolutionInfo.HomeSiteResolutionData> homeSiteResolutionData = prepareResolutionData(
            homeSiteInfos, userId);
      homeSiteResolutionInfo.setResolutionData(homeSiteResolutionData);
      return homeSiteResolutionInfo;
   }

   /**
    * An entry tied to a specific desktop or application entitlement counts as an override. One
    * with neither id is treated as a default by populateResolutionDataType.
    */
   public static boolean isOverride(final HomeSiteInfo homeSiteInfo) {
      return homeSiteInfo.getGlobalDesktopEntitlementId() != null
            || homeSiteInfo.getGlobalApplicationEntitlementId() != null;
   }

   /**
    * An empty list throws IndexOutOfBoundsException here. The output keeps the input order, one
    * resolution entry per home site.
    */
   private static List<HomeSiteResolutionInfo.HomeSiteResolutionData> prepareResolutionData(
         final List<HomeSiteInfo> homeSiteInfos, final String userId) {
      // The first home site in the list is the one that was resolved
      String resolvedHomeSiteId = homeSiteInfos.get(0).getId();
      return homeSiteInfos.stream().map(
            homeSiteInfo -> prepareOneResolutionData(homeSiteInfo, userId, resolvedHomeSiteId))
            .collect(Collectors.toList());
   }

   private static HomeSiteResolutionInfo.HomeSiteResolutionData prepareOneResolutionData(
         final HomeSiteInfo homeSiteInfo, final String userId, final String resolvedHomeSiteId) {
      HomeSiteResolutionInfo.HomeSiteResolutionData homeSiteResolutionData = new HomeSiteResolutionInfo.HomeSiteResolutionData();
      homeSiteResolutionData.setId(homeSiteInfo.getId());
      homeSiteResolutionData.setSiteId(homeSiteInfo.getSiteId());
      // Ids are compared ignoring case, so a resolved id "ab12" also marks an entry "AB12". Any
      // later entry sharing the first entry's id is marked resolved too.
      homeSiteResolutionData.setResolved(homeSiteInfo.getId().equalsIgnoreCase(resolvedHomeSiteId));
      populateResolutionDataType(homeSiteInfo, userId, homeSiteResolutionData);
      return homeSiteResolutionData;
   }

   /**
    * The four types come from two tests: override or not, and whether the entry's sid equals the
    * user's, ignoring case. For example, user U with an entry owned by group G that carries a
    * desktop entitlement id gives GROUP_OVERRIDE with groupId G. groupId is set only for the two
    * group types.
    */
   private static void populateResolutionDataType(final HomeSiteInfo homeSiteInfo, final String userId,
         final HomeSiteResolutionInfo.HomeSiteResolutionData homeSiteResolutionData) {
      if (isOverride(homeSiteInfo)) {
         if (userId.equalsIgnoreCase(homeSiteInfo.getAdUserOrGroupId())) {
            homeSiteResolutionData.setType(HomeSiteEnums.Type.USER_OVERRIDE);
         } else {
            homeSiteResolutionData.setGroupId(homeSiteInfo.getAdUserOrGroupId());
            homeSiteResolutionData.setType(HomeSiteEnums.Type.GROUP_OVERRIDE);
         }
      } else {
         if (userId.equalsIgnoreCase(homeSiteInfo.getAdUserOrGroupId())) {
            homeSiteResolutionData.setType(HomeSiteEnums.Type.USER_DEFAULT);
         } else {
            homeSiteResolutionData.setGroupId(homeSiteInfo.getAdUserOrGroupId());
            homeSiteResolutionData.setType(HomeSiteEnums.Type.GROUP_DEFAULT);
         }
      }
   }

   /**
    * Directory failures are rethrown with resolve-specific keys. Only the unexpected case is
    * logged, and its rethrow carries no sid.
    */
   private ADUserOrGroupInfo getUserInfo(final String userSid) {
      try {
         return this.adUserOrGroupService.getADUserOrGroupInfo(userSid);
      } catch (EntityNotFoundException e) {
         throw new EntityNotFoundException("federation.home-site.resolve.user.find.error", null, userSid);
      } catch (UnexpectedServerException e) {
         LOG.trace(e.getMessage(), e);
         throw new UnexpectedServerException("federation.user.read.unexpected.error", (Object[]) null);
      }
   }
}

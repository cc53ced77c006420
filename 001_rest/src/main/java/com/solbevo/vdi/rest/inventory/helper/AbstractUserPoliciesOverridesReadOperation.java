package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.common.admin.AdminException;
import com.solbevo.vdi.common.admin.AdminUtils;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.mfwj.PropertyBag;
import com.solbevo.vdi.mfwj.PropertyItem;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.PoliciesSettings;
import com.solbevo.vdi.rest.common.model.PolicyEnums;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfo;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.ResourcePoliciesInfo;
import com.solbevo.vdi.rest.inventory.model.UserPoliciesInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Base class for both User Overrides and Unentitled Overrides.
 */
public abstract class AbstractUserPoliciesOverridesReadOperation<T extends UserPoliciesInfo>
      implements
      UserPoliciesOverridesReadOperation<T> {

   private static final Logger LOGGER = Logger
         .getLogger(AbstractUserPoliciesOverridesReadOperation.class);

   private final PermissionHelper permissionHelper;
   private final PoliciesHelper policiesHelper;
   private final FSPHelper fspHelper;
   private final FilterHelper<UserPoliciesInfo> filterHelper;
   private final SortingHelper<UserPoliciesInfo> sortingHelper;

   protected AbstractUserPoliciesOverridesReadOperation(final PermissionHelper permissionHelper,
         final PoliciesHelper policiesHelper,
         final FSPHelper fspHelper,
         final FilterHelper<UserPoliciesInfo> filterHelper,
         final SortingHelper<UserPoliciesInfo> sortingHelper) {
      this.permissionHelper = permissionHelper;
      this.policiesHelper = policiesHelper;
      this.fspHelper = fspHelper;
      this.filterHelper = filterHelper;
      this.sortingHelper = sortingHelper;
   }

   @Override
   public List<T> listUserPoliciesOverrides(final String poolId,
         final ResourcePoliciesInfo desktopPoolPolicies) {
      // Check that we are privileged to view the pool
      enforceReadPrivilege(poolId);

      // Get pool information from poolId.
      DALObjectStore.DALPartialObject desktopPo = policiesHelper.getDesktopPo(poolId);

      // The pool name, not the id, keys both the application DN used in the link filter and the
      // policy lookup below, so both depend on this value.
      String poolName = desktopPo.get(DesktopPoolEntityDefinition.POOL_NAME);

      /*
       * Take input about pool & poolId and get the associated users and groups who have overridden
       * policies then corresponding between policies and users/group.
       */
      AttrFilter appliesToPool = AttrFilter.ContainsIgnoreCase(
            DesktopPoolEntityDefinition.PAE_DN,
            Set.of(LocalLDAPObjectStoreFactories.APPLICATION.getDN(poolName)));

      // Only links whose linked object type is 9 (users or groups)
      AttrFilter appliesToUserOrGroup = AttrFilter.checkIsEquals(
            DesktopPoolEntityDefinition.LINKED_OBJECT_TYPES,
            9);

      AttrFilter usersFilterForPool = AttrFilter.And(
            appliesToPool,
            appliesToUserOrGroup);

      List<T> allPolicies = new ArrayList<>();

      // The paged result is closed by try-with-resources even if a lookup or model build throws
      // partway through the pages.
      try (DALObjectStore.DALPagedResult policyLinkPages = policiesHelper.policiesFilterPages(
            usersFilterForPool);) {
         // Get each members of the link. This includes AD users or groups with policies
         // defined
         while (policyLinkPages.hasMore()) {
            // each page contains a single user
            // get user sid
            DALObjectStore.DALPartialObject policyLinkPo = policyLinkPages.next(1).get(0);
            // Each page is read one entry at a time, so every loop pass handles exactly one user
            // or group link identified by this SID.
            String userSid = policyLinkPo.get(DesktopPoolEntityDefinition.MEMBER);

            // get user/group information using user sid
            ADUserOrGroupInfo adUserOrGroupInfo = fspHelper.getADUserOrGroupInfoFromLocalLDAP(
                  userSid);

            // Get policies defined in this link
            DALObjectStore.DALPartialObject userPoliciesLinkPo = policiesHelper.getPolicyPo(
                  poolName,
                  userSid,
                  PoliciesHelper.PolicyStoreType.VDM_POLICY_STORE);

            // Now get user policies and prepare user policy model.
            T userPoliciesInfo = createModel();

            // Below get user policies and override
            PoliciesSettings userPolicies = policiesHelper.getResourcePoliciesOverride(
                  DesktopPoolEntityDefinition.DESKTOP_POLICIES_ENTITY,
                  userPoliciesLinkPo);

            // compute effective policies using user overridden policies and desktop/pool
            PoliciesSettings effectivePolicies = policiesHelper.computeEffectivePolicies(
                  desktopPoolPolicies.getEffectivePolicies(),
                  userPolicies);

            // The override holds only what the user or group sets itself, while the effective
            // policies merge it over the pool's effective policies passed in by the caller.
            userPoliciesInfo.setUserPolicies(userPolicies);
            userPoliciesInfo.setEffectivePolicies(effectivePolicies);

            // Get user info
            userPoliciesInfo.setUserId(userSid);
            userPoliciesInfo.setUserDisplayName(
                  adUserOrGroupInfo.getDisplayName());
            userPoliciesInfo.setUserPrincipalName(
                  adUserOrGroupInfo.getUserPrincipalName());

            userPoliciesInfo.setDesktopPoolId(poolId);
            userPoliciesInfo.setDesktopPoolName(poolName);

            // Lets subclasses check whether the resource policy applies to
            // 'appliesTo' (User/Group)
            postProcessInfo(userPoliciesInfo, userPoliciesLinkPo, adUserOrGroupInfo);

            // Now add to response list
            allPolicies.add(userPoliciesInfo);
         }
      }
      // Filtering and sorting run after all links are read, so the query context applies to the
      // complete list rather than to single pages.
      return filterAndSort(allPolicies);
   }

   @Override
   public List<T> listUnentitledUserPoliciesOverrides(final String desktopPoolId) {
      // Unentitled overrides span pools, so the caller only needs POOL_VIEW on at least one folder
      // here; the per-pool check happens later for each entry in populateUserPolicies.
      permissionHelper.enforcePrivilegesOnAtleastOneFolder(
            "inventory.desktop-pool.policies.overrides.permission.error",
            null,
            List.of(AdminPrivilege.POOL_VIEW));

      PropertyBag bag = new PropertyBag();
      PropertyBag resp = new PropertyBag();

      try {
         // Asks the admin service to group the report by user, which is the "byuser-list" layout
         // buildPolicyInfo reads.
         bag.add(
               "listbyuser",
               "true");
         // With AD failures disallowed, an AD lookup problem fails the whole message and reaches
         // handleError instead of yielding a partial report.
         bag.setBool(
               "allowAdFailures",
               false);
         int res = AdminUtils.SendAdminMsg(
               "getUnentitledPolicies",
               bag,
               resp);
         AdminUtils.handleError(
               res,
               resp,
               "Failed to obtain information on unentitled policies");
      } catch (AdminException e) {
         throw new UnexpectedServerException(
               "inventory.desktop-pool.policies.read.unexpected.error",
               null,
               e);
      }

      List<T> unentitledPolicies = new ArrayList<>();
      // The raw cast lets the shared builder add plain UserPoliciesInfo entries to a List<T>, so
      // elements of this list are not necessarily instances of T.
      buildPolicyInfo(
            (List) unentitledPolicies,
            resp);
      // A null pool id returns unentitled overrides across all pools; otherwise only entries whose
      // resolved pool GUID equals the id are kept.
      if (desktopPoolId != null) {
         List<T> unentitledPolicyResult = unentitledPolicies.stream()
               .filter(unentitledPolicy -> desktopPoolId.equals(unentitledPolicy.getDesktopPoolId()))
               .collect(Collectors.toList());
         return filterAndSort(unentitledPolicyResult);
      }

      return filterAndSort(unentitledPolicies);
   }

   private void enforceReadPrivilege(final String id) {
      permissionHelper.enforcePrivilegesForResourceId(
            "inventory.desktop-pool.policies.overrides.permission.error",
            null,
            id,
            PermissionHelper.ResourceType.DESKTOP_POOL,
            List.of(AdminPrivilege.POOL_VIEW));
   }

   /**
    * Filters and sort User or Unentitled overrides.
    *
    * @param userPoliciesInfos list of User or Unentitled overrides model.
    * @return filtered and sorted
    */
   private List<T> filterAndSort(List<T> userPoliciesInfos) {

      // Filter results from the table.
      Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();

      Filter.BaseFilter baseFilter = null;
      if (searchFilterContext.isPresent()) {
         baseFilter = searchFilterContext.get().getFilter();
      }

      // With no search filter in the query context, every entry passes.
      Predicate<UserPoliciesInfo> filter = userPoliciesInfo -> true;
      if (baseFilter != null) {
         filter = filterHelper.createFilter(baseFilter);
      }

      // Sorts overrides based on the sorting context provided
      Comparator<UserPoliciesInfo> sorter = sortingHelper
            .createComparator(QueryContextHolder.getSortingContextHolder());

      // Create response
      return userPoliciesInfos
            .stream()
            .filter(filter)
            .sorted(sorter)
            .collect(Collectors.toList());
   }

   /**
    * Build the unentitled policy info mapping from a PropertyBag bag to rest service response
    *
    * @param policiesInfo list the built entries are added to
    * @param resp         response bag of the admin message
    */
   private void buildPolicyInfo(final List<UserPoliciesInfo> policiesInfo, final PropertyBag resp) {
      // Below parts convert from the PropertyBag bag to rest service response
      PropertyBag reportTop = resp.getBag("unentitled-policy-report");
      // A missing report or user list yields an empty result rather than an error.
      if (reportTop == null) {
         LOGGER.debug("Could not find 'unentitled-policy-report'");
         return;
      }

      PropertyBag userList = reportTop.getBag("byuser-list");
      if (userList == null) {
         LOGGER.debug("Could not find 'byuser-list'");
         return;
      }

      for (PropertyBag userEntry : userList.getBags("user-entry")) {
         PropertyBag userBag = userEntry.getBag("user");
         if (userBag != null) {
            // This assumes every user entry carrying a user bag also has a desktop list.
            PropertyBag DesktopList = userEntry.getBag("desktop-list");
            for (PropertyBag desktopEntry : DesktopList.getBags("desktop-entry")) {
               // A fresh model per desktop entry keeps one user's overrides on different pools as
               // separate results.
               final UserPoliciesInfo userPolicies = new UserPoliciesInfo();
               PropertyBag desktopBag = desktopEntry.getBag("desktop");
               PropertyBag policyList = desktopEntry.getBag("policy-list");
               if (desktopBag != null && policyList != null) {
                  populateUserPolicies(
                        policiesInfo,
                        userPolicies,
                        userBag,
                        desktopBag,
                        policyList);
               }
            }
         }
      }
   }

   /**
    * populate the user policies object using Propertybag data
    *
    * @param policiesInfo list the populated entry is added to
    * @param userPolicies entry to populate
    * @param userBag      user data
    * @param desktopBag   desktop data
    * @param policyList   policies of the user for the desktop
    */
   private void populateUserPolicies(final List<UserPoliciesInfo> policiesInfo,
                                     final UserPoliciesInfo userPolicies,
                                     final PropertyBag userBag,
                                     final PropertyBag desktopBag,
                                     final PropertyBag policyList) {

      final PoliciesSettings userPoliciesSettings = new PoliciesSettings();
      final String domainName = userBag.get("domain-full", StringUtils.EMPTY);
      final String userName = userBag.get("account-name", StringUtils.EMPTY);
      final String userSid = userBag.get("sid", StringUtils.EMPTY);
      final String upn = userBag.get("user-principal-name", StringUtils.EMPTY);

      final String desktopDisplayName = desktopBag.get("display-name", StringUtils.EMPTY);
      final String desktopDN = desktopBag.get("dn", StringUtils.EMPTY);
      // The pool CN is taken from the desktop DN so the pool can be looked up in the desktop
      // tracker.
      final String poolCN = LocalLDAPObjectStoreFactories.POOL.getObjectId(desktopDN);

      // Here poolInformation is the information of the related desktop pool that is the subject of the user override
      // it may be null if no such desktop pool is known
      final PoolInformation poolInformation = DesktopTracker.getInstance()
            .getPoolInformationByCn(poolCN);
      // Entries for pools the tracker does not know are dropped, since no pool id exists to check
      // privileges against.
      if (poolInformation == null) {
         LOGGER.debug("No pool information found for pool CN '{}' (DN '{}'); skipping user policies entry",
               poolCN, desktopDN);
         return;
      }
      final String poolId = poolInformation.getDesktopPoolObjectGUID();

      // Check if user have POOL_VIEW privilege of particular pool/desktop object
      // which is the related subject of the override
      boolean isPrivileged = permissionHelper.checkPrivilegesForResourceId(
            poolId,
            PermissionHelper.ResourceType.DESKTOP_POOL,
            List.of(AdminPrivilege.POOL_VIEW));

      // Entries for pools the caller cannot view are left out silently instead of failing the
      // whole request.
      if (!isPrivileged) {
         return;
      }

      // The "dn" and "id" items identify the policy object rather than a setting, so they are
      // skipped; all remaining items accumulate into one shared settings object.
      for (PropertyBag policyBag : policyList.getBags("policy")) {
         for (PropertyItem policyValue : policyBag.getElements()) {
            if (policyValue.isName("dn") || policyValue.isName("id")) {
               continue;
            }
            setUserPoliciesSettings(
                  userPoliciesSettings,
                  policyValue);
            userPolicies.setUserPolicies(userPoliciesSettings);
            userPolicies.setUserId(userSid);
            userPolicies.setDesktopPoolId(poolId);
            userPolicies.setDesktopPoolName(desktopDisplayName);
            userPolicies.setUserDisplayName(domainName + "\\" + userName);
            userPolicies.setUserPrincipalName(upn);
         }
      }
      // The entry is added even when the policy list holds no settings, in which case only its
      // default fields are set.
      policiesInfo.add(userPolicies);
   }

   /**
    * map the PolicyPropertyItem value to its corresponding value in the UserPoliciesSettings object
    *
    * @param userPoliciesSettings settings to update
    * @param policyValue          policy item to map
    */
   private void setUserPoliciesSettings(final PoliciesSettings userPoliciesSettings,
                                        final PropertyItem policyValue) {
      // all the policies provided as below will have string value 'allow/deny','enabled/disabled'
      final String policyText = policyValue.getText()
            .toUpperCase(Locale.ROOT);
      // Names not listed here are ignored, and a value that is not a PoliciesOptions constant
      // after upper-casing makes valueOf throw IllegalArgumentException.
      switch (policyValue.getName()) {
         case "mmr-allowed":
            userPoliciesSettings.setAllowMultimediaRedirection(PolicyEnums.PoliciesOptions.valueOf(policyText));
            break;
         case "usb-allowed":
            userPoliciesSettings.setAllowUsbAccess(PolicyEnums.PoliciesOptions.valueOf(policyText));
            break;
         case "remote-allowed":
            userPoliciesSettings.setAllowRemoteMode(PolicyEnums.PoliciesOptions.valueOf(policyText));
            break;
         case "hostcard-acceleration":
            // the value of this policy may be a hardware acceleration priority instead of 'allow/deny'
            // check for valid PCoIP Hardware acceleration priority
            final PolicyEnums.PCoIPHardwareAccelerationPriority priority = PolicyEnums.PCoIPHardwareAccelerationPriority
                  .getValueOf(policyValue.getText());
            // A recognised priority implies acceleration is allowed, so both fields are set
            // together.
            if (priority != null) {
               // set the priority if it found
               userPoliciesSettings.setAllowPcoipHardwareAcceleration(PolicyEnums.PoliciesOptions.ALLOW);
               userPoliciesSettings.setPcoipHardwareAccelerationPriority(priority);
            } else {
               // set this to 'allow/deny' based on the value
               userPoliciesSettings
                     .setAllowPcoipHardwareAcceleration(PolicyEnums.PoliciesOptions.valueOf(policyText));
            }
            break;
         default:
            break;
      }
   }

   /**
    * Implements logic that checks whether a resource policy applies to a specific 'appliesTo'
    * (e.g., User/Group).
    *
    * @param userPoliciesInfo   the user policies model being built
    * @param userPoliciesLinkPo This parameter represents the database object that stores the
    *                           resource policy information for the 'appliesTo' (e.g.,
    *                           User/Group). It contains the necessary data that needs to be
    *                           checked to determine if the policy should apply or not.
    * @param adUserOrGroupInfo  This parameter represents an object containing information
    *                           about the user or group (e.g., email, username, etc.) that the
    *                           policy may apply to. It is used in combination with the
    *                           userPoliciesLinkPo to match the user or group with the policy.
    */
   protected abstract void postProcessInfo(final T userPoliciesInfo,
                                           final DALObjectStore.DALPartialObject userPoliciesLinkPo,
                                           final ADUserOrGroupInfo adUserOrGroupInfo);

   /**
    * Creates a new model object
    *
    * @return the new model object
    */
   protected abstract T createModel();
}

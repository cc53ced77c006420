package com.solbevo.vdi.rest.entitlement.service;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.solbevo.vdi.linkedmode.data.GlobalDesktopEntitlement;
import com.solbevo.vdi.linkedmode.data.GlobalEntitlement;
import com.solbevo.vdi.linkedmode.data.GlobalEntitlementCache;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.exception.CloudAdminAccessException;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper.ResourceType;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.utils.CloudAdminUtils;
import com.solbevo.vdi.rest.entitlement.helper.GEEntitlementHelper;
import com.solbevo.vdi.rest.entitlement.model.BulkEntitlementResponseInfo;
import com.solbevo.vdi.rest.entitlement.model.EntitlementInfo;
import com.solbevo.vdi.rest.entitlement.model.EntitlementResponseInfo;
import com.solbevo.vdi.rest.entitlement.model.EntitlementSpec;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfo;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.entity.GlobalDesktopEntitlementEntityDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
public class GDEEntitlementService {

  private static final Logger LOGGER = Logger.getLogger(GDEEntitlementService.class);

  private static final String GDE_ENTITLEMENT_NOT_FOUND_ERROR =
      "Global Desktop Entitlement not found ";

  private final GlobalEntitlementCache geCache;
  private final GEEntitlementHelper geEntitlementHelper;
  /**
   * Desktop entitlement store, used to load a spec's entitlement by GUID and to run the backup-DN
   * count in validateGDE.
   */
  private final DALObjectStore gdeStore;
  private final FSPHelper fspHelper;
  private final PermissionHelper permissionHelper;

  @Autowired
  public GDEEntitlementService(
      DefaultDALContext dalContext,
      GEEntitlementHelper geEntitlementHelper,
      FSPHelper fspHelper,
      PermissionHelper permissionHelper
  ) {
    this.geCache = GlobalEntitlementCache.getInstance();
    this.geEntitlementHelper = geEntitlementHelper;
    // Bound to the injected DAL context through the full desktop entity definition.
    this.gdeStore = GlobalDesktopEntitlementEntityDefinition.ENTITY_DEF.getObjectStore(dalContext);
    this.fspHelper = fspHelper;
    this.permissionHelper = permissionHelper;
  }


  /**
   * Returns every cached entry whose value is a GlobalDesktopEntitlement; other entitlement kinds
   * in the same map are filtered out. Federation must be initialized, and the caller needs view
   * privilege on at least one folder, or those checks throw before the cache is read. Data comes
   * only from the cache, so LDAP writes show up here once a cache sync has run.
   */
  public List<EntitlementInfo> listGDEEntitlements() {
    FederationUtil.enforcePodFederationInitialized();
    List<AdminPrivilege> privileges = List.of(AdminPrivilege.FEDERATED_LDAP_VIEW);
    permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
        "entitlements.global-desktop-entitlement.read.permission.error",
        null,
        null,
        privileges);
    LOGGER.debug("Reading Global Entitlement Data from Cache");
    Map<String, GlobalEntitlement> map = geCache.getGECache();
    Stream<Entry<String, GlobalEntitlement>> entrySetStream = map.entrySet().stream().
        filter(entry -> entry.getValue() instanceof GlobalDesktopEntitlement);
    return geEntitlementHelper.listGEEntitlementInfos(entrySetStream);
  }

  /**
   * Looks up one desktop entitlement by object GUID in the cache. Privilege is checked against
   * this resource id before the search, so an id the caller may not view fails on permission
   * rather than on absence.
   */
  public EntitlementInfo getGDEEntitlement(String gdeId) {
    FederationUtil.enforcePodFederationInitialized();
    permissionHelper.enforcePrivilegesForResourceId(
        "entitlements.global-desktop-entitlement.read.permission.error",
        null,
        gdeId,
        ResourceType.GLOBAL_DESKTOP_ENTITLEMENT,
        List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
    LOGGER.debug("Reading Global Entitlement Data from Cache");
    Map<String, GlobalEntitlement> map = geCache.getGECache();
    // The type filter runs first, so an entry of another entitlement kind with the same GUID is
    // never returned; findFirst stops at the first match.
    Optional<Entry<String, GlobalEntitlement>> entrySetStream = map.entrySet().stream().
        filter(entry -> entry.getValue() instanceof GlobalDesktopEntitlement).
        filter(entry -> gdeId.equals(entry.getValue().getObjectGUID())).findFirst();
    if (entrySetStream.isPresent()) {
      Entry<String, GlobalEntitlement> entry = entrySetStream.get();
      return geEntitlementHelper.getEntitlementInfo(entry);
    }
    LOGGER.trace(GDE_ENTITLEMENT_NOT_FOUND_ERROR);
    // A GUID with no matching desktop entry ends in EntityNotFoundException, keyed with the
    // requested id.
    throw new EntityNotFoundException("entitlements.global-desktop-entitlement.find.error", null, gdeId);
  }


  /**
   * The privilege check here covers the whole batch. Each spec is also checked against its own
   * resource id later, and that check can fail for one spec only.
   */
  public List<BulkEntitlementResponseInfo> bulkCreateOrDeleteGDEEntitlements(List<EntitlementSpec> specs, boolean isCreate) {
    FederationUtil.enforcePodFederationInitialized();
    permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
        "entitlements.global-desktop-entitlement.manage.permission.error",
        null,
        null,
        List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
    List<EntitlementResponseInfo> userSIDToResponseList = new ArrayList<>();
    // Union of SIDs over all specs. A SID named in three specs is resolved once, not three times.
    Set<String> sids = specs.stream()
        .flatMap(spec -> spec.getAdUserOrGroupIds().stream())
        .collect(Collectors.toSet());
    // The helper gets an empty list and may append response entries to it. These entries are
    // indexed by SID next, so each spec can take the ones for its own SIDs.
    Map<String, ADUserOrGroupInfo> userSIDToInfoMap = geEntitlementHelper.getUserSidToInfoMap(isCreate, userSIDToResponseList, sids);
    // Collectors.toMap throws IllegalStateException if two collected responses share a SID.
    Map<String, EntitlementResponseInfo> userSIDToResponseInfoMap = userSIDToResponseList.stream()
        .collect(Collectors.toMap(EntitlementResponseInfo::getAdUserOrGroupId, Function.identity()));
    // Filled as a side effect of the mapping below. Only specs that get past validateGDE add their
    // DN.
    Collection<String> geDNs = new ArrayList<>();
    // One result per spec, in input order. The stream is sequential, so specs run one after
    // another and append to geDNs in that order.
    List<BulkEntitlementResponseInfo> response =
        specs.stream().map(spec -> createOrDeleteGDEUserEntitlements(spec, isCreate, userSIDToInfoMap, userSIDToResponseInfoMap, geDNs)).
            collect(Collectors.toList());
    // A single cache sync for every DN collected. A spec that failed after its DN was added is
    // still included.
    geCache.manualSync(geDNs);
    return response;
  }


  /**
   * Turns the outcome of one spec into its result. ObjectNotFound and EntityNotFoundException give
   * 404 with the find key. BadPayloadException gives 400 with the exception's own key.
   * CloudAdminAccessException and InsufficientPermissionException both give 403 with the manage
   * key. Anything else gives 500 with the generic key. Only the OK result carries details.
   */
  private BulkEntitlementResponseInfo createOrDeleteGDEUserEntitlements(EntitlementSpec spec, boolean isCreate, Map<String, ADUserOrGroupInfo> userSIDToInfoMap,
      Map<String, EntitlementResponseInfo> userSIDToResponseInfoMap,
      Collection<String> geDNs) {
    BulkEntitlementResponseInfo response;
    try {
      List<EntitlementResponseInfo> details =
          performCreateorDeleteGDEUserEntitlements(spec, isCreate, userSIDToInfoMap, userSIDToResponseInfoMap, geDNs);
      response = new BulkEntitlementResponseInfo(spec.getId(), HttpStatus.OK, details);
    } catch (ObjectNotFound | EntityNotFoundException e) {
      LOGGER.debug(e);
      response = new BulkEntitlementResponseInfo(spec.getId(),
          "entitlements.global-desktop-entitlement.find.error",
          null,
          HttpStatus.NOT_FOUND);
    } catch (BadPayloadException e) {
      LOGGER.debug(e);
      response = new BulkEntitlementResponseInfo(spec.getId(),
          e.getErrorKey(),
          null,
          HttpStatus.BAD_REQUEST);
    } catch (CloudAdminAccessException e) {
      LOGGER.debug(e);
      response = new BulkEntitlementResponseInfo(spec.getId(),
          "entitlements.global-desktop-entitlement.manage.permission.error",
          null,
          HttpStatus.FORBIDDEN);
    } catch (InsufficientPermissionException e) {
      LOGGER.debug(e);
      response = new BulkEntitlementResponseInfo(spec.getId(),
          "entitlements.global-desktop-entitlement.manage.permission.error",
          null,
          HttpStatus.FORBIDDEN);
    } catch (Exception e) {
      LOGGER.debug(e);
      response = new BulkEntitlementResponseInfo(spec.getId(),
          "entitlements.unexpected.server.error",
          null,
          HttpStatus.INTERNAL_SERVER_ERROR);
    }
    return response;
  }

  /**
   * The steps run in this order: per-resource manage check, load by GUID, DN derivation,
   * validation, DN recording, SID validation, optional home-site cleanup, LDAP update, then FSP
   * update on create. An exception at any step leaves the later steps undone for this spec.
   */
  private List<EntitlementResponseInfo> performCreateorDeleteGDEUserEntitlements(
      EntitlementSpec spec,
      boolean isCreate,
      Map<String, ADUserOrGroupInfo> userSIDToInfoMap,
      Map<String, EntitlementResponseInfo> userSIDToResponseInfoMap,
      Collection<String> geDNs) {
    String gdeGUID = spec.getId();
    permissionHelper.enforcePrivilegesForResourceId(
        "entitlements.global-desktop-entitlement.manage.permission.error",
        null,
        gdeGUID,
        ResourceType.GLOBAL_DESKTOP_ENTITLEMENT,
        List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
    Set<String> userOrGroupSids = spec.getAdUserOrGroupIds();
    DALPartialObject po = gdeStore.getByObjectGUID(gdeGUID);

    // The DN is built from the stored object id, not from the GUID in the spec.
    String gdeDN = GlobalLDAPObjectStoreFactories.GLOBAL_ENTITLEMENT.getDN(po.getObjectId());
    // Validation runs before the DN is recorded, so an entitlement that is rejected here is left
    // out of the final cache sync.
    validateGDE(po, gdeDN);
    geDNs.add(gdeDN);
    String gdeName = po.get(GlobalDesktopEntitlementEntityDefinition.NAME);

    // Picks the responses already prepared for this spec's SIDs; the null filter drops SIDs that
    // have none. The same list goes into both helper calls below and is returned at the end.
    List<EntitlementResponseInfo> entitlementResponseInfoList =
        userOrGroupSids.stream().map(userSIDToResponseInfoMap::get).filter(Objects::nonNull)
            .collect(Collectors.toList());
    // The second argument is true here, where the application service passes false.
    Map<String, ADUserOrGroupInfo> validUserOrGroupSid2InfoMap =
        geEntitlementHelper.validateAndFetchUserOrGroupInfoMap(userOrGroupSids, true, entitlementResponseInfoList, gdeDN, isCreate,
            userSIDToInfoMap);
    // Only on delete, and only when the entitlement's home-site flag is set, are the users'
    // dependent home-site overrides removed, before the entitlement update in LDAP.
    if (!isCreate) {
      boolean isFromHomeSiteEnabled = po.get(GlobalDesktopEntitlementEntityDefinition.USEHOMESITE);
      if (isFromHomeSiteEnabled) {
        geEntitlementHelper.deleteDependentHomeSiteOverridesOfUserAndGE(gdeDN, validUserOrGroupSid2InfoMap);
      }
    }
    geEntitlementHelper.updateUserEntitlementsInGlobalLdap(validUserOrGroupSid2InfoMap, gdeDN, gdeName, isCreate, true, entitlementResponseInfoList);

    if (isCreate) {
      // update user count of FSP. No need to update FSP when entitlements are removed
      fspHelper.updateGlobalFSPs(validUserOrGroupSid2InfoMap.values());
    }
    return entitlementResponseInfoList;
  }

  /**
   * Rejects the entitlement with a 400 when any stored entry's backup-DN attribute equals this DN,
   * ignoring case. Only then does it check the cloud-managed flag.
   */
  private void validateGDE(DALPartialObject po, String gdeDN) {
    if (gdeStore.countWithFilter(AttrFilter.EqualsIgnoreCase(GlobalDesktopEntitlementEntityDefinition.ATTR_LDAP_BACKUP_GE_DN, gdeDN)) > 0) {
      throw new BadPayloadException("entitlements.global-desktop-entitlement.backup.create.entitlement.error", null);
    }
    // Boolean.TRUE.equals treats a null or false flag as not cloud-managed, so the cloud-admin
    // check runs only for a stored true. A failure there surfaces as CloudAdminAccessException and
    // becomes a 403 for this spec.
    if (Boolean.TRUE.equals(po.get(GlobalDesktopEntitlementEntityDefinition.CLOUD_MANAGED))) {
      CloudAdminUtils.enforceCloudAdminAccess();
    }
  }

}

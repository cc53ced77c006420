/*
 * Serves read and bulk write requests for global desktop entitlements, one kind of entry in a
 * process-wide cache of global entitlements. Reads check federation and view privilege, filter the
 * cache by type, and pass the entries to GEEntitlementHelper for conversion. Bulk writes check
 * manage privilege, resolve the SIDs of every spec in one helper call, then handle each spec in
 * turn against the LDAP-backed store. A spec's failure becomes its own HTTP status instead of
 * ending the batch. The DNs of specs that passed validation are gathered and synced into the cache
 * once, after the whole batch.
 */
package com.solbevo.vdi.rest.entitlement.service;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.solbevo.vdi.linkedmode.data.GlobalApplicationEntitlement;
import com.solbevo.vdi.linkedmode.data.GlobalEntitlement;
import com.solbevo.vdi.linkedmode.data.GlobalEntitlementCache;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper.ResourceType;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.entitlement.helper.GEEntitlementHelper;
import com.solbevo.vdi.rest.entitlement.model.BulkEntitlementResponseInfo;
import com.solbevo.vdi.rest.entitlement.model.EntitlementInfo;
import com.solbevo.vdi.rest.entitlement.model.EntitlementResponseInfo;
import com.solbevo.vdi.rest.entitlement.model.EntitlementSpec;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfo;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition;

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

/**
 * Spring singleton whose fields are set once in the constructor and shared by every request it
 * serves.
 */
@Service
public class GAEEntitlementService {

  /**
   * Message written only to the trace log on a lookup miss; the exception sent to the caller
   * carries a separate message key.
   */
  private static final Logger LOGGER = Logger.getLogger(GAEEntitlementService.class);

  private static final String GAE_ENTITLEMENT_NOT_FOUND_ERROR =
      "Global Application Entitlement not found";

  private final GlobalEntitlementCache geCache;

  private final GEEntitlementHelper geEntitlementHelper;
  private final DALObjectStore gaeStore;
  private final FSPHelper fspHelper;
  private final PermissionHelper permissionHelper;

  @Autowired
  public GAEEntitlementService(
      DefaultDALContext dalContext,
      GEEntitlementHelper geEntitlementHelper,
      FSPHelper fspHelper,
      PermissionHelper permissionHelper
  ) {
    this.geCache = GlobalEntitlementCache.getInstance();
    this.geEntitlementHelper = geEntitlementHelper;
    this.gaeStore = GlobalApplicationEntitlementEntityDefinition.SUMMARY_ENTITY_DEF.getObjectStore(dalContext);
    this.fspHelper = fspHelper;
    this.permissionHelper = permissionHelper;
  }

  public List<EntitlementInfo> listGAEEntitlements() {
    FederationUtil.enforcePodFederationInitialized();
    List<AdminPrivilege> privileges = List.of(AdminPrivilege.FEDERATED_LDAP_VIEW);
    permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
        "entitlements.global-application-entitlement.read.permission.error",
        null,
        null,
        privileges);
    LOGGER.debug("Reading Global Entitlement Data from Cache");
    Map<String, GlobalEntitlement> map = geCache.getGECache();
    Stream<Entry<String, GlobalEntitlement>> entrySetStream = map.entrySet().stream().
        filter(entry -> entry.getValue() instanceof GlobalApplicationEntitlement);
    return geEntitlementHelper.listGEEntitlementInfos(entrySetStream);
  }

  public EntitlementInfo getGAEEntitlement(String gaeId) {
    FederationUtil.enforcePodFederationInitialized();
    permissionHelper.enforcePrivilegesForResourceId(
        "entitlements.global-application-entitlement.read.permission.error",
        null,
        gaeId,
        ResourceType.GLOBAL_APPLICATION_ENTITLEMENT,
        List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
    LOGGER.debug("Reading Global Entitlement Data from Cache");
    Map<String, GlobalEntitlement> map = geCache.getGECache();
    Optional<Entry<String, GlobalEntitlement>> entrySetStream = map.entrySet().stream().
        filter(entry -> entry.getValue() instanceof GlobalApplicationEntitlement).
        filter(entry -> gaeId.equals(entry.getValue().getObjectGUID())).findFirst();
    if (entrySetStream.isPresent()) {
      Entry<String, GlobalEntitlement> entry = entrySetStream.get();
      return geEntitlementHelper.getEntitlementInfo(entry);
    }
    LOGGER.trace(GAE_ENTITLEMENT_NOT_FOUND_ERROR);
    throw new EntityNotFoundException("entitlements.global-application-entitlement.find.error", null, gaeId);
  }

  public List<BulkEntitlementResponseInfo> bulkCreateOrDeleteGAEEntitlements(List<EntitlementSpec> specs, boolean isCreate) {
    FederationUtil.enforcePodFederationInitialized();
    permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
        "entitlements.global-application-entitlement.manage.permission.error",
        null,
        null,
        List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
    List<EntitlementResponseInfo> userSIDToResponseList = new ArrayList<>();
    Set<String> sids = specs.stream()
        .flatMap(spec -> spec.getAdUserOrGroupIds().stream())
        .collect(Collectors.toSet());
    Map<String, ADUserOrGroupInfo> userSIDToInfoMap = geEntitlementHelper.getUserSidToInfoMap(isCreate, userSIDToResponseList, sids);
    Map<String, EntitlementResponseInfo> userSIDToResponseInfoMap = userSIDToResponseList.stream()
        .collect(Collectors.toMap(EntitlementResponseInfo::getAdUserOrGroupId, Function.identity()));
    Collection<String> gaeDNs = new ArrayList<>();
    List<BulkEntitlementResponseInfo> response =
        specs.stream().map(spec -> createOrDeleteGAEUserEntitlements(spec, isCreate, userSIDToInfoMap, userSIDToResponseInfoMap, gaeDNs)).
            collect(Collectors.toList());
    geCache.manualSync(gaeDNs);
    return response;
  }

  private BulkEntitlementResponseInfo createOrDeleteGAEUserEntitlements(EntitlementSpec spec,
      boolean isCreate,
      Map<String, ADUserOrGroupInfo> userSIDToInfoMap,
      Map<String, EntitlementResponseInfo> userSIDToResponseInfoMap,
      Collection<String> gaeDNs) {
    BulkEntitlementResponseInfo response;
    try {
      List<EntitlementResponseInfo> details =
          performCreateorDeleteGAEUserEntitlements(spec, isCreate, userSIDToInfoMap, userSIDToResponseInfoMap, gaeDNs);
      response = new BulkEntitlementResponseInfo(spec.getId(), HttpStatus.OK, details);
    } catch (ObjectNotFound | EntityNotFoundException e) {
      LOGGER.debug(e);
      response = new BulkEntitlementResponseInfo(spec.getId(),
          "entitlements.global-application-entitlement.find.error",
          null,
          HttpStatus.NOT_FOUND);
    } catch (BadPayloadException e) {
      LOGGER.debug(e);
      response = new BulkEntitlementResponseInfo(spec.getId(),
          e.getErrorKey(),
          null,
          HttpStatus.BAD_REQUEST);
    } catch (InsufficientPermissionException e) {
      LOGGER.debug(e);
      response = new BulkEntitlementResponseInfo(spec.getId(),
          "entitlements.global-application-entitlement.manage.permission.error",
          null,
          HttpStatus.FORBIDDEN);
    } catch (Exception e) {
      LOGGER.debug(e);
      response = new BulkEntitlementResponseInfo(spec.getId(),
          "common.unexpected.server.error",
          null,
          HttpStatus.INTERNAL_SERVER_ERROR);
    }
    return response;
  }

  private List<EntitlementResponseInfo> performCreateorDeleteGAEUserEntitlements(
      EntitlementSpec spec,
      boolean isCreate,
      Map<String, ADUserOrGroupInfo> userSIDToInfoMap,
      Map<String, EntitlementResponseInfo> userSIDToResponseInfoMap,
      Collection<String> gaeDNs) {
    String gaeGUID = spec.getId();
    permissionHelper.enforcePrivilegesForResourceId(
        "entitlements.global-application-entitlement.manage.permission.error",
        null,
        gaeGUID,
        ResourceType.GLOBAL_APPLICATION_ENTITLEMENT,
        List.of(AdminPrivilege.FEDERATED_LDAP_MANAGE));
    Set<String> userOrGroupSids = spec.getAdUserOrGroupIds();
    DALPartialObject po = gaeStore.getByObjectGUID(gaeGUID);

    String gaeDN = GlobalLDAPObjectStoreFactories.GLOBAL_ENTITLEMENT.getDN(po.getObjectId());
    validateGAE(gaeDN);
    gaeDNs.add(gaeDN);
    String gaeName = po.get(GlobalApplicationEntitlementEntityDefinition.NAME);

    List<EntitlementResponseInfo> entitlementResponseInfoList =
        userOrGroupSids.stream().map(userSIDToResponseInfoMap::get).filter(Objects::nonNull)
            .collect(Collectors.toList());
    Map<String, ADUserOrGroupInfo> validUserOrGroupSid2InfoMap =
        geEntitlementHelper.validateAndFetchUserOrGroupInfoMap(userOrGroupSids, false, entitlementResponseInfoList, gaeDN,
            isCreate, userSIDToInfoMap);
    if (!isCreate) {
      boolean isFromHomeSiteEnabled = po.get(GlobalApplicationEntitlementEntityDefinition.USE_HOMESITE);
      if (isFromHomeSiteEnabled) {
        geEntitlementHelper.deleteDependentHomeSiteOverridesOfUserAndGE(gaeDN, validUserOrGroupSid2InfoMap);
      }
    }
    geEntitlementHelper.updateUserEntitlementsInGlobalLdap(validUserOrGroupSid2InfoMap, gaeDN, gaeName, isCreate, false,
        entitlementResponseInfoList);

    if (isCreate) {
      // update user count of FSP. No need to update FSP when entitlements are removed
      fspHelper.updateGlobalFSPs(validUserOrGroupSid2InfoMap.values());
    }
    return entitlementResponseInfoList;
  }

  private void validateGAE(String gaeDN) {
    if (gaeStore.countWithFilter(AttrFilter.EqualsIgnoreCase(GlobalApplicationEntitlementEntityDefinition.ATTR_LDAP_BACKUP_GAE_DN, gaeDN)) > 0) {
      throw new BadPayloadException("entitlements.global-application-entitlement.backup.create.entitlement.error", null);
    }
  }
}

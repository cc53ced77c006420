/*
 * Serves REST operations on Active Directory users and groups. These cover directory search with
 * filters and paging, lookup of one principal with its group memberships, credential checks and
 * password changes from encrypted payloads, and bulk placing or releasing of holds on users. A
 * search turns an optional filter tree into one DirectoryQueryParams, runs a single directory
 * query under the caller's VDIContext from ADUtilService, cuts the requested page from the results
 * and converts each SecurityPrincipal into a response model. A hold request runs in a fixed order:
 * resolve each id in AD, change the held set stored through HeldResourceHelper, add local FSP
 * entries for new holds, build one response per resolved id, then update held machines. The
 * encrypted-credential check, password change, held-user listing and the four bulk hold methods
 * call enforcePrivileges first; searches, getMemberGroupIds and validateCredentials do not.
 */
package com.vmware.vdi.rest.external.service;

import com.vmware.vdi.adamwrapper.ad.AdUserAuthInfo;
import com.vmware.vdi.adamwrapper.ad.DirectoryQueryManager;
import com.vmware.vdi.adamwrapper.ad.HorizonAdServiceClient;
import com.vmware.vdi.adamwrapper.exceptions.ADAMConnectionFailedException;
import com.vmware.vdi.adamwrapper.exceptions.ADAMServerException;
import com.vmware.vdi.adamwrapper.exceptions.DirectoryQueryException;
import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.adamwrapper.ldap.VDIContextFactory;
import com.vmware.vdi.adamwrapper.objects.DirectoryQueryParams;
import com.vmware.vdi.adamwrapper.objects.SecurityPrincipal;
import com.vmware.vdi.adamwrapper.utilities.Utility;
import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.common.admin.AdminUtils;
import com.vmware.vdi.common.winauth.UserContext;
import com.vmware.vdi.common.winauth.UserContextFactory;
import com.vmware.vdi.common.winauth.WinAuthChangePasswordException;
import com.vmware.vdi.common.winauth.WinAuthException;
import com.vmware.vdi.common.winauth.WinAuthUserInfo;
import com.vmware.vdi.common.winauth.WinAuthUtils;
import com.vmware.vdi.commonutils.TimeUtil;
import com.vmware.vdi.commonutils.Truncate;
import com.vmware.vdi.crypto.DestroyableString;
import com.vmware.vdi.crypto.SecurityManagerException;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.util.ChangeTrackingSet;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.orchestratorj.keyvault.KeyVaultException;
import com.vmware.vdi.rest.auth.entity.KeyDerivationContext;
import com.vmware.vdi.rest.auth.entity.PrincipalUser;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.auth.service.KeyAgreementService;
import com.vmware.vdi.rest.auth.util.AuthenticationUtil;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.InvalidCredentialsException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.model.BulkItemResponseInfo;
import com.vmware.vdi.rest.common.model.Filter;
import com.vmware.vdi.rest.common.model.PaginationContext;
import com.vmware.vdi.rest.common.model.SearchFilterContext;
import com.vmware.vdi.rest.common.utils.PaginationUtils;
import com.vmware.vdi.rest.common.utils.QueryContextHolder;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.config.helper.UnauthenticatedAccessUserReadOperation;
import com.vmware.vdi.rest.config.helper.UnauthenticatedAccessUserReadOperationV1;
import com.vmware.vdi.rest.config.model.UnauthenticatedAccessUserInfo;
import com.vmware.vdi.rest.external.helper.ADDomainHelper;
import com.vmware.vdi.rest.external.helper.HeldResourceHelper;
import com.vmware.vdi.rest.external.model.ADDomainInfo;
import com.vmware.vdi.rest.external.model.ADUserChangePasswordSpec;
import com.vmware.vdi.rest.external.model.ADUserEncryptedCredentialSpec;
import com.vmware.vdi.rest.external.model.ADUserInfo;
import com.vmware.vdi.rest.external.model.ADUserOrGroupInfo;
import com.vmware.vdi.rest.external.model.ADUserOrGroupInfoV2;
import com.vmware.vdi.rest.external.model.ADUserOrGroupInfoV3;
import com.vmware.vdi.rest.external.model.ADUserOrGroupSummary;
import com.vmware.vdi.rest.external.model.HeldUserOrGroupInfo;
import com.vmware.vdi.rest.external.model.HeldUserOrGroupResponseInfo;
import com.vmware.vdi.rest.external.model.HeldVMInfo;
import com.vmware.vdi.sharedkeypairman.KeyPairUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * Spring-managed service whose fields are only assigned in the constructor; per-request input such
 * as paging, filters and the authenticated principal is read from QueryContextHolder and
 * AuthenticationUtil on each call rather than kept in fields.
 */
@Service
public class ADUserOrGroupService {
   /**
    * Filter attribute name for domain matches, shared by the switch label in applyMemberFilter,
    * the OR-filter name check and the arguments of its error message, so the three stay in step.
    */
   private static final String DOMAIN = "domain";

   private static final Logger LOGGER = Logger.getLogger(ADUserOrGroupService.class);

   /**
    * Serves two purposes: requests whose page size is above this are rejected, and without
    * pagination the directory query is capped at this many principals.
    */
   private static final int MAX_AD_SEARCH_PAGE_SIZE = 1000;

   /**
    * Limit used by getLegacyUsername; for example a 26-character non-UPN name is cut to its first
    * 20 characters, while a UPN of any length passes through unchanged.
    */
   private static final int MAX_USERNAME_LENGTH = 20;

   /**
    * Prefix for log lines in changeUserPassword, joined with the caught exception's message.
    */
   private static final String PASSWORD_CHANGE_ERROR = "Unable to change user's password: ";

   /**
    * Prefix for log lines in validateADUserEncryptedCredentials, joined with the caught
    * exception's message.
    */
   private static final String AUTHENTICATION_ERROR = "Unable to authenticate user: ";

   private final ADDomainHelper adDomainHelper;

   private final KeyAgreementService keyAgreementService;

   private PermissionHelper permissionHelper;

   private ADUtilService adUtilService;

   /**
    * Built in the constructor instead of being injected; searchADUserOrGroupInfoV3 uses it once
    * per search to fetch the SIDs of unauthenticated-access users.
    */
   private final UnauthenticatedAccessUserReadOperation<UnauthenticatedAccessUserInfo> unauthenticatedAccessUserReadOperationV1;

   private HeldResourceHelper heldResourceHelper;

   private RestEventLogger eventLogger;

   @Autowired
   public ADUserOrGroupService(DefaultDALContext context,
                               ADDomainHelper adDomainHelper,
                               ADUtilService adUtilService,
                               HeldResourceHelper heldMachineHelper,
                               PermissionHelper permissionHelper,
                               KeyAgreementService keyAgreementService,
                               RestEventLogger eventLogger) {
      this.adDomainHelper = adDomainHelper;
      this.adUtilService = adUtilService;
      this.heldResourceHelper = heldMachineHelper;
      this.permissionHelper = permissionHelper;
      this.keyAgreementService = keyAgreementService;
      this.eventLogger = eventLogger;
      // Must come after permissionHelper is assigned, because the reader is handed that field
      // rather than the constructor argument.
      this.unauthenticatedAccessUserReadOperationV1 = new UnauthenticatedAccessUserReadOperationV1<>(context, this.permissionHelper);
   }

   /*
    * Get the Ad User Or Group Summary
    */
   public List<ADUserOrGroupSummary> listADUserOrGroupSummary(Boolean groupOnly) {

      // Paging and filter come from the current request's QueryContextHolder; when no search
      // filter is set, null is passed and the overload applies no filter, and an empty pagination
      // Optional selects the default result cap.
      Optional<PaginationContext> paginationContext = QueryContextHolder.getPaginationContext();

      Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();

      Filter.BaseFilter baseFilter = null;

      if (searchFilterContext.isPresent()) {
         baseFilter = searchFilterContext.get().getFilter();
      }

      return listADUserOrGroupSummary(groupOnly, paginationContext, baseFilter);
   }

   /**
    * Searches AD with one query. The query is built from groupOnly and the filter tree, capped so
    * it returns enough rows to reach the end of the requested page, then sliced to that page and
    * converted to summaries. A size above 1000 fails before any directory call, and directory
    * errors become UnexpectedServerException.
    */
   public List<ADUserOrGroupSummary> listADUserOrGroupSummary(Boolean groupOnly,
                                                              Optional<PaginationContext> paginationContext,
                                                              Filter.BaseFilter baseFilter) {

      int page = 0;
      int size = 0;

      List<ADUserOrGroupSummary> adUserOrGroupSummaryList = new ArrayList<>();

      // Starts from params that include users, groups or both, with empty name, description and
      // domain strings matched with Contains; the filter then narrows these.
      DirectoryQueryParams queryParams = buildDirectoryQueryParams(groupOnly);

      // A null filter leaves the query unfiltered apart from the user/group choice.
      if (baseFilter != null) {
         applyFilterToQueryParams(baseFilter, queryParams);
      }

      if (paginationContext.isPresent()) {
         page = paginationContext.get().getPage();
         size = paginationContext.get().getSize();
         // Checked before the cap is computed, so an oversized page never reaches the directory.
         if (size > MAX_AD_SEARCH_PAGE_SIZE) {
            throw new BadPayloadException("external.ad-user-or-group.search.records.limit.max.error", (Object[]) null);
         }
         // The directory returns rows from the start, so the cap must cover every earlier page;
         // for page 3 with size 50 the limit is 150 rows, of which the last 50 form the page.
         queryParams.setMaxPrincipalsToReturn(page * size);
      } else {
         // No pagination means one response of at most 1000 principals and no slicing below, since
         // page and size stay 0.
         queryParams.setMaxPrincipalsToReturn(MAX_AD_SEARCH_PAGE_SIZE);
      }

      VDIContext userVDIContext = adUtilService.getUserVDIContext();

      try {
         List<SecurityPrincipal> principals = new ArrayList<>();
         // QueryDirectory fills the passed list in place and returns whether more matches existed
         // beyond the cap; that flag drives the response header below.
         boolean hasMore = DirectoryQueryManager.Factory.getInstance().QueryDirectory(queryParams, principals, userVDIContext);

         // Slicing runs only when both values are positive, so the list is left whole when either
         // is 0.
         if (page > 0 && size > 0) {
            principals = PaginationUtils.extractPaginatedList(principals, page, size);
         }

         // Each principal is mapped by reflection into a fresh ADUserOrGroupSummary, keeping the
         // directory's order.
         principals.stream().forEach(principal -> adUserOrGroupSummaryList.add(convertPrincipalToUserOrGroupSummary(principal, ADUserOrGroupSummary.class)));

         // If there are more records available, add information to response header
         if (hasMore && paginationContext.isPresent()) {
            // Sent only when the client asked for paging; an unpaged search that hit the 1000 cap
            // gives no such signal.
            QueryContextHolder.setMoreRecordsResponseHeader();
         }

         return adUserOrGroupSummaryList;
      } catch (DirectoryQueryException e) {
         LOGGER.debug(e.getMessage(), e);
         throw new UnexpectedServerException("external.ad-user-or-group.ad.query.unexpected.error", null, e);
      }
   }

   /**
    * Checks an AD user's credentials sent as an encrypted password and returns that user's SID,
    * GUID, group SIDs and GUIDs, login name, UPN and domain. Requires GLOBAL_CONFIG_MANAGEMENT,
    * and the context opened to authenticate is also the one used to read the user's directory
    * data.
    */
   public ADUserInfo validateADUserEncryptedCredentials(ADUserEncryptedCredentialSpec spec) {
      permissionHelper.enforcePrivileges("external.ad-user-or-group.validate.permission.error", null,
                                         List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
      VDIContext ctx = null;
      try {
         LOGGER.debug("Attempting to authenticate user: {} in domain: {}",
                      new Object[] { spec.getUsername(), spec.getDomain() });
         // The password is decrypted with the key pair named by keyId and the protected password
         // key carried in the spec; a wrong key or damaged ciphertext surfaces as the padding,
         // block-size or key-vault exceptions handled below.
         byte[] decryptedPassword = KeyPairUtils.decryptPassword(spec.getEncryptedPassword(),
                                                                 spec.getProtectedPasswordKey(), spec.getKeyId());
         // Opening the context performs the bind with the given user, password and domain; a
         // failed bind throws, so reaching the next line means authentication succeeded.
         ctx = VDIContextFactory.VDIContext(spec.getUsername(), new String(decryptedPassword, StandardCharsets.UTF_8),
                                            spec.getDomain());
         LOGGER.debug("Successfully authenticated user {}", new Object[] { spec.getUsername() });
         // Reads the user's info through the authenticated context itself, so the lookup runs with
         // that user's own rights.
         return getUserInfo(ctx);
      } catch (IllegalBlockSizeException | BadPaddingException | KeyVaultException | IllegalArgumentException e) {
         String problem = AUTHENTICATION_ERROR + e.getMessage();
         LOGGER.error(problem);
         LOGGER.debug(problem, e);
         throw new BadPayloadException("external.ad-user-or-group.user.authentication.error", null, e);
      } catch (ADAMConnectionFailedException e) {
         String problem = AUTHENTICATION_ERROR + e.getMessage();
         LOGGER.error(problem);
         // Maps the numeric error code of the connection failure to a known enum value so it can
         // be compared with ADAM_AUTH_BAD_USER_PASSWORD_ERROR.
         ADAMServerException.ADAMServerExceptionsEnum exception = ADAMServerException.ADAMServerExceptionsEnum.getExceptionEnum(e.getErrorCode());
         if (ADAMServerException.ADAMServerExceptionsEnum.ADAM_AUTH_BAD_USER_PASSWORD_ERROR.equals(exception)) {
            throw new BadPayloadException("external.ad-user-or-group.user.authentication.error", null, e, exception.name());
         } else {
            LOGGER.debug(problem, e);
            throw new UnexpectedServerException("external.ad-user-or-group.user.authentication.unexpected.error", null, e);
         }
      } catch (Exception e) {
         String problem = AUTHENTICATION_ERROR + e.getMessage();
         LOGGER.error(problem);
         LOGGER.debug(problem, e);
         throw new UnexpectedServerException("external.ad-user-or-group.user.authentication.unexpected.error", null, e);
      } finally {
         VDIContext.release(ctx);
         ctx = null;
      }
   }

   /**
    * Changes an AD user's password and then logs in with the new one to return the same user info
    * as validateADUserEncryptedCredentials. Requires GLOBAL_CONFIG_MANAGEMENT. A UPN is first
    * resolved through its SID to a plain user name and domain, and a long non-UPN name is trimmed
    * before use.
    */
   public ADUserInfo changeUserPassword(ADUserChangePasswordSpec spec) {
      permissionHelper.enforcePrivileges("external.ad-user-or-group.update.password.permission.error", null,
                                         List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
      VDIContext ctx = null;
      try {
         String userNameIn = spec.getUsername();
         String domain = spec.getDomain();

         // A UPN input replaces both the user name and the domain from the spec with the values
         // found for its SID, so the spec's domain is ignored in that case.
         if (userNameIn != null && AdminUtils.isAUpn(userNameIn)) {
            LOGGER.trace("Attempting to authenticate user with upn: {}",
                         new Object[] { Truncate.truncateUserName(userNameIn) });
            // The UPN is resolved in two steps, first to a SID and then from that SID to the
            // domain and account name, because the password change below takes a separate user
            // name and domain.
            String sid = WinAuthUtils.upnToSID(userNameIn);
            LOGGER.trace("The UPN {} has been found to have the sid {}",
                         new Object[] { Truncate.truncateUserName(userNameIn), sid });
            WinAuthUserInfo info = WinAuthUtils.getUserInformationFromSid(sid);
            LOGGER.trace("The UPN {} has been mapped to domain= {} ,username= {}",
                         new Object[] { Truncate.truncateUserName(userNameIn), info.getDomainName(),
                                        info.getUserName() });
            userNameIn = info.getUserName();
            domain = info.getDomainName();
         }
         // After the UPN mapping the name is normally short; the trim matters only when a plain
         // name longer than 20 characters was sent.
         String username = getLegacyUsername(userNameIn);
         LOGGER.debug("Attempting to change password for user: {} in domain: {}", new Object[] { username, domain });
         // Old and new passwords are encrypted under the same protected key and keyId; a
         // decryption failure of either is reported as a bad payload before any change is
         // attempted.
         byte[] decryptedOldPassword = KeyPairUtils.decryptPassword(spec.getOldEncryptedPassword(),
                                                                    spec.getProtectedPasswordKey(), spec.getKeyId());
         byte[] decryptedNewPassword = KeyPairUtils.decryptPassword(spec.getNewEncryptedPassword(),
                                                                    spec.getProtectedPasswordKey(), spec.getKeyId());
         String newPassword = new String(decryptedNewPassword, StandardCharsets.UTF_8);
         // The change is made before any context is opened, so when it fails no VDIContext exists
         // and the finally block releases null.
         UserContext.changePassword(username, domain, new String(decryptedOldPassword, StandardCharsets.UTF_8),
                                    newPassword);
         LOGGER.debug("Successfully changed password for user {}", new Object[] { username });
         // Binds with the new password, which confirms the change took effect and gives the
         // context for reading the user's info.
         ctx = VDIContextFactory.VDIContext(username, newPassword, domain);
         return getUserInfo(ctx);
      } catch (IllegalBlockSizeException | BadPaddingException | KeyVaultException | IllegalArgumentException e) {
         String problem = PASSWORD_CHANGE_ERROR + e.getMessage();
         LOGGER.error(problem);
         LOGGER.debug(problem, e);
         throw new BadPayloadException("external.ad-user-or-group.user.password.update.error", null, e);
      } catch (ADAMConnectionFailedException e) {
         String problem = PASSWORD_CHANGE_ERROR + e.getMessage();
         LOGGER.error(problem);
         // Same mapping as in the credential check: a bad user or password becomes a client error,
         // any other bind failure a server error.
         ADAMServerException.ADAMServerExceptionsEnum exception = ADAMServerException.ADAMServerExceptionsEnum.getExceptionEnum(e.getErrorCode());
         if (ADAMServerException.ADAMServerExceptionsEnum.ADAM_AUTH_BAD_USER_PASSWORD_ERROR.equals(exception)) {
            throw new BadPayloadException("external.ad-user-or-group.user.password.update.error", null, e, exception.name());
         } else {
            LOGGER.debug(problem, e);
            throw new UnexpectedServerException("external.ad-user-or-group.user.password.update.unexpected.error", null, e);
         }
      } catch (WinAuthChangePasswordException e) {
         String problem = PASSWORD_CHANGE_ERROR + e.getMessage();
         LOGGER.error(problem);

         // The WinAuth error code is first converted into the ADAM error-code space, so a wrong
         // old password from the change call maps to the same ADAM_AUTH_BAD_USER_PASSWORD_ERROR
         // check used for bind failures.
         ADAMServerException.ADAMServerExceptionsEnum exception = ADAMServerException.ADAMServerExceptionsEnum.getExceptionEnum(ADAMServerException.convertWinAuthCodeToErrorCode(e.getErrorCode()));
         if (ADAMServerException.ADAMServerExceptionsEnum.ADAM_AUTH_BAD_USER_PASSWORD_ERROR.equals(exception)) {
            throw new BadPayloadException("external.ad-user-or-group.user.password.update.error", null, e,
                                          exception.name());
         } else {
            LOGGER.debug(problem, e);
            throw new UnexpectedServerException("external.ad-user-or-group.user.password.update.unexpected.error", null,
                                                e);
         }
      } catch (Exception e) {
         String problem = PASSWORD_CHANGE_ERROR + e.getMessage();
         LOGGER.error(problem);
         LOGGER.debug(problem, e);
         throw new UnexpectedServerException("external.ad-user-or-group.user.password.update.unexpected.error", null, e);
      } finally {
         VDIContext.release(ctx);
         ctx = null;
      }
   }

   /**
    * @param id                    user or group Id
    * @param adUserOrGroupInfoMap, a map of the user or group Id to an instance of ADUserOrGroupInfo
    * @return list containing groupMembershipIds (i.e. Ids of groups that the user or group is a member of)
    */
   public List<String> getMemberGroupIds(String id, Map<String, ADUserOrGroupInfo> adUserOrGroupInfoMap) {

      // Runs under the caller's directory context, not a context bound with other credentials.
      VDIContext vdiContext = adUtilService.getUserVDIContext();
      try {
         DirectoryQueryManager dqm = DirectoryQueryManager.Factory.getInstance();

         // An unknown id fails with EntityNotFoundException carrying the id, before any membership
         // query runs.
         SecurityPrincipal principal = Optional.ofNullable(dqm.getPrincipalById(id, vdiContext))
                                              .orElseThrow(() -> new EntityNotFoundException("external.ad-user-or-group.id.find.error", null, id));

         // Direct memberships only, as the false argument is passed the same way in
         // getADUserOrGroupInfo; the returned list holds the ids of groups this principal belongs
         // to.
         List<String> groupMembershipIds = dqm.getBelongsToList(principal.getId(), false, vdiContext);

         // The map acts as a shared cache for the caller: an entry is added only when the id is
         // absent, so an existing entry and its fields are left untouched, and a new entry carries
         // just the id and display name.
         adUserOrGroupInfoMap.computeIfAbsent(id, value -> {
            ADUserOrGroupInfo adUserOrGroupInfo = new ADUserOrGroupInfo();
            adUserOrGroupInfo.setId(id);
            adUserOrGroupInfo.setDisplayName(principal.getDisplayName());
            return adUserOrGroupInfo;
         });

         return groupMembershipIds;
      } catch (DirectoryQueryException e) {
         throw new UnexpectedServerException("external.ad-user-or-group.ad.query.unexpected.error", null, e);
      }
   }

   /*
    * Get the Ad User or group Information
    */
   public ADUserOrGroupInfo getADUserOrGroupInfo(String id) {
      // Public lookup under the caller's context that returns the base model without group GUIDs.
      VDIContext userVDIContext = adUtilService.getUserVDIContext();
      return getADUserOrGroupInfo(id, userVDIContext, ADUserOrGroupInfo.class);
   }

   /**
    * Same lookup as getADUserOrGroupInfo plus the GUIDs of the groups the principal belongs to,
    * fetched in a second directory call with the same context.
    */
   public ADUserOrGroupInfoV2 getADUserOrGroupInfoV2(String id) {
      VDIContext userVDIContext = adUtilService.getUserVDIContext();
      ADUserOrGroupInfoV2 adUserOrGroupInfoV2 = getADUserOrGroupInfo(id, userVDIContext, ADUserOrGroupInfoV2.class);
      // getGroupsGuidForUserFromAD wraps any failure in UnexpectedServerException, so a GUID
      // lookup error fails the whole request even though the base info was already read.
      adUserOrGroupInfoV2.setGroupMembershipGuids(Arrays.asList(getGroupsGuidForUserFromAD(id, userVDIContext)));
      return adUserOrGroupInfoV2;
   }

   /**
    * Builds a detailed model of type T for one principal. For a group it counts direct members
    * split into sub-groups and users; for a user both counts stay 0. For either kind it also lists
    * the groups the principal belongs to. Lookup failures become UnexpectedServerException, and an
    * unknown id becomes EntityNotFoundException.
    */
   private <T extends ADUserOrGroupInfo> T getADUserOrGroupInfo(String id, VDIContext ctx, Class<T> clazz) {

      int userCount = 0;
      int groupCount = 0;

      try {
         DirectoryQueryManager dqm = DirectoryQueryManager.Factory.getInstance();
         // Every later query uses principal.getId() from the directory rather than the raw input
         // id.
         SecurityPrincipal principal = Optional.ofNullable(dqm.getPrincipalById(id, ctx))
                                               .orElseThrow(() -> new EntityNotFoundException("external.ad-user-or-group.id.find.error", null, id));

         // Member counts are computed only for groups; a user skips the member query entirely.
         if (principal.isGroup()) {
            List<SecurityPrincipal> memberList = Optional.ofNullable(dqm.getMemberList(principal.getId(), false, ctx)).orElse(Collections.emptyList());
            groupCount = (int) memberList.stream().filter(SecurityPrincipal::isGroup).count();
            // Members that are not groups are counted as users; for example 5 members of which 2
            // are groups give subGroupCount 2 and userCount 3. A null member list counts as empty,
            // giving 0 and 0.
            userCount = memberList.size() - groupCount;
         }
         // This query is not guarded like the member list, so whatever getBelongsToList returns is
         // stored as is.
         List<String> groupMembershipIds = dqm.getBelongsToList(principal.getId(), false, ctx);

         // Shared fields come from the reflective converter, and the counts and membership ids are
         // set on the result afterwards.
         T adUserOrGroupInfo = convertPrincipalToUserOrGroupSummary(principal, clazz);
         adUserOrGroupInfo.setUserCount(userCount);
         adUserOrGroupInfo.setSubGroupCount(groupCount);
         adUserOrGroupInfo.setGroupMembershipIds(groupMembershipIds);
         return adUserOrGroupInfo;
      } catch (DirectoryQueryException e) {
         throw new UnexpectedServerException("external.ad-user-or-group.ad.query.unexpected.error", null, e);
      }
   }

   /**
    * Creates a summary of the requested model type and copies every principal field it carries,
    * such as the SID as id, the formatted object GUID, the cn as name, the kiosk flag from
    * isClientAuthUser and the folder as container. The class must have a no-argument constructor
    * reachable by reflection; any failure to construct it becomes UnexpectedServerException.
    */
   public <T extends ADUserOrGroupSummary> T convertPrincipalToUserOrGroupSummary(SecurityPrincipal principal,
                                                                                  Class<T> summaryClass) {
      T summary;
      try {
         // Reflection lets one method fill the summary and every subclass passed in (the Info,
         // InfoV2 and InfoV3 models), so fields added only to a subclass stay unset here and are
         // filled by the caller.
         summary = summaryClass.getDeclaredConstructor().newInstance();
      } catch (Exception ex) {
         throw new UnexpectedServerException("external.ad-user-or-group.instance.create.unexpected.error", null, ex);
      }
      summary.setId(principal.getId());
      summary.setGuid(principal.getFormattedObjectGuid());
      summary.setGroup(principal.isGroup());
      summary.setDomain(principal.getDomain());
      summary.setDistinguishedName(principal.getDistinguishedName());
      summary.setName(principal.getCn());
      summary.setFirstName(principal.getGivenName());
      summary.setLastName(principal.getSn());
      summary.setLoginName(principal.getLoginName());
      summary.setDisplayName(principal.getDisplayName());
      summary.setLongDisplayName(principal.getLongDisplayName());
      summary.setUserDisplayName(principal.getUserDisplayName());
      summary.setEmail(principal.getEmail());
      summary.setKioskUser(principal.isClientAuthUser());
      summary.setPhone(principal.getTelephoneNumber());
      summary.setDescription(principal.getDescription());
      summary.setContainer(principal.getInFolder());
      summary.setUserPrincipalName(principal.getUserPrincipalName());

      return summary;
   }

   /**
    * Maps the three-state groupOnly flag to the principal kinds to include: null gives users and
    * groups, TRUE groups only, FALSE users only. All match strings start empty with Contains
    * matching, leaving narrowing to applyFilterToQueryParams.
    */
   private DirectoryQueryParams buildDirectoryQueryParams(Boolean groupOnly) {
      String userString = "";
      String domainString = "";
      String descriptionString = "";
      DirectoryQueryParams.MatchType userMatchType = DirectoryQueryParams.MatchType.Contains;
      DirectoryQueryParams.MatchType descriptionMatchType = DirectoryQueryParams.MatchType.Contains;
      boolean includeUsers;
      boolean includeGroups;

      // A missing query parameter means both kinds, which is why this is a Boolean rather than a
      // boolean.
      if (groupOnly == null) {
         includeUsers = true;
         includeGroups = true;
      } else if (groupOnly.equals(Boolean.TRUE)) {
         includeUsers = false;
         includeGroups = true;
      } else {
         includeUsers = true;
         includeGroups = false;
      }

      // The argument order is users, groups, name text, name match type, description text,
      // description match type, domain text, so a swap here would silently change what is
      // searched.
      return new DirectoryQueryParams(includeUsers,
                                      includeGroups,
                                      userString,
                                      userMatchType,
                                      descriptionString,
                                      descriptionMatchType,
                                      domainString);
   }

   /**
    * Walks the filter tree into queryParams. An AND recurses into each child, so its conditions
    * are layered onto the same params; an OR goes to processOrFilter; a single-value filter is
    * applied to one attribute. Any other filter type leaves queryParams unchanged.
    */
   @SuppressWarnings("unchecked")
   private void applyFilterToQueryParams(Filter.BaseFilter baseFilter, DirectoryQueryParams queryParams) {
      if (baseFilter instanceof Filter.AndFilter) {
         ((Filter.AndFilter<Filter.BaseFilter>) baseFilter).getFilters().forEach(filter -> applyFilterToQueryParams(filter, queryParams));
      } else if (baseFilter instanceof Filter.OrFilter) {
         // The OR is handed over whole, because only OR lists of domain or id equality can be
         // expressed as sets of locations and SIDs.
         processOrFilter((Filter.OrFilter<Filter.BaseFilter>) baseFilter, queryParams);
      } else if (baseFilter instanceof Filter.SingleMemberValueFilters) {
         // Equality, prefix and substring filters on a single attribute all arrive here.
         processSingleMemberFilter((Filter.SingleMemberValueFilters) baseFilter, queryParams);
      }
   }

   /**
    * Translates the filter's comparison to a directory match type and rejects unsupported
    * comparisons and missing values before any attribute-specific checks run.
    */
   @SuppressWarnings({ "unchecked", "rawtypes" })
   private void processSingleMemberFilter(Filter.SingleMemberValueFilters filter, DirectoryQueryParams queryParams) {
      String name = filter.getName();
      Object value = filter.getValue();
      DirectoryQueryParams.MatchType matchType;
      // EQUALS maps to Exact, STARTS_WITH to AtStart and CONTAINS to Contains; every other filter
      // type is refused with an error listing these three.
      switch (filter.getType()) {
         case EQUALS:
            matchType = DirectoryQueryParams.MatchType.Exact;
            break;
         case STARTS_WITH:
            matchType = DirectoryQueryParams.MatchType.AtStart;
            break;
         case CONTAINS:
            matchType = DirectoryQueryParams.MatchType.Contains;
            break;
         default:
            throw new BadPayloadException("external.ad-user-or-group.query.unsupported.filter.error",
                                          new Object[] { Filter.FilterType.EQUALS,
                                                         Filter.FilterType.STARTS_WITH,
                                                         Filter.FilterType.CONTAINS });
      }
      // The value is checked only after the type, so an unsupported type with no value reports the
      // type error first.
      if (value == null) {
         throw new BadPayloadException("external.ad-user-or-group.query.filter.value.missing.error",
                                       new Object[] { filter.getType().getTypeStr() });
      }
      // Attribute-specific rules, such as Exact-only fields, are enforced inside
      // applyMemberFilter.
      applyMemberFilter(name, value, matchType, queryParams);
   }

   /**
    * Collects an OR list of domain and id equalities into the query's location set and SID set,
    * which the directory treats as sets of allowed values. Any other member or attribute in the
    * list is rejected with an error naming the two allowed attributes.
    */
   @SuppressWarnings("unchecked")
   private void processOrFilter(Filter.OrFilter<Filter.BaseFilter> orFilter, DirectoryQueryParams queryParams) {
      Set<String> domainLocations = new HashSet<>();
      Set<String> sids = new HashSet<>();

      // Values are split by attribute name into two sets; for example OR(domain=a, id=S1, id=S2)
      // gives locations {a} and sids {S1, S2}, and duplicate values collapse.
      orFilter.getFilters().stream().forEach(filter -> {
         if (filter instanceof Filter.EqualsFilter) {
            String name = ((Filter.EqualsFilter) filter).getName();
            // A non-equality member or an equality on another attribute fails the whole request
            // rather than being skipped.
            if (!DOMAIN.equals(name) && !"id".equals(name)) {
               throw new BadPayloadException("external.ad-user-or-group.query.or.filter.value.unsupported.error",
                                             new Object[] { DOMAIN, "id" });
            }

            // The cast assumes string values; a non-string value would fail with
            // ClassCastException rather than a payload error.
            String value = (String) ((Filter.EqualsFilter) filter).getValue();
            if (DOMAIN.equals(name)) {
               domainLocations.add(value);
            } else {
               sids.add(value);
            }
         } else {
            throw new BadPayloadException("external.ad-user-or-group.query.or.filter.value.unsupported.error",
                                          new Object[] { DOMAIN, "id" });
         }
      });

      // Merging instead of replacing keeps locations set by an earlier OR in the same AND; when
      // the params have no set yet, the new set is installed.
      Set<String> queryLocations = queryParams.getLocations();
      if (queryLocations == null) {
         queryParams.setLocations(domainLocations);
      } else {
         queryLocations.addAll(domainLocations);
      }

      // The same merge rule applies to SIDs, so two OR filters on ids under one AND produce their
      // union.
      Set<String> sidsToMatch = queryParams.getSidsToMatch();
      if (sidsToMatch == null) {
         queryParams.setSidsToMatch(sids);
      } else {
         sidsToMatch.addAll(sids);
      }
   }

   /**
    * Applies one attribute condition. Domain, guid and id accept only Exact matching and are
    * refused otherwise; name and loginName both set the name match; description, phone, email and
    * userPrincipalName set their own text and match type. Unknown attribute names fail with an
    * error naming the attribute.
    */
   private void applyMemberFilter(String name,
                                  Object value,
                                  DirectoryQueryParams.MatchType matchType,
                                  DirectoryQueryParams queryParams) {

      switch (name) {
         case DOMAIN:
            // Only an exact domain is supported; the name is resolved through getDomain so either
            // a DNS or a NetBIOS name works.
            if (matchType != DirectoryQueryParams.MatchType.Exact) {
               throw new BadPayloadException("external.ad-user-or-group.query.equals.filter.unsupported.error",
                                             new Object[] { DOMAIN });
            }
            queryParams.setLocation(getDomain((String) value));
            break;
         // Both names feed the same name match, so when both appear under one AND the one applied
         // later wins.
         case "name":
         case "loginName":
            queryParams.setNameMatch((String) value);
            queryParams.setNameMatchType(matchType);
            break;
         case "description":
            queryParams.setDescriptionMatch((String) value);
            queryParams.setDescriptionMatchType(matchType);
            break;
         case "phone":
            queryParams.setPhoneMatch((String) value);
            queryParams.setPhoneMatchType(matchType);
            break;
         case "email":
            queryParams.setEmailMatch((String) value);
            queryParams.setEmailMatchType(matchType);
            break;
         // GUID lookups must be exact.
         case "guid":
            if (matchType != DirectoryQueryParams.MatchType.Exact) {
               throw new BadPayloadException("external.ad-user-or-group.query.equals.filter.unsupported.error",
                                             new Object[] { "guid" });
            }
            // The GUID is converted to its hex form for the directory query; when conversion
            // yields a blank string, the value is used as sent.
            String guid = Utility.convertGuidToHexForm((String) value);
            if (RestStringUtils.isBlank(guid)) {
               guid = (String) value;
            }
            queryParams.setGuidMatch(guid);
            queryParams.setGuidMatchType(matchType);
            break;
         case "userPrincipalName":
            queryParams.setUpnMatch((String) value);
            queryParams.setUpnMatchType(matchType);
            break;
         // A single id is only matched exactly, as a one-element SID set.
         case "id":
            if (matchType != DirectoryQueryParams.MatchType.Exact) {
               throw new BadPayloadException("external.ad-user-or-group.query.equals.filter.unsupported.error",
                                             new Object[] { "id" });
            }
            // This replaces any SID set already present, unlike the OR path, which merges into it.
            queryParams.setSidsToMatch(Set.of((String) value));
            break;
         default:
            throw new BadPayloadException("external.ad-user-or-group.query.filter.unsupported.error", new Object[] { name });
      }
   }

   /**
    * Resolves a DNS or NetBIOS domain name to the DNS name used as the query location, and rejects
    * an unknown domain with an error carrying the input.
    */
   private String getDomain(String domainInput) {
      ADDomainInfo domain = adDomainHelper.findByDnsOrNetbiosName(domainInput);
      if (domain == null) {
         throw new BadPayloadException("external.ad-user-or-group.query.domain.find.error", new Object[] { domainInput });
      }
      return domain.getDnsName();
   }

   /**
    * Builds the response model for the user bound in ctx: the SID from the context's user context,
    * the directory details and group SIDs from getADUserOrGroupInfo, and group GUIDs from a
    * separate query. All lookups use that same context.
    */
   private ADUserInfo getUserInfo(VDIContext ctx) throws WinAuthException {
      UserContext userCtx = ctx.getUserContext();
      // The SID, not the name typed by the client, is the key for every following lookup, so UPN
      // and legacy-name inputs converge on the same record.
      String userSID = userCtx.getUserSID();

      ADUserOrGroupInfo adUserOrGroupInfo = getADUserOrGroupInfo(userSID, ctx, ADUserOrGroupInfo.class);
      // A second directory call gives group GUIDs; group SIDs come from the membership ids read in
      // the call above.
      List<String> groupGUIDs = Arrays.asList(getGroupsGuidForUserFromAD(userSID, ctx));

      ADUserInfo ret = new ADUserInfo();
      ret.setUserSid(adUserOrGroupInfo.getId());
      ret.setUserGuid(adUserOrGroupInfo.getGuid());
      ret.setGroupGuids(groupGUIDs);
      ret.setUsername(adUserOrGroupInfo.getLoginName());
      ret.setUserPrincipalName(adUserOrGroupInfo.getUserPrincipalName());
      // The domain comes from the authenticated user context, not from the principal's directory
      // record.
      ret.setDomain(userCtx.getUserDomain());
      ret.setGroupSids(adUserOrGroupInfo.getGroupMembershipIds());
      return ret;
   }

   /**
    * Returns the GUIDs of the groups the principal belongs to; any failure, checked or not, is
    * wrapped as an unexpected AD query error.
    */
   private String[] getGroupsGuidForUserFromAD(String id, VDIContext vdiCtx) {
      String[] groupGuids = new String[] {};
      try {
         DirectoryQueryManager dqm = DirectoryQueryManager.Factory.getInstance();
         groupGuids = dqm.getGuidsOfBelongsToList(id, vdiCtx);
         return groupGuids;
      } catch (Exception e) {
         throw new UnexpectedServerException("external.ad-user-or-group.ad.query.unexpected.error", null, e);
      }

   }

   /**
    * Returns the name unchanged when it is null, a UPN, or at most 20 characters long; only a
    * longer plain name is cut to its first 20 characters.
    */
   private String getLegacyUsername(String userIn) {
      // Trim over-long non-UPN usernames to the legacy username length limit.
      if (userIn != null && userIn.length() > MAX_USERNAME_LENGTH && !AdminUtils.isAUpn(userIn)) {

         // For example a 25-character name keeps characters 0 to 19; the log line records only the
         // limit, not the name.
         String userName = userIn.substring(0, MAX_USERNAME_LENGTH);
         LOGGER.debug("Trimming username to {} characters", new Object[] { MAX_USERNAME_LENGTH });
         return userName;
      } else {
         return userIn;
      }
   }

   /**
    * Checks a user's domain credentials, where the password arrives protected under the caller's
    * key derivation context. The call returns normally on success and throws on failure, while
    * tracking failed attempts on the authenticated principal when one is present. The check path
    * depends on whether the AD service client feature is enabled.
    */
   public void validateCredentials(String netbios, String userName, char[] userPassword) {

      final Optional<KeyDerivationContext> keyDerivationContextOptional = AuthenticationUtil.getKeyDerivationContext();
      final Optional<PrincipalUser> principalUser = AuthenticationUtil.getPrincipalUser();

      // Both paths share the same error handling and failure counting and differ only in the call
      // that authenticates.
      if (HorizonAdServiceClient.getInstance().isFeatureEnabled()) {
         validateCredentialsADServiceClientEnabled(keyDerivationContextOptional, netbios, userName, userPassword, principalUser);
      } else {
         validateCredentialsADServiceClientDisabled(keyDerivationContextOptional, netbios, userName, userPassword, principalUser);
      }
   }

   /**
    * Authenticates through UserContextFactory using the cipher string of the unpacked password. A
    * protected-data failure is a bad payload; any other failure delays through
    * Utility.handleDelayDueToAuthFailure, may count a failure, and is reported as invalid
    * credentials.
    */
   private void validateCredentialsADServiceClientDisabled(final Optional<KeyDerivationContext> keyDerivationContextOptional,
                                                           final String netbios,
                                                           final String userName,
                                                           final char[] userPassword,
                                                           final Optional<PrincipalUser> principalUser) {
      UserContext userCtx = null;
      String errorMessage;
      // The failure count is read before the attempt, so the delay logic sees how many failures
      // preceded this one; without a principal it stays 0.
      int authFailCount = 0;
      long startTime = 0;

      // Without an authenticated principal nothing is read, reset or incremented, though the
      // credential check still runs.
      if (principalUser.isPresent()) {
         authFailCount = principalUser.get().getAuthFailCount();
      }

      // The unpacked password lives in a DestroyableString closed by try-with-resources, so it is
      // closed before the catch and finally blocks run, whatever the outcome.
      try (DestroyableString encryptedPassword = keyAgreementService.unpackSensitiveData(keyDerivationContextOptional, userPassword, null, false)) {
         startTime = TimeUtil.getPrecisionDurationStart();
         // The timer starts after unpacking so the measured duration covers only the
         // authentication attempt, which the failure-delay logic receives as startTime.
         userCtx = UserContextFactory.userContext(netbios, userName, encryptedPassword.getCipherString());
         // Reset the failure context after a successful authentication
         principalUser.ifPresent(user -> user.setAuthFailContext(null));
      } catch (SecurityManagerException e) {
         LOGGER.debug("Error unpacking sensitive information: {}", new Object[] { e.getMessage() });
         throw new BadPayloadException("common.sensitive.data.decrypt.error", (Object[]) null);
      } catch (Exception e) {
         // The delay helper decides from the exception, prior failures and elapsed time whether
         // this attempt counts as a failure; only then is the principal's counter incremented.
         if (Utility.handleDelayDueToAuthFailure(e, authFailCount, startTime)) {
            principalUser.ifPresent(PrincipalUser::incrementFailures);
         }
         errorMessage = "Error validating " + userName;
         errorMessage += ". Make sure the user exists on the domain and credentials are correct.";
         LOGGER.trace(errorMessage, e);
         throw new InvalidCredentialsException("external.ad-user-or-group.query.username.validation.error",
                                               new Object[] { userName });
      } finally {
         // The user context exists only after a successful login, so the null check skips release
         // on every failure path.
         if (userCtx != null) {
            userCtx.release();
         }
      }
   }

   /**
    * Same flow as the disabled path, but authenticates through AdUserAuthInfo.authenticate,
    * passing the DestroyableString itself instead of a cipher string, and releases the returned
    * AdUserAuthInfo afterwards.
    */
   private void validateCredentialsADServiceClientEnabled(final Optional<KeyDerivationContext> keyDerivationContextOptional,
                                                          final String netbios,
                                                          final String userName,
                                                          final char[] userPassword,
                                                          final Optional<PrincipalUser> principalUser) {

      String errorMessage;
      AdUserAuthInfo userInfo = null;

      int authFailCount = 0;
      long startTime = 0;

      if (principalUser.isPresent()) {
         authFailCount = principalUser.get().getAuthFailCount();
      }

      // Closed by try-with-resources before the catch blocks run, as in the other path.
      try (DestroyableString password = keyAgreementService.unpackSensitiveData(keyDerivationContextOptional, userPassword, null, false)) {
         startTime = TimeUtil.getPrecisionDurationStart();
         // A successful return yields an object that must be released, which the finally block
         // does when it was obtained.
         userInfo = AdUserAuthInfo.authenticate(netbios, userName, password);
         // Reset the failure context after a successful authentication
         principalUser.ifPresent(user -> user.setAuthFailContext(null));
      } catch (SecurityManagerException e) {
         LOGGER.debug("Error unpacking sensitive information: {}", new Object[] { e.getMessage() });
         throw new BadPayloadException("common.sensitive.data.decrypt.error", (Object[]) null);
      } catch (Exception e) {
         if (Utility.handleDelayDueToAuthFailure(e, authFailCount, startTime)) {
            principalUser.ifPresent(PrincipalUser::incrementFailures);
         }
         errorMessage = "Error validating " + userName;
         errorMessage += ". Make sure the user exists on the domain and credentials are correct.";
         LOGGER.trace(errorMessage, e);
         throw new InvalidCredentialsException("external.ad-user-or-group.query.username.validation.error",
                                               new Object[] { userName });
      } finally {
         if (userInfo != null) {
            userInfo.release();
         }
      }
   }

   /**
    * Resolves each requested SID to full user or group info and returns them keyed by principal
    * id. A SID that cannot be resolved adds a 404 or 500 entry to retVals and is dropped from the
    * map, so later hold steps see only resolved principals.
    */
   private Map<String, ADUserOrGroupInfo> validateAndFetchUserOrGroupInfoMap(Set<String> userOrGroupSids,
                                                                             boolean isHold,
                                                                             List<BulkItemResponseInfo> retVals) {
      // processUserOrGroupSid returns null for failures, which the filter removes;
      // Collectors.toMap throws IllegalStateException if two SIDs resolve to the same principal
      // id.
      return userOrGroupSids.stream()
                            .map(sid -> processUserOrGroupSid(sid, isHold, retVals))
                            .filter(Objects::nonNull)
                            .collect(Collectors.toMap(ADUserOrGroupSummary::getId, Function.identity()));
   }

   /**
    * V2 twin of validateAndFetchUserOrGroupInfoMap, recording failures as
    * HeldUserOrGroupResponseInfo entries instead of BulkItemResponseInfo.
    */
   private Map<String, ADUserOrGroupInfo> validateAndFetchUserOrGroupInfoMapV2(Set<String> userOrGroupSids,
                                                                               boolean isHold,
                                                                               List<HeldUserOrGroupResponseInfo> retVals) {
      return userOrGroupSids.stream()
                            .map(sid -> processUserOrGroupSidV2(sid, isHold, retVals))
                            .filter(Objects::nonNull)
                            .collect(Collectors.toMap(ADUserOrGroupSummary::getId, Function.identity()));
   }

   /**
    * Looks up one SID and returns its info, or records a per-item error and returns null so one
    * bad SID does not fail the bulk request.
    */
   private ADUserOrGroupInfo processUserOrGroupSid(String sid, boolean isHold, List<BulkItemResponseInfo> retVals) {
      // The 500 error key depends on direction so the response says whether a hold or a release
      // failed.
      final String errorKey = isHold ? "external.ad-user-or-group.hold.unexpected.error" :
         "external.ad-user-or-group.release.hold.unexpected.error";

      try {
         // Goes through the public lookup, so each SID opens its own caller context and runs its
         // own member and membership queries.
         return getADUserOrGroupInfo(sid);
      } catch (EntityNotFoundException e) {
         LOGGER.debug(e.getMessage(), e);
         retVals.add(new BulkItemResponseInfo("external.ad-user-or-group.id.find.error", null, sid,
                                              HttpStatus.NOT_FOUND));
      } catch (Exception e) {
         LOGGER.debug(e.getMessage(), e);
         retVals.add(new BulkItemResponseInfo(errorKey, null, sid,
                                              HttpStatus.INTERNAL_SERVER_ERROR));
      }
      return null;
   }

   /**
    * V2 twin of processUserOrGroupSid with the same 404 and 500 rules, writing
    * HeldUserOrGroupResponseInfo entries with the SID first and no machine data.
    */
   private ADUserOrGroupInfo processUserOrGroupSidV2(String sid, boolean isHold, List<HeldUserOrGroupResponseInfo> retVals) {
      final String errorKey = isHold ? "external.ad-user-or-group.hold.unexpected.error" :
         "external.ad-user-or-group.release.hold.unexpected.error";

      try {
         return getADUserOrGroupInfo(sid);
      } catch (EntityNotFoundException e) {
         LOGGER.debug(e.getMessage(), e);
         retVals.add(new HeldUserOrGroupResponseInfo(sid, null, "external.ad-user-or-group.id.find.error", null,
                                                     HttpStatus.NOT_FOUND));
      } catch (Exception e) {
         LOGGER.debug(e.getMessage(), e);
         retVals.add(new HeldUserOrGroupResponseInfo(sid, null, errorKey, null,
                                                     HttpStatus.INTERNAL_SERVER_ERROR));
      }

      return null;
   }

   /**
    * Applies the hold change to stored held users, adds local FSPs for new holds, and always
    * writes one response per resolved SID in finally, even when the update throws.
    * userOrGroupSidsToUpdate is filled as a side effect, and the caller passes it on to the
    * held-machine update.
    */
   private void updateHeldUsersOrGroups(Map<String, ADUserOrGroupInfo> userOrGroupIdToInfoMap,
                                        Set<String> userOrGroupSidsToUpdate,
                                        boolean isCreateHold,
                                        List<BulkItemResponseInfo> retVals) {
      adUtilService.getUserVDIContext();
      // Stays false if the stored update throws, so SIDs already chosen for change are answered
      // with 500 instead of OK.
      boolean success = false;

      try {
         // Must run before prepareResponses, because it fills userOrGroupSidsToUpdate, which
         // decides each SID's response.
         updateHeldUsersOrGroupsInLdap(isCreateHold, userOrGroupSidsToUpdate, userOrGroupIdToInfoMap);
         success = true;

         // Local FSPs are only created when placing a hold
         if (isCreateHold) {
            updateLocalFsp(userOrGroupIdToInfoMap);
         }
      } finally {
         // Iterates only resolved SIDs; those that failed lookup already have their error entries
         // from the fetch step.
         for (String sid : userOrGroupIdToInfoMap.keySet()) {
            prepareResponses(retVals, sid, userOrGroupSidsToUpdate, userOrGroupIdToInfoMap, isCreateHold, success);
         }
      }
   }

   /**
    * V2 twin of updateHeldUsersOrGroups with the same ordering and success rules, producing
    * HeldUserOrGroupResponseInfo entries.
    */
   private void updateHeldUsersOrGroupsV2(Map<String, ADUserOrGroupInfo> userOrGroupIdToInfoMap,
                                          Set<String> userOrGroupSidsToUpdate,
                                          boolean isCreateHold,
                                          List<HeldUserOrGroupResponseInfo> retVals) {
      adUtilService.getUserVDIContext();
      boolean success = false;

      try {
         updateHeldUsersOrGroupsInLdap(isCreateHold, userOrGroupSidsToUpdate, userOrGroupIdToInfoMap);
         success = true;

         // Local FSPs are only created when placing a hold
         if (isCreateHold) {
            updateLocalFsp(userOrGroupIdToInfoMap);
         }
      } finally {
         for (String sid : userOrGroupIdToInfoMap.keySet()) {
            prepareResponsesV2(retVals, sid, userOrGroupSidsToUpdate, userOrGroupIdToInfoMap, isCreateHold, success);
         }
      }
   }

   /**
    * Adds local FSP entries for users in the map; groups are skipped. Each user is tried
    * independently, so one failure is logged and the rest still proceed.
    */
   private void updateLocalFsp(Map<String, ADUserOrGroupInfo> userOrGroupIdToInfoMap) {
      for (Map.Entry<String, ADUserOrGroupInfo> entry : userOrGroupIdToInfoMap.entrySet()) {
         try {
            if (!entry.getValue().isGroup()) {
               // Called for every non-group entry in the map, including users that were already on
               // hold.
               adUtilService.updateLocalFSP(entry.getKey());
            }
         } catch (Exception e) {
            // log the error and move on
            LOGGER.error("Unable to update FSP for " + entry.getKey() + " in local LDAP", e);
         }
      }
   }

   /**
    * Decides which users actually change state and saves the held set once. On hold it picks users
    * not yet held; on release it picks users currently held; groups are never picked. The chosen
    * SIDs are added to userOrGroupSidsToUpdate, which the caller uses for responses and machine
    * updates.
    */
   private void updateHeldUsersOrGroupsInLdap(boolean isCreateHold,
                                              Set<String> userOrGroupSidsToUpdate,
                                              Map<String, ADUserOrGroupInfo> userOrGroupSid2InfoMap) {
      // The set records changes, and its size before the update is remembered to detect whether a
      // save is needed.
      ChangeTrackingSet<String> members = heldResourceHelper.getHeldUsersOrGroups();
      int existingMembersCount = members.size();

      // For example with held members {A}, a hold request for resolved users A and B picks only B;
      // a release request for A and B picks only A.
      for (Map.Entry<String, ADUserOrGroupInfo> entry : userOrGroupSid2InfoMap.entrySet()) {
         // Skip group (not supported on held users)
         if (entry.getValue().isGroup()) {
            continue;
         }

         boolean userAlreadyOnHold = members.contains(entry.getKey());
         // Holding a held user or releasing an unheld one is a no-op for that user and later
         // yields a conflict or not-held response.
         if ((isCreateHold && !userAlreadyOnHold) || (!isCreateHold && userAlreadyOnHold)) {
            userOrGroupSidsToUpdate.add(entry.getKey());
         }
      }

      // All chosen SIDs are applied in one step in the direction of the request.
      if (!userOrGroupSidsToUpdate.isEmpty()) {
         if (isCreateHold) {
            members.addAll(userOrGroupSidsToUpdate);
         } else {
            members.removeAll(userOrGroupSidsToUpdate);
         }
      }

      // Saves only when the size changed; in the hold example {A} becomes {A, B}, size 2 against
      // 1, so one save runs, while a request that changes nobody writes nothing.
      if (members.size() != existingMembersCount) {
         heldResourceHelper.saveHeldUsersOrGroups(members);
      }
   }

   /**
    * Writes the final response for one resolved SID. Groups in a hold request get 400. SIDs not
    * chosen for change get 409 on hold (already held) or 400 on release (not held). Chosen SIDs
    * get 200 plus an audit event when the update succeeded, and 500 otherwise.
    */
   private void prepareResponses(List<BulkItemResponseInfo> retVals,
                                 String sid,
                                 Set<String> userOrGroupSidsToUpdate,
                                 Map<String, ADUserOrGroupInfo> userOrGroupIdToInfoMap,
                                 boolean isCreateHold,
                                 boolean success) {
      EventType eventType = isCreateHold ? EventType.VLSI_HELD_USER_CREATED : EventType.VLSI_HELD_USER_DELETED;
      final String errorKey = isCreateHold ? "external.ad-user-or-group.hold.unexpected.error" :
         "external.ad-user-or-group.release.hold.unexpected.error";

      // Groups are rejected only when placing a hold; on release a group was never chosen for
      // change and so falls into the not-held branch with 400.
      if (isCreateHold) {
         if (userOrGroupIdToInfoMap.get(sid).isGroup()) {
            retVals.add(new BulkItemResponseInfo("external.ad-user-or-group.hold.group.error", null, sid,
                                                 HttpStatus.BAD_REQUEST));
            return;
         }
      }

      // Membership in the chosen set is the only thing telling a no-op apart from a real change.
      if (!userOrGroupSidsToUpdate.contains(sid)) {
         if (isCreateHold) {
            retVals.add(new BulkItemResponseInfo("external.ad-user-or-group.hold.already.exists.error", null, sid,
                                                 HttpStatus.CONFLICT));
         } else {
            retVals.add(new BulkItemResponseInfo("external.ad-user-or-group.not.held.error", null, sid,
                                                 HttpStatus.BAD_REQUEST));
         }
      } else if (!userOrGroupSidsToUpdate.isEmpty() && success) {
         // Success and the audit event are tied together, so an event is only sent for a user
         // whose held state was saved.
         retVals.add(new BulkItemResponseInfo(sid, HttpStatus.OK));
         sendEvent(eventType, userOrGroupIdToInfoMap.get(sid).getDisplayName());
      } else {
         // Reached when the SID was chosen for change but the stored update threw before success
         // was set.
         retVals.add(new BulkItemResponseInfo(errorKey, null, sid,
                                              HttpStatus.INTERNAL_SERVER_ERROR));
      }
   }

   /**
    * V2 twin of prepareResponses with the same status rules, writing HeldUserOrGroupResponseInfo
    * entries; machine data for them is filled later by updateResponses.
    */
   private void prepareResponsesV2(List<HeldUserOrGroupResponseInfo> retVals,
                                   String sid,
                                   Set<String> userOrGroupSidsToUpdate,
                                   Map<String, ADUserOrGroupInfo> userOrGroupIdToInfoMap,
                                   boolean isCreateHold,
                                   boolean success) {
      EventType eventType = isCreateHold ? EventType.VLSI_HELD_USER_CREATED : EventType.VLSI_HELD_USER_DELETED;
      final String errorKey = isCreateHold ? "external.ad-user-or-group.hold.unexpected.error" :
         "external.ad-user-or-group.release.hold.unexpected.error";

      if (isCreateHold) {
         if (userOrGroupIdToInfoMap.get(sid).isGroup()) {
            retVals.add(new HeldUserOrGroupResponseInfo(sid, null, "external.ad-user-or-group.hold.group.error", null,
                                                        HttpStatus.BAD_REQUEST));
            return;
         }
      }

      if (!userOrGroupSidsToUpdate.contains(sid)) {
         if (isCreateHold) {
            retVals.add(new HeldUserOrGroupResponseInfo(sid, null, "external.ad-user-or-group.hold.already.exists.error", null,
                                                        HttpStatus.CONFLICT));
         } else {
            retVals.add(new HeldUserOrGroupResponseInfo(sid, null, "external.ad-user-or-group.not.held.error", null,
                                                        HttpStatus.BAD_REQUEST));
         }
      } else if (!userOrGroupSidsToUpdate.isEmpty() && success) {
         retVals.add(new HeldUserOrGroupResponseInfo(sid, null, null, null, HttpStatus.OK));
         sendEvent(eventType, userOrGroupIdToInfoMap.get(sid).getDisplayName());
      } else {
         retVals.add(new HeldUserOrGroupResponseInfo(sid, null, errorKey, null, HttpStatus.INTERNAL_SERVER_ERROR));
      }
   }

   /**
    * Method to send an event out
    *
    * @param eventType,       indicates the type of event
    * @param userDisplayName, the display name of the affected user
    */
   private void sendEvent(EventType eventType, String userDisplayName) {
      // EnumMap keeps attributes keyed by the EventAttribute enum.
      Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
      // A null display name sends the event without a user name attribute rather than with a null
      // value.
      if (userDisplayName != null) {
         attrs.put(EventAttribute.PROP_USER_NAME, userDisplayName);
      }
      eventLogger.createAndSendEvent(eventType, attrs);
   }

   /**
    * Runs a bulk hold or release in order: resolve SIDs, update stored held users and build
    * per-SID responses, then hold or release machines for users whose state changed. Errors from
    * the lookup step come first in retVals, followed by one entry per resolved SID.
    */
   private List<BulkItemResponseInfo> bulkHoldOrReleaseUserOrGroup(Set<String> adUserOrGroupIds,
                                                                   boolean isCreateHold) {
      List<BulkItemResponseInfo> retVals = new ArrayList<>(adUserOrGroupIds.size());

      // Lookup failures are added to retVals here, so the list is shared by every later step.
      Map<String, ADUserOrGroupInfo> userOrGroupIdToInfoMap = validateAndFetchUserOrGroupInfoMap(adUserOrGroupIds,
                                                                                                 isCreateHold,
                                                                                                 retVals);
      // Starts empty and is filled by updateHeldUsersOrGroups; it holds only users whose held
      // state actually changed.
      Set<String> userOrGroupSidsToUpdate = new HashSet<>();

      // Responses for resolved SIDs are appended inside this call.
      updateHeldUsersOrGroups(userOrGroupIdToInfoMap, userOrGroupSidsToUpdate, isCreateHold, retVals);

      // Only changed users are passed, so already-held users or never-held users do not trigger
      // machine updates; an empty list is still passed when nothing changed.
      heldResourceHelper.updateHeldMachines(new ArrayList<>(userOrGroupSidsToUpdate), isCreateHold);

      return retVals;
   }

   /**
    * V2 flow of bulkHoldOrReleaseUserOrGroup that also returns, per user, the machines affected by
    * the hold change.
    */
   private List<HeldUserOrGroupResponseInfo> bulkHoldOrReleaseUserOrGroupV2(Set<String> adUserOrGroupIds,
                                                                             boolean isCreateHold) {
      List<HeldUserOrGroupResponseInfo> retVals = new ArrayList<>(adUserOrGroupIds.size());

      Map<String, ADUserOrGroupInfo> userOrGroupIdToInfoMap = validateAndFetchUserOrGroupInfoMapV2(adUserOrGroupIds,
                                                                                                   isCreateHold,
                                                                                                   retVals);
      Set<String> userOrGroupSidsToUpdate = new HashSet<>();

      updateHeldUsersOrGroupsV2(userOrGroupIdToInfoMap, userOrGroupSidsToUpdate, isCreateHold, retVals);

      // Filled by updateHeldMachines with machine info keyed by user SID, then merged into the
      // responses.
      Map<String, List<HeldVMInfo>> userOrGroupIdToVMInfoMap = new HashMap<>();
      heldResourceHelper.updateHeldMachines(new ArrayList<>(userOrGroupSidsToUpdate), isCreateHold, userOrGroupIdToVMInfoMap);
      // Must run after both response-building steps, because it only decorates entries already
      // present in retVals.
      updateResponses(retVals, userOrGroupIdToVMInfoMap);

      return retVals;
   }

   /**
    * Attaches machine data to each response whose SID has an entry in the map; responses without
    * one, such as errors, no-ops and groups, keep their machine data unset.
    */
   private void updateResponses(List<HeldUserOrGroupResponseInfo> retVals, Map<String, List<HeldVMInfo>> userOrGroupIdToVMInfoMap) {
      for (HeldUserOrGroupResponseInfo retVal : retVals) {
         String sid = retVal.getAdUserOrGroupId();
         if (userOrGroupIdToVMInfoMap.containsKey(sid)) {
            retVal.setMachinesData(userOrGroupIdToVMInfoMap.get(sid));
         }
      }
   }

   /**
    * List all the held users
    */
   public List<HeldUserOrGroupInfo> listHeldUsersOrGroups() {
      // Reading the held list requires FORENSICS, the same privilege as changing it.
      permissionHelper.enforcePrivileges("external.ad-user-or-group.list.held.users.or.groups.permission.error", null,
                                         List.of(AdminPrivilege.FORENSICS));

      return heldResourceHelper.listHeldUsersOrGroups();
   }

   /**
    * Bulk hold operation for users
    */
   public List<BulkItemResponseInfo> bulkHoldUserOrGroup(Set<String> adUserOrGroupIds) {
      // Hold placement requires FORENSICS and returns one response per requested SID.
      permissionHelper.enforcePrivileges("external.ad-user-or-group.hold.permission.error", null,
                                         List.of(AdminPrivilege.FORENSICS));

      return bulkHoldOrReleaseUserOrGroup(adUserOrGroupIds, true);
   }

   /**
    * Bulk release hold operation for users
    */
   public List<BulkItemResponseInfo> bulkReleaseHoldUserOrGroup(Set<String> adUserOrGroupIds) {
      // Release requires FORENSICS; unheld users and groups get 400 responses instead of failing
      // the batch.
      permissionHelper.enforcePrivileges("external.ad-user-or-group.release.hold.permission.error", null,
                                         List.of(AdminPrivilege.FORENSICS));

      return bulkHoldOrReleaseUserOrGroup(adUserOrGroupIds, false);
   }

   /**
    * V2 hold with the same privilege, whose responses also carry machine data.
    */
   public List<HeldUserOrGroupResponseInfo> bulkHoldUserOrGroupV2(Set<String> adUserOrGroupIds) {
      permissionHelper.enforcePrivileges("external.ad-user-or-group.hold.permission.error", null,
                                         List.of(AdminPrivilege.FORENSICS));

      return bulkHoldOrReleaseUserOrGroupV2(adUserOrGroupIds, true);
   }

   /**
    * V2 release with the same privilege, whose responses also carry machine data.
    */
   public List<HeldUserOrGroupResponseInfo> bulkReleaseHoldUserOrGroupV2(Set<String> adUserOrGroupIds) {
      permissionHelper.enforcePrivileges("external.ad-user-or-group.release.hold.permission.error", null,
                                         List.of(AdminPrivilege.FORENSICS));

      return bulkHoldOrReleaseUserOrGroupV2(adUserOrGroupIds, false);
   }

   /**
    * The API returns a new view for user and groups containing group membership IDs
    */

   public List<ADUserOrGroupInfoV3> searchADUserOrGroupInfoV3(
         Boolean groupOnly, Optional<PaginationContext> paginationContext, Filter.BaseFilter baseFilter, boolean detailedInfo) {
      // Same paging and filter rules as listADUserOrGroupSummary, but each result is a V3 model
      // flagged for unauthenticated access and, when detailedInfo is true, filled with member
      // counts and membership ids. The unauthenticated-access SIDs are read once before the
      // directory query.
      int page = 0;
      int size = 0;

      List<ADUserOrGroupInfoV3> adUserOrGroupSummaryList = new ArrayList<>();

      DirectoryQueryParams queryParams = buildDirectoryQueryParams(groupOnly);

      if (baseFilter != null) {
         applyFilterToQueryParams(baseFilter, queryParams);
      }

      if (paginationContext.isPresent()) {
         page = paginationContext.get().getPage();
         size = paginationContext.get().getSize();
         if (size > MAX_AD_SEARCH_PAGE_SIZE) {
            throw new BadPayloadException("external.ad-user-or-group.search.records.limit.max.error", (Object[]) null);
         }
         queryParams.setMaxPrincipalsToReturn(page * size);
      } else {
         queryParams.setMaxPrincipalsToReturn(MAX_AD_SEARCH_PAGE_SIZE);
      }

      VDIContext userVDIContext = adUtilService.getUserVDIContext();

      // Read once per search rather than once per principal, so the per-result flag check is a set
      // lookup.
      Set<String> unauthAccessUserIds =
         unauthenticatedAccessUserReadOperationV1.fetchUnauthenticatedAccessUserSIDs();

      try {
         List<SecurityPrincipal> principals = new ArrayList<>();
         boolean hasMore = DirectoryQueryManager.Factory.getInstance().QueryDirectory(queryParams, principals, userVDIContext);

         if (page > 0 && size > 0) {
            principals = PaginationUtils.extractPaginatedList(principals, page, size);
         }

         // Any failure converting one principal becomes UnexpectedServerException and fails the
         // whole search.
         principals.stream().forEach(principal -> adUserOrGroupSummaryList.add(getADUserOrGroupInfoWithGroupIds(principal, unauthAccessUserIds, detailedInfo)));

         // If there are more records available, add information to response header
         if (hasMore && paginationContext.isPresent()) {
            QueryContextHolder.setMoreRecordsResponseHeader();
         }

         return adUserOrGroupSummaryList;
      } catch (DirectoryQueryException e) {
         LOGGER.debug(e.getMessage(), e);
         throw new UnexpectedServerException("external.ad-user-or-group.ad.query.unexpected.error", null, e);
      }
   }

   /**
    * Builds one V3 result from a principal: shared fields by reflection, optional member and
    * membership details, and for users a flag telling whether the SID is among the
    * unauthenticated-access users.
    */
   private ADUserOrGroupInfoV3 getADUserOrGroupInfoWithGroupIds(
         SecurityPrincipal principal,
         Set<String> unauthAccessUserIds,
         boolean detailedInfo) {
      try {
         ADUserOrGroupInfoV3 info = convertPrincipalToUserOrGroupSummary(principal, ADUserOrGroupInfoV3.class);
         // Detailed info costs extra directory calls per result: a member query for each group and
         // a membership query for each principal.
         if (detailedInfo) {
            populateMembersAndMembershipInfo(principal, info);
         }

         // Groups never get the flag set, so for them it keeps whatever value the V3 model starts
         // with.
         if (!info.isGroup()) {
            boolean isUnauthUser = unauthAccessUserIds.contains(info.getId());
            info.setUnauthenticatedUser(isUnauthUser);
         }
         return info;
      } catch (Exception e) {
         throw new UnexpectedServerException("external.ad-user-or-group.ad.query.unexpected.error", null, e);
      }
   }

   /**
    * Adds member counts for groups and membership ids for any principal, each in its own try
    * block. A failed member query leaves both counts at 0, and a failed membership query leaves
    * the ids unset, without failing the search.
    */
   private void populateMembersAndMembershipInfo(SecurityPrincipal principal, ADUserOrGroupInfoV3 info) {
      VDIContext ctx = adUtilService.getUserVDIContext();

      int userCount = 0;
      int groupCount = 0;
      DirectoryQueryManager dqm = DirectoryQueryManager.Factory.getInstance();

      // Counting follows the same rule as getADUserOrGroupInfo: members that are groups are
      // sub-groups, the rest are users, and a null list counts as empty.
      try {
         if (principal.isGroup()) {
            List<SecurityPrincipal> memberList = Optional.ofNullable(dqm.getMemberList(principal.getId(), false, ctx)).orElse(Collections.emptyList());
            groupCount = (int) memberList.stream().filter(SecurityPrincipal::isGroup).count();
            userCount = memberList.size() - groupCount;
         }
      } catch (DirectoryQueryException e) {
         // Even if we fail to retrieve the member count, we should continue.
         LOGGER.debug("unexpected error while trying to fetch user or group count for this group",
                      new Object[] { e, info.getId() });
      }

      // Uses the converted id, which equals principal.getId() after conversion.
      try {
         List<String> groupMembershipIds = dqm.getBelongsToList(info.getId(), false, ctx);
         info.setGroupMembershipIds(groupMembershipIds);
      } catch (DirectoryQueryException e) {
         // Even if we fail to retrieve membership information, we should continue.
         LOGGER.debug("unexpected error while trying to fetch group membership ids",
                      new Object[] { e, info.getId() });
      }
      // Counts are set after both queries, so a user or a group whose member query failed gets 0
      // and 0.
      info.setUserCount(userCount);
      info.setSubGroupCount(groupCount);
   }

   /**
    * Reads paging and filter from the current request's QueryContextHolder and delegates to the
    * explicit overload; without a search filter, no filter is applied.
    */
   public List<ADUserOrGroupInfoV3> searchADUserOrGroupInfoV3(Boolean groupOnly, boolean detailedInfo) {

      Optional<PaginationContext> paginationContext = QueryContextHolder.getPaginationContext();
      Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();

      Filter.BaseFilter baseFilter = null;
      if (searchFilterContext.isPresent()) {
         baseFilter = searchFilterContext.get().getFilter();
      }

      return searchADUserOrGroupInfoV3(groupOnly, paginationContext, baseFilter, detailedInfo);
   }
}

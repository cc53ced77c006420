package com.solbevo.vdi.rest.external.service;

import com.solbevo.vdi.adamwrapper.ad.AdAdapter;
import com.solbevo.vdi.adamwrapper.ad.AdUserAuthInfo;
import com.solbevo.vdi.adamwrapper.ad.DirectoryQueryManager;
import com.solbevo.vdi.adamwrapper.ad.HorizonAdServiceClient;
import com.solbevo.vdi.adamwrapper.ad.NoTrustAdAdapter;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMConnectionFailedException;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.exceptions.DirectoryQueryException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.ldap.VDIContextFactory;
import com.solbevo.vdi.adamwrapper.objects.DirectoryQueryParams;
import com.solbevo.vdi.adamwrapper.objects.DirectoryQueryParams.MatchType;
import com.solbevo.vdi.adamwrapper.objects.SecurityPrincipal;
import com.solbevo.vdi.adamwrapper.utilities.Utility;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.common.admin.AdminException;
import com.solbevo.vdi.common.admin.AdminUtils;
import com.solbevo.vdi.common.winauth.UserContext;
import com.solbevo.vdi.common.winauth.UserContextFactory;
import com.solbevo.vdi.common.winauth.WinAuthChangePasswordException;
import com.solbevo.vdi.common.winauth.WinAuthException;
import com.solbevo.vdi.common.winauth.WinAuthUserInfo;
import com.solbevo.vdi.common.winauth.WinAuthUtils;
import com.solbevo.vdi.commonutils.TimeUtil;
import com.solbevo.vdi.commonutils.Truncate;
import com.solbevo.vdi.crypto.DestroyableString;
import com.solbevo.vdi.crypto.SecurityManagerException;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.orchestratorj.keyvault.KeyVaultException;
import com.solbevo.vdi.rest.auth.entity.KeyDerivationContext;
import com.solbevo.vdi.rest.auth.entity.PrincipalUser;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.auth.util.AuthenticationUtil;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.InvalidCredentialsException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.model.Filter.AndFilter;
import com.solbevo.vdi.rest.common.model.Filter.BaseFilter;
import com.solbevo.vdi.rest.common.model.Filter.EqualsFilter;
import com.solbevo.vdi.rest.common.model.Filter.FilterType;
import com.solbevo.vdi.rest.common.model.Filter.OrFilter;
import com.solbevo.vdi.rest.common.model.Filter.SingleMemberValueFilters;
import com.solbevo.vdi.rest.common.model.PaginationContext;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.PaginationUtils;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.helper.UnauthenticatedAccessUserReadOperation;
import com.solbevo.vdi.rest.config.helper.UnauthenticatedAccessUserReadOperationV1;
import com.solbevo.vdi.rest.config.model.UnauthenticatedAccessUserInfo;
import com.solbevo.vdi.rest.external.helper.ADDomainHelper;
import com.solbevo.vdi.rest.external.helper.HeldResourceHelper;
import com.solbevo.vdi.rest.external.model.ADDomainInfo;
import com.solbevo.vdi.rest.external.model.ADUserChangePasswordSpec;
import com.solbevo.vdi.rest.external.model.ADUserEncryptedCredentialSpec;
import com.solbevo.vdi.rest.external.model.ADUserInfo;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfo;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfoV2;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfoV3;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfoV4;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupSummary;
import com.solbevo.vdi.rest.external.model.HeldUserOrGroupInfo;
import com.solbevo.vdi.rest.external.model.HeldUserOrGroupResponseInfo;
import com.solbevo.vdi.rest.external.model.HeldVMInfo;
import com.solbevo.vdi.sharedkeypairman.KeyPairUtils;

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

@Service
public class ADUserOrGroupService {

    /**
     * Filter member name for domain constraints. It is shared by applyMemberFilter's switch and
     * processOrFilter, and is also sent back as an argument in their error messages.
     */
    private static final String DOMAIN = "domain";
    private static final Logger LOGGER = Logger.getLogger(ADUserOrGroupService.class);
    /**
     * Largest page size a client may request and the result cap when no pagination is given.
     * getSecurityPrincipalsList rejects any larger size with BadPayloadException before it queries
     * the directory.
     */
    private static final int MAX_AD_SEARCH_PAGE_SIZE = 1000;
    /**
     * Limit used by getLegacyUsername: a non-UPN name longer than this is cut to this many
     * characters before a password change, so a 25-character name keeps its first 20.
     */
    private static final int MAX_USERNAME_LENGTH = 20;

    /**
     * Prefixes joined with the exception message for the error and debug log lines of
     * changeUserPassword and validateADUserEncryptedCredentials respectively.
     */
    private static final String PASSWORD_CHANGE_ERROR = "Unable to change user's password: ";
    private static final String AUTHENTICATION_ERROR = "Unable to authenticate user: ";

    /**
     * Collaborators set once by the constructor. adDomainHelper resolves domain filter values to
     * DNS names, keyAgreementService unpacks submitted passwords, heldResourceHelper owns the
     * held-members set and held machines, and eventLogger emits the hold and release events.
     */
    private final ADDomainHelper adDomainHelper;
    private final KeyAgreementService keyAgreementService;
    private PermissionHelper permissionHelper;
    private ADUtilService adUtilService;
    /**
     * Built in the constructor rather than injected, from the DAL context and the permission
     * helper. It is used only to fetch the SIDs granted unauthenticated access, so that V3 and V4
     * models can set their unauthenticatedUser flag.
     */
    private final UnauthenticatedAccessUserReadOperation<UnauthenticatedAccessUserInfo> unauthenticatedAccessUserReadOperationV1;
    private HeldResourceHelper heldResourceHelper;
    private RestEventLogger eventLogger;

    /**
     * The DefaultDALContext is not stored; it is only handed to the read operation built at the
     * end of the constructor.
     */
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
        this.unauthenticatedAccessUserReadOperationV1 = new UnauthenticatedAccessUserReadOperationV1<>(context, permissionHelper);
    }

    /**
     * Reads the pagination and search filter from the request-scoped QueryContextHolder. A missing
     * filter context yields a null filter, so only the user/group selection constrains the query.
     */
    public List<ADUserOrGroupSummary> listADUserOrGroupSummary(Boolean groupOnly) {
        Optional<PaginationContext> paginationContext = QueryContextHolder.getPaginationContext();
        Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
        BaseFilter baseFilter = null;
        if (searchFilterContext.isPresent()) {
            baseFilter = searchFilterContext.get().getFilter();
        }
        return listADUserOrGroupSummary(groupOnly, paginationContext, baseFilter);
    }

    /**
     * groupOnly null returns users and groups, TRUE only groups, FALSE only users. Only
     * DirectoryQueryException is wrapped as UnexpectedServerException here; BadPayloadException
     * from an invalid filter or page size reaches the caller unchanged.
     */
    public List<ADUserOrGroupSummary> listADUserOrGroupSummary(Boolean groupOnly, Optional<PaginationContext> paginationContext, BaseFilter baseFilter) {
        List<ADUserOrGroupSummary> adUserOrGroupSummaryList = new ArrayList<>();
        // Directory queries run under the calling user's VDIContext, which ADUtilService supplies.
        VDIContext userVDIContext = adUtilService.getUserVDIContext();
        try {
            List<SecurityPrincipal> principals = getSecurityPrincipalsList(baseFilter, paginationContext, groupOnly, userVDIContext);
            // Each principal becomes a plain ADUserOrGroupSummary without counts or memberships,
            // so this listing makes no directory calls beyond the search itself.
            principals.forEach(principal
                    -> adUserOrGroupSummaryList.add(convertPrincipalToUserOrGroupSummary(principal, ADUserOrGroupSummary.class))
            );
            return adUserOrGroupSummaryList;
        } catch (DirectoryQueryException e) {
            LOGGER.debug(e.getMessage(), e);
            throw new UnexpectedServerException("external.ad-user-or-group.ad.query.unexpected.error", null, e);
        }
    }

    /**
     * Decrypts the submitted password, binds to the directory as that user, and on success returns
     * the user's SID, GUID, group SIDs and group GUIDs through getUserInfo. The caller needs
     * GLOBAL_CONFIG_MANAGEMENT.
     */
    public ADUserInfo validateADUserEncryptedCredentials(ADUserEncryptedCredentialSpec spec) {
        permissionHelper.enforcePrivileges("external.ad-user-or-group.validate.permission.error", null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
        VDIContext ctx = null;
        try {
            LOGGER.debug("Attempting to authenticate user: {} in domain: {}", spec.getUsername(), spec.getDomain());
            // The ciphertext, its protected key and the key id must belong together. A failure
            // here surfaces as IllegalBlockSizeException, BadPaddingException or KeyVaultException
            // and is mapped to a bad payload below.
            byte[] decryptedPassword = KeyPairUtils.decryptPassword(spec.getEncryptedPassword(), spec.getProtectedPasswordKey(), spec.getKeyId());
            // Creating the context performs the bind with the decrypted password; a wrong password
            // surfaces as ADAMConnectionFailedException.
            ctx = VDIContextFactory.VDIContext(spec.getUsername(), new String(decryptedPassword, StandardCharsets.UTF_8), spec.getDomain());
            LOGGER.debug("Successfully authenticated user {}", spec.getUsername());
            // getUserInfo reuses the bound context, so the lookups after login run as the user who
            // just authenticated.
            return getUserInfo(ctx);
        } catch (IllegalBlockSizeException | BadPaddingException | KeyVaultException | IllegalArgumentException ex) {
            String problem = AUTHENTICATION_ERROR + ex.getMessage();
            LOGGER.error(problem);
            LOGGER.debug(problem, ex);
            throw new BadPayloadException("external.ad-user-or-group.user.authentication.error", null, ex);
        } catch (ADAMConnectionFailedException ex) {
            String problem = AUTHENTICATION_ERROR + ex.getMessage();
            LOGGER.error(problem);
            ADAMServerException.ADAMServerExceptionsEnum exception
                    = ADAMServerException.ADAMServerExceptionsEnum.getExceptionEnum(ex.getErrorCode());

            if (ADAMServerException.ADAMServerExceptionsEnum.ADAM_AUTH_BAD_USER_PASSWORD_ERROR.equals(exception)) {
                throw new BadPayloadException("external.ad-user-or-group.user.authentication.error", null, ex, exception.name());
            }
            LOGGER.debug(problem, ex);
            throw new UnexpectedServerException("external.ad-user-or-group.user.authentication.unexpected.error", null, ex);
        } catch (Exception ex) {
            String problem = AUTHENTICATION_ERROR + ex.getMessage();
            LOGGER.error(problem);
            LOGGER.debug(problem, ex);
            throw new UnexpectedServerException("external.ad-user-or-group.user.authentication.unexpected.error", null, ex);
        } finally {
            VDIContext.release(ctx);
            ctx = null;
        }
    }

    /**
     * Changes a domain user's password using the decrypted old and new passwords, then binds with
     * the new password and returns the same user info as validation does. The caller needs
     * GLOBAL_CONFIG_MANAGEMENT.
     */
    public ADUserInfo changeUserPassword(ADUserChangePasswordSpec spec) {
        permissionHelper.enforcePrivileges("external.ad-user-or-group.update.password.permission.error", null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
        VDIContext ctx = null;
        try {
            String userNameIn = spec.getUsername();
            String domain = spec.getDomain();
            // A UPN is resolved through its SID to the account's own domain and username, which
            // then replace the spec's domain and name, because the password change call takes a
            // domain and a username separately.
            if (userNameIn != null && AdminUtils.isAUpn(userNameIn)) {
                LOGGER.trace("Attempting to authenticate user with upn: {}", Truncate.truncateUserName(userNameIn));
                String sid = WinAuthUtils.upnToSID(userNameIn);
                LOGGER.trace("The UPN {} has been found to have the sid {}", Truncate.truncateUserName(userNameIn), sid);
                WinAuthUserInfo info = WinAuthUtils.getUserInformationFromSid(sid);
                LOGGER.trace("The UPN {} has been mapped to domain= {} ,username= {}", Truncate.truncateUserName(userNameIn), info.getDomainName(), info.getUserName());
                userNameIn = info.getUserName();
                domain = info.getDomainName();
            }
            // Non-UPN names longer than MAX_USERNAME_LENGTH are truncated here; names that came
            // from the UPN lookup pass through the same check.
            String username = getLegacyUsername(userNameIn);
            LOGGER.debug("Attempting to change password for user: {} in domain: {}", username, domain);
            // The old and new passwords are encrypted under the same protected key and key id, so
            // one mismatched key fails both decryptions.
            byte[] decryptedOldPassword = KeyPairUtils.decryptPassword(spec.getOldEncryptedPassword(), spec.getProtectedPasswordKey(), spec.getKeyId());
            byte[] decryptedNewPassword = KeyPairUtils.decryptPassword(spec.getNewEncryptedPassword(), spec.getProtectedPasswordKey(), spec.getKeyId());
            String newPassword = new String(decryptedNewPassword, StandardCharsets.UTF_8);
            // The change must succeed before the bind, because the bind uses the new password; if
            // the change fails, no context is created.
            UserContext.changePassword(username, domain, new String(decryptedOldPassword, StandardCharsets.UTF_8), newPassword);
            LOGGER.debug("Successfully changed password for user {}", username);
            // Binding with the new password also confirms that the change took effect before the
            // user info is read.
            ctx = VDIContextFactory.VDIContext(username, newPassword, domain);
            return getUserInfo(ctx);
        } catch (IllegalBlockSizeException | BadPaddingException | KeyVaultException | IllegalArgumentException ex) {
            String problem = PASSWORD_CHANGE_ERROR + ex.getMessage();
            LOGGER.error(problem);
            LOGGER.debug(problem, ex);
            throw new BadPayloadException("external.ad-user-or-group.user.password.update.error", null, ex);
        } catch (ADAMConnectionFailedException ex) {
            String problem = PASSWORD_CHANGE_ERROR + ex.getMessage();
            LOGGER.error(problem);
            ADAMServerException.ADAMServerExceptionsEnum exception
                    = ADAMServerException.ADAMServerExceptionsEnum.getExceptionEnum(ex.getErrorCode());
            if (ADAMServerException.ADAMServerExceptionsEnum.ADAM_AUTH_BAD_USER_PASSWORD_ERROR.equals(exception)) {
                throw new BadPayloadException("external.ad-user-or-group.user.password.update.error", null, ex, exception.name());
            }
            LOGGER.debug(problem, ex);
            throw new UnexpectedServerException("external.ad-user-or-group.user.password.update.unexpected.error", null, ex);
        } catch (WinAuthChangePasswordException ex) {
            String problem = PASSWORD_CHANGE_ERROR + ex.getMessage();
            LOGGER.error(problem);
            ADAMServerException.ADAMServerExceptionsEnum exception
                    = ADAMServerException.ADAMServerExceptionsEnum.getExceptionEnum(ADAMServerException.convertWinAuthCodeToErrorCode(ex.getErrorCode()));
            if (ADAMServerException.ADAMServerExceptionsEnum.ADAM_AUTH_BAD_USER_PASSWORD_ERROR.equals(exception)) {
                throw new BadPayloadException("external.ad-user-or-group.user.password.update.error", null, ex, exception.name());
            }
            LOGGER.debug(problem, ex);
            throw new UnexpectedServerException("external.ad-user-or-group.user.password.update.unexpected.error", null, ex);
        } catch (Exception ex) {
            String problem = PASSWORD_CHANGE_ERROR + ex.getMessage();
            LOGGER.error(problem);
            LOGGER.debug(problem, ex);
            throw new UnexpectedServerException("external.ad-user-or-group.user.password.update.unexpected.error", null, ex);
        } finally {
            VDIContext.release(ctx);
            ctx = null;
        }
    }

    /**
     * Returns the SIDs that getBelongsToList reports for the principal, and records the
     * principal's id and display name in the caller's map when no entry exists yet, so repeated
     * calls can build one id-to-name lookup.
     */
    public List<String> getMemberGroupIds(String id, Map<String, ADUserOrGroupInfo> adUserOrGroupInfoMap) {

        VDIContext vdiContext = adUtilService.getUserVDIContext();
        try {
            final DirectoryQueryManager dqm = DirectoryQueryManager.Factory.getInstance();
            // A null principal becomes EntityNotFoundException, which is not caught in this method
            // and reaches the caller unchanged.
            SecurityPrincipal principal = Optional.ofNullable(dqm.getPrincipalById(id, vdiContext))
                    .orElseThrow(
                            () -> new EntityNotFoundException("external.ad-user-or-group.id.find.error", null, id)
                    );
            List<String> groupMembershipIds = dqm.getBelongsToList(principal.getId(), false, vdiContext);
            // computeIfAbsent leaves an existing entry untouched, so the first display name
            // recorded for an id is kept.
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

    /**
     * Single lookup by SID with member counts and belongs-to SIDs, run under the calling user's
     * context.
     */
    public ADUserOrGroupInfo getADUserOrGroupInfo(String id) {
        VDIContext userVDIContext = adUtilService.getUserVDIContext();
        return getADUserOrGroupInfo(id, userVDIContext, ADUserOrGroupInfo.class);
    }

    /**
     * Adds group GUIDs to the base info. A failure to fetch them yields an empty list rather than
     * an error, because getGroupsGuidForUserFromAD logs and swallows exceptions.
     */
    public ADUserOrGroupInfoV2 getADUserOrGroupInfoV2(String id) {
        VDIContext userVDIContext = adUtilService.getUserVDIContext();
        ADUserOrGroupInfoV2 adUserOrGroupInfoV2 = getADUserOrGroupInfo(id, userVDIContext, ADUserOrGroupInfoV2.class);
        adUserOrGroupInfoV2.setGroupMembershipGuids(Arrays.asList(getGroupsGuidForUserFromAD(id, userVDIContext)));
        return adUserOrGroupInfoV2;
    }

    /**
     * V4 also carries the NetBIOS domain, set inside the generic lookup, and whether the SID is in
     * the unauthenticated-access set, which is fetched fresh on each call.
     */
    public ADUserOrGroupInfoV4 getADUserOrGroupInfoV4(String id) {
        VDIContext userVDIContext = adUtilService.getUserVDIContext();
        ADUserOrGroupInfoV4 adUserOrGroupInfoV4 = getADUserOrGroupInfo(id, userVDIContext, ADUserOrGroupInfoV4.class);
        adUserOrGroupInfoV4.setGroupMembershipGuids(Arrays.asList(getGroupsGuidForUserFromAD(id, userVDIContext)));
        Set<String> unauthAccessUserIds = unauthenticatedAccessUserReadOperationV1.fetchUnauthenticatedAccessUserSIDs();
        isUnauthenticatedUser(adUserOrGroupInfoV4, unauthAccessUserIds);
        return adUserOrGroupInfoV4;
    }

    /**
     * Shared lookup: resolves the principal, counts direct members when it is a group, fetches
     * belongs-to SIDs, and builds the requested model type by reflection. clazz must have an
     * accessible no-argument constructor.
     */
    private <T extends ADUserOrGroupInfo> T getADUserOrGroupInfo(String id, VDIContext ctx, Class<T> clazz) {
        int userCount = 0;
        int groupCount = 0;
        try {
            final DirectoryQueryManager dqm = DirectoryQueryManager.Factory.getInstance();
            SecurityPrincipal principal = Optional.ofNullable(dqm.getPrincipalById(id, ctx)).orElseThrow(
                    () -> new EntityNotFoundException("external.ad-user-or-group.id.find.error", null, id)
            );

            // For a group, members are split into sub-groups and users; for example, seven members
            // of which two are groups give subGroupCount 2 and userCount 5. A user keeps both
            // counts at 0.
            if (principal.isGroup()) {
                // A null member list is treated as empty, so both counts stay 0.
                List<SecurityPrincipal> memberList = Optional.ofNullable(dqm.getMemberList(principal.getId(), false, ctx)).orElse(Collections.emptyList());
                groupCount = (int) memberList.stream().filter(SecurityPrincipal::isGroup).count();
                userCount = memberList.size() - groupCount;
            }
            // Fetched for users and groups alike; a DirectoryQueryException here fails the whole
            // lookup, unlike the best-effort path in populateMembersAndMembershipInfo.
            List<String> groupMembershipIds = dqm.getBelongsToList(principal.getId(), false, ctx);

            T adUserOrGroupInfo = convertPrincipalToUserOrGroupSummary(principal, clazz);
            adUserOrGroupInfo.setUserCount(userCount);
            adUserOrGroupInfo.setSubGroupCount(groupCount);
            adUserOrGroupInfo.setGroupMembershipIds(groupMembershipIds);
            // Only ADUserOrGroupInfoV4 and its subclasses carry the NetBIOS domain; every other
            // type returns here without it.
            if (!(adUserOrGroupInfo instanceof ADUserOrGroupInfoV4)) {
                return adUserOrGroupInfo;
            }
            ADUserOrGroupInfoV4 adUserOrGroupInfoV4 = (ADUserOrGroupInfoV4) adUserOrGroupInfo;
            adUserOrGroupInfoV4.setDomainNetBIOSName(principal.getNbDomain());
            return adUserOrGroupInfo;
        } catch (DirectoryQueryException e) {
            throw new UnexpectedServerException("external.ad-user-or-group.ad.query.unexpected.error", null, e);
        }
    }

    /**
     * Creates principalClass through its declared no-argument constructor and copies the
     * principal's identity, naming, contact and location attributes. Any reflection failure
     * becomes UnexpectedServerException. It is public, so callers can build any summary subtype
     * from a principal.
     */
    public <T extends ADUserOrGroupSummary> T convertPrincipalToUserOrGroupSummary(SecurityPrincipal principal, Class<T> principalClass) {
        T summary;
        try {
            summary = principalClass.getDeclaredConstructor().newInstance();
        } catch (Exception ex) {
            throw new UnexpectedServerException("external.ad-user-or-group.instance.create.unexpected.error", null, ex);
        }
        summary.setId(principal.getId());
        // The GUID is taken in the principal's formatted form.
        summary.setGuid(principal.getFormattedObjectGuid());
        summary.setGroup(principal.isGroup());
        summary.setDomain(principal.getDomain());
        summary.setDistinguishedName(principal.getDistinguishedName());
        // name comes from the principal's cn attribute, which is separate from loginName and
        // displayName.
        summary.setName(principal.getCn());
        summary.setFirstName(principal.getGivenName());
        summary.setLastName(principal.getSn());
        summary.setLoginName(principal.getLoginName());
        summary.setDisplayName(principal.getDisplayName());
        summary.setLongDisplayName(principal.getLongDisplayName());
        summary.setUserDisplayName(principal.getUserDisplayName());
        summary.setEmail(principal.getEmail());
        // The kioskUser flag mirrors the principal's client-auth flag.
        summary.setKioskUser(principal.isClientAuthUser());

        summary.setPhone(principal.getTelephoneNumber());
        summary.setDescription(principal.getDescription());
        // container is the principal's folder location as reported by getInFolder.
        summary.setContainer(principal.getInFolder());

        summary.setUserPrincipalName(principal.getUserPrincipalName());
        return summary;
    }

    /**
     * Starts from empty name, description and domain strings with Contains matching;
     * applyFilterToQueryParams later overwrites whichever fields the filter names.
     */
    private DirectoryQueryParams buildDirectoryQueryParams(Boolean groupOnly) {
        boolean includeUsers;
        boolean includeGroups;
        String userString = "";
        MatchType userMatchType = MatchType.Contains;
        String domainString = "";
        String descriptionString = "";
        MatchType descriptionMatchType = MatchType.Contains;
        // null selects both kinds, TRUE only groups, FALSE only users.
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
        return new DirectoryQueryParams(includeUsers, includeGroups, userString,
                userMatchType, descriptionString, descriptionMatchType, domainString);
    }

    /**
     * Walks the filter tree. An AND applies each child to the same params in turn, so constraints
     * on different fields accumulate, while a later child on the same field replaces an earlier
     * one. OR and single-value filters go to their helpers, and any other filter type leaves the
     * params unchanged.
     */
    private void applyFilterToQueryParams(BaseFilter baseFilter, DirectoryQueryParams queryParams) {
        if (baseFilter instanceof AndFilter) {
            ((AndFilter) baseFilter).getFilters().forEach(filter -> applyFilterToQueryParams(filter, queryParams));

        } else if (baseFilter instanceof OrFilter) {
            processOrFilter((OrFilter) baseFilter, queryParams);

        } else if (baseFilter instanceof SingleMemberValueFilters) {
            processSingleMemberFilter((SingleMemberValueFilters) baseFilter, queryParams);
        }
    }

    /**
     * Maps the REST filter type to a directory match type; only equals, starts-with and contains
     * are accepted. The type check runs before the null-value check, so an unsupported type is
     * reported even when the value is also missing.
     */
    private void processSingleMemberFilter(SingleMemberValueFilters filter, DirectoryQueryParams queryParams) {
        String name = filter.getName();
        Object value = filter.getValue();
        MatchType matchType;

        switch (filter.getType()) {
            case EQUALS:
                matchType = MatchType.Exact;
                break;
            case STARTS_WITH:
                matchType = MatchType.AtStart;
                break;
            case CONTAINS:
                matchType = MatchType.Contains;
                break;
            default:
                // The error lists the three supported filter types as its arguments.
                throw new BadPayloadException("external.ad-user-or-group.query.unsupported.filter.error", new Object[]{FilterType.EQUALS, FilterType.STARTS_WITH, FilterType.CONTAINS});
        }
        if (value == null) {
            throw new BadPayloadException("external.ad-user-or-group.query.filter.value.missing.error", new Object[]{filter.getType().getTypeStr()});
        }
        applyMemberFilter(name, value, matchType, queryParams);
    }

    /**
     * Only an OR of equals filters on domain or id is supported. It becomes a set of locations and
     * a set of SIDs; for example, domain=A or domain=B or id=S1 gives locations {A, B} and SIDs
     * {S1}. Any other child fails the whole request. Unlike a single domain filter, these domain
     * values are used as given rather than resolved to DNS names.
     */
    private void processOrFilter(OrFilter orFilter, DirectoryQueryParams queryParams) {
        Set<String> domainLocations = new HashSet<>();
        Set<String> sids = new HashSet<>();
        orFilter.getFilters().stream().forEach(filter -> {
            if (filter instanceof EqualsFilter) {
                String name = ((EqualsFilter) filter).getName();
                // Any other field name, even within an equals filter, is rejected with the two
                // allowed names as arguments.
                if (!DOMAIN.equals(name) && !"id".equals(name)) {
                    throw new BadPayloadException("external.ad-user-or-group.query.or.filter.value.unsupported.error", new Object[]{DOMAIN, "id"});
                }
                String value = (String) ((EqualsFilter) filter).getValue();
                if (DOMAIN.equals(name)) {
                    domainLocations.add(value);
                } else {
                    sids.add(value);
                }
                // Returning from the lambda moves on to the next child; falling through means the
                // child was not an equals filter.
                return;
            }
            throw new BadPayloadException("external.ad-user-or-group.query.or.filter.value.unsupported.error", new Object[]{DOMAIN, "id"});
        });
        // Merges into sets that an earlier filter already created, otherwise installs the new
        // sets, so several ORs under one AND are combined as a union.
        Set<String> queryLocations = queryParams.getLocations();
        if (queryLocations == null) {
            queryParams.setLocations(domainLocations);
        } else {
            queryLocations.addAll(domainLocations);
        }
        Set<String> sidsToMatch = queryParams.getSidsToMatch();
        if (sidsToMatch == null) {
            queryParams.setSidsToMatch(sids);
        } else {
            sidsToMatch.addAll(sids);
        }
    }

    /**
     * Routes one field constraint to its query parameter. name and loginName both set the name
     * match. domain, guid and id accept only exact matching. Unknown names are rejected with the
     * name in the error.
     */
    private void applyMemberFilter(String name, Object value, MatchType matchType, DirectoryQueryParams queryParams) {
        switch (name) {
            case DOMAIN:
                if (matchType != MatchType.Exact) {
                    throw new BadPayloadException("external.ad-user-or-group.query.equals.filter.unsupported.error", new Object[]{DOMAIN});
                }
                // The domain may be given as a DNS or NetBIOS name; it is resolved to the DNS
                // name, and an unknown domain is a bad payload.
                queryParams.setLocation(getDomain((String) value));
                break;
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
            case "guid":
                if (matchType != MatchType.Exact) {
                    throw new BadPayloadException("external.ad-user-or-group.query.equals.filter.unsupported.error", new Object[]{"guid"});
                }
                // The GUID is converted to hex form for the query; when the conversion yields a
                // blank result, the raw value is used instead.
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
            case "id":
                if (matchType != MatchType.Exact) {
                    throw new BadPayloadException("external.ad-user-or-group.query.equals.filter.unsupported.error", new Object[]{"id"});
                }
                // Replaces any SIDs collected so far with this one SID. The set is wrapped in a
                // HashSet because Set.of is immutable and a later OR filter calls addAll on it.
                queryParams.setSidsToMatch(new HashSet<>(Set.of((String) value)));
                break;
            default:
                // The rejected field name is echoed in the error so the client can see which
                // member was not recognised.
                throw new BadPayloadException("external.ad-user-or-group.query.filter.unsupported.error", new Object[]{name});
        }
    }

    /**
     * Looks up a domain by DNS or NetBIOS name and returns its DNS name; a null lookup result
     * becomes a bad payload naming the input.
     */
    private String getDomain(String domainInput) {
        ADDomainInfo domain = adDomainHelper.findByDnsOrNetbiosName(domainInput);
        if (domain == null) {
            throw new BadPayloadException("external.ad-user-or-group.query.domain.find.error", new Object[]{domainInput});
        }
        return domain.getDnsName();
    }

    /**
     * Builds the authenticated user's info from the bound context. Its SID drives a normal lookup
     * and the group GUID fetch, while the domain comes from the user context. WinAuthException
     * from the user context propagates to the caller's catch blocks.
     */
    private ADUserInfo getUserInfo(VDIContext ctx) throws WinAuthException {
        UserContext userCtx = ctx.getUserContext();
        String userSID = userCtx.getUserSID();
        ADUserOrGroupInfo adUserOrGroupInfo = getADUserOrGroupInfo(userSID, ctx, ADUserOrGroupInfo.class);
        // The GUID list is best-effort and may be empty, whereas a failure in the lookup above
        // fails the call.
        List<String> groupGUIDs = Arrays.asList(getGroupsGuidForUserFromAD(userSID, ctx));
        ADUserInfo ret = new ADUserInfo();
        ret.setUserSid(adUserOrGroupInfo.getId());
        ret.setUserGuid(adUserOrGroupInfo.getGuid());
        ret.setGroupGuids(groupGUIDs);
        ret.setUsername(adUserOrGroupInfo.getLoginName());
        ret.setUserPrincipalName(adUserOrGroupInfo.getUserPrincipalName());
        ret.setDomain(userCtx.getUserDomain());
        // Group SIDs come from the belongs-to list gathered by the generic lookup.
        ret.setGroupSids(adUserOrGroupInfo.getGroupMembershipIds());
        return ret;
    }

    /**
     * Returns the GUIDs of the groups the id belongs to. Any failure is logged at debug and yields
     * an empty array, so callers never see an error from this step.
     */
    private String[] getGroupsGuidForUserFromAD(String id, VDIContext vdiCtx) {
        String[] groupGuids = new String[0];

        try {
            final DirectoryQueryManager dqm = DirectoryQueryManager.Factory.getInstance();
            groupGuids = dqm.getGuidsOfBelongsToList(id, vdiCtx);

        } catch (Exception e) {
            LOGGER.debug("unexpected error occurred while trying to fetch group membership guids from AD for id [{}]", id, e);
        }

        return groupGuids;
    }

    /**
     * Null, names of at most 20 characters and UPNs pass unchanged; a name of exactly 20
     * characters is kept whole, while a 24-character name becomes its first 20.
     */
    private String getLegacyUsername(String userIn) {
        if (userIn == null || userIn.length() <= MAX_USERNAME_LENGTH || AdminUtils.isAUpn(userIn)) {
            return userIn;
        }
        String userName = userIn.substring(0, MAX_USERNAME_LENGTH);
        LOGGER.debug("Trimming username to {} characters", MAX_USERNAME_LENGTH);
        return userName;
    }

    /**
     * Validates credentials without checking a UPN against the SID that authenticated.
     */
    public void validateCredentials(String netbios, String userName, char[] userPassword) {
        validateCredentialsInternal(netbios, userName, userPassword, false);
    }

    /**
     * For a UPN username, also verifies that the UPN belongs to the SID that authenticated.
     */
    public void validateCredentialsAndUpn(String netbios, String userName, char[] userPassword) {
        validateCredentialsInternal(netbios, userName, userPassword, true);
    }

    /**
     * Chooses the path by whether the AD service client feature is enabled. Both paths unpack the
     * password with the request's key derivation context, track failures on the principal user
     * when one is present, and throw InvalidCredentialsException on any authentication error.
     */
    private void validateCredentialsInternal(String netbios, String userName, char[] userPassword, boolean validateUpn) {
        Optional<KeyDerivationContext> keyDerivationContextOptional = AuthenticationUtil.getKeyDerivationContext();
        Optional<PrincipalUser> principalUser = AuthenticationUtil.getPrincipalUser();

        if (HorizonAdServiceClient.getInstance().isFeatureEnabled()) {
            validateCredentialsADServiceClientEnabled(keyDerivationContextOptional, netbios, userName, userPassword, principalUser, validateUpn);
        } else {
            validateCredentialsADServiceClientDisabled(keyDerivationContextOptional, netbios, userName, userPassword, principalUser, validateUpn);
        }
    }

    /**
     * Authenticates through a Windows user context built from the unpacked cipher string.
     */
    private void validateCredentialsADServiceClientDisabled(Optional<KeyDerivationContext> keyDerivationContextOptional, String netbios, String userName, char[] userPassword, Optional<PrincipalUser> principalUser, boolean validateUpn) {
        UserContext userCtx = null;
        int authFailCount = 0;
        long startTime = 0;
        // The failure count is read before authentication, so the failure handler receives the
        // count as it stood before this attempt.
        if (principalUser.isPresent()) {
            authFailCount = principalUser.get().getAuthFailCount();
        }
        // try-with-resources closes the unpacked password on every exit, whether or not
        // authentication succeeded.
        try (DestroyableString encryptedPassword
                = keyAgreementService.unpackSensitiveData(keyDerivationContextOptional, userPassword, null,
                        false)) {
            // The start time is taken after unpacking, so only the authentication step is timed;
            // it stays 0 if a non-SecurityManagerException failure occurs while unpacking.
            startTime = TimeUtil.getPrecisionDurationStart();
            userCtx = UserContextFactory.userContext(netbios, userName, encryptedPassword.getCipherString());

            // The UPN check uses the SID of the context that just authenticated and runs under the
            // calling user's directory context.
            if (validateUpn && AdminUtils.isAUpn(userName)) {
                adUtilService.validateAuthenticatedUpn(userName, userCtx.getUserSID(), adUtilService.getUserVDIContext());
            }
            // A successful login clears the principal's failure context.
            principalUser.ifPresent(user -> user.setAuthFailContext(null));
        } catch (SecurityManagerException ex) {
            LOGGER.debug("Error unpacking sensitive information: {}", ex.getMessage());
            throw new BadPayloadException("common.sensitive.data.decrypt.error", (Object[]) null);
        } catch (Exception ex) {
            if (Utility.handleDelayDueToAuthFailure(ex, authFailCount, startTime)) {
                principalUser.ifPresent(PrincipalUser::incrementFailures);
            }
            // The detailed message is logged only at trace level; the client receives just the
            // message key with the username.
            String errorMessage = "Error validating " + userName + ". Make sure the user exists on the domain and credentials are correct.";
            LOGGER.trace(errorMessage, ex);
            throw new InvalidCredentialsException("external.ad-user-or-group.query.username.validation.error", new Object[]{userName});
        } finally {
            // Releases the user context only when authentication got far enough to create one.
            if (userCtx != null) {
                userCtx.release();
            }
        }
    }

    /**
     * Authenticates through the AD service client. The UPN check is skipped when the adapter
     * chosen for the UPN or domain is a NoTrustAdAdapter, so such UPNs are accepted once
     * authentication succeeds.
     */
    private void validateCredentialsADServiceClientEnabled(Optional<KeyDerivationContext> keyDerivationContextOptional, String netbios, String userName, char[] userPassword, Optional<PrincipalUser> principalUser, boolean validateUpn) {
        AdUserAuthInfo userInfo = null;
        int authFailCount = 0;
        long startTime = 0;
        if (principalUser.isPresent()) {
            authFailCount = principalUser.get().getAuthFailCount();
        }
        try (DestroyableString password
                = keyAgreementService.unpackSensitiveData(keyDerivationContextOptional, userPassword, null,
                        false)) {
            startTime = TimeUtil.getPrecisionDurationStart();
            // The DestroyableString is passed directly here, while the disabled path passes its
            // cipher string.
            userInfo = AdUserAuthInfo.authenticate(netbios, userName, password);

            if (validateUpn && AdminUtils.isAUpn(userName)) {
                AdAdapter adapter = AdAdapter.getAdAdapterByUpnOrDomain(userName, netbios);
                if (!(adapter instanceof NoTrustAdAdapter)) {
                    adUtilService.validateAuthenticatedUpn(userName, userInfo.getUserSid(), adUtilService.getUserVDIContext());
                }
            }
            principalUser.ifPresent(user -> user.setAuthFailContext(null));
        } catch (SecurityManagerException ex) {
            LOGGER.debug("Error unpacking sensitive information: {}", ex.getMessage());
            throw new BadPayloadException("common.sensitive.data.decrypt.error", (Object[]) null);
        } catch (Exception ex) {
            if (Utility.handleDelayDueToAuthFailure(ex, authFailCount, startTime)) {
                principalUser.ifPresent(PrincipalUser::incrementFailures);
            }
            String errorMessage = "Error validating " + userName + ". Make sure the user exists on the domain and credentials are correct.";
            LOGGER.trace(errorMessage, ex);
            throw new InvalidCredentialsException("external.ad-user-or-group.query.username.validation.error", new Object[]{userName});
        } finally {
            // Releases the authentication info only when authenticate returned one.
            if (userInfo != null) {
                userInfo.release();
            }
        }
    }

    /**
     * Looks up each SID, drops the ones that fail (their error rows are already in retVals), and
     * keys the rest by their id. Collectors.toMap requires the ids to be distinct.
     */
    private Map<String, ADUserOrGroupInfo> validateAndFetchUserOrGroupInfoMap(Set<String> userOrGroupSids, boolean isHold, List<BulkItemResponseInfo> retVals) {
        return userOrGroupSids.stream()
                .map(sid -> processUserOrGroupSid(sid, isHold, retVals))
                .filter(Objects::nonNull)
                .collect(Collectors.toMap(ADUserOrGroupSummary::getId, Function.identity()));
    }

    /**
     * Same as the V1 map builder, with failure rows of the V2 response type.
     */
    private Map<String, ADUserOrGroupInfo> validateAndFetchUserOrGroupInfoMapV2(Set<String> userOrGroupSids, boolean isHold, List<HeldUserOrGroupResponseInfo> retVals) {
        return userOrGroupSids.stream()
                .map(sid -> processUserOrGroupSidV2(sid, isHold, retVals))
                .filter(Objects::nonNull)
                .collect(Collectors.toMap(ADUserOrGroupSummary::getId, Function.identity()));
    }

    /**
     * A missing principal becomes a NOT_FOUND row with the find error key; any other failure
     * becomes an INTERNAL_SERVER_ERROR row whose key depends on hold or release. Returning null
     * lets the stream drop the SID.
     */
    private ADUserOrGroupInfo processUserOrGroupSid(String sid, boolean isHold, List<BulkItemResponseInfo> retVals) {
        String errorKey = isHold
                ? "external.ad-user-or-group.hold.unexpected.error"
                : "external.ad-user-or-group.release.hold.unexpected.error";
        try {
            return getADUserOrGroupInfo(sid);
        } catch (EntityNotFoundException e) {
            LOGGER.debug(e.getMessage(), e);
            retVals.add(new BulkItemResponseInfo("external.ad-user-or-group.id.find.error", null, sid, HttpStatus.NOT_FOUND));
        } catch (Exception e) {
            LOGGER.debug(e.getMessage(), e);
            retVals.add(new BulkItemResponseInfo(errorKey, null, sid, HttpStatus.INTERNAL_SERVER_ERROR));
        }
        return null;
    }

    /**
     * Same as processUserOrGroupSid, with rows of the V2 type whose machine data stays null.
     */
    private ADUserOrGroupInfo processUserOrGroupSidV2(String sid, boolean isHold, List<HeldUserOrGroupResponseInfo> retVals) {
        String errorKey = isHold
                ? "external.ad-user-or-group.hold.unexpected.error"
                : "external.ad-user-or-group.release.hold.unexpected.error";
        try {
            return getADUserOrGroupInfo(sid);
        } catch (EntityNotFoundException e) {
            LOGGER.debug(e.getMessage(), e);
            retVals.add(new HeldUserOrGroupResponseInfo(sid, null, "external.ad-user-or-group.id.find.error", null, HttpStatus.NOT_FOUND));
        } catch (Exception e) {
            LOGGER.debug(e.getMessage(), e);
            retVals.add(new HeldUserOrGroupResponseInfo(sid, null, errorKey, null, HttpStatus.INTERNAL_SERVER_ERROR));
        }
        return null;
    }

    /**
     * Applies the membership change, then writes one response per resolved SID from the finally
     * block, marking success only if the held-members update finished. For a hold, FSPs are
     * refreshed after success is set.
     */
    private void updateHeldUsersOrGroups(Map<String, ADUserOrGroupInfo> userOrGroupIdToInfoMap, Set<String> userOrGroupSidsToUpdate, boolean isCreateHold, List<BulkItemResponseInfo> retVals) {
        adUtilService.getUserVDIContext();
        boolean success = false;
        try {
            // userOrGroupSidsToUpdate is filled inside this call and read by prepareResponses, so
            // the update must run before the responses are built.
            updateHeldUsersOrGroupsInLdap(isCreateHold, userOrGroupSidsToUpdate, userOrGroupIdToInfoMap);
            success = true;
            // The FSP refresh runs after success is set, so an FSP problem does not turn the
            // responses into errors; updateLocalFsp also logs and skips its own failures.
            if (isCreateHold) {
                updateLocalFsp(userOrGroupIdToInfoMap);
            }
        } finally {
            // Runs even when the update throws; success then stays false, and every SID that would
            // have changed gets an error row before the exception propagates.
            for (String sid : userOrGroupIdToInfoMap.keySet()) {
                prepareResponses(retVals, sid, userOrGroupSidsToUpdate, userOrGroupIdToInfoMap, isCreateHold, success);
            }
        }
    }

    /**
     * V2 twin of updateHeldUsersOrGroups, producing HeldUserOrGroupResponseInfo rows.
     */
    private void updateHeldUsersOrGroupsV2(Map<String, ADUserOrGroupInfo> userOrGroupIdToInfoMap, Set<String> userOrGroupSidsToUpdate, boolean isCreateHold, List<HeldUserOrGroupResponseInfo> retVals) {
        adUtilService.getUserVDIContext();
        boolean success = false;
        try {
            updateHeldUsersOrGroupsInLdap(isCreateHold, userOrGroupSidsToUpdate, userOrGroupIdToInfoMap);
            success = true;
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
     * Refreshes the local FSP of each user and skips groups. An exception for one user is logged
     * and the loop continues with the rest.
     */
    private void updateLocalFsp(Map<String, ADUserOrGroupInfo> userOrGroupIdToInfoMap) {
        for (Map.Entry<String, ADUserOrGroupInfo> entry : userOrGroupIdToInfoMap.entrySet()) {
            try {
                if (!entry.getValue().isGroup()) {
                    adUtilService.updateLocalFSP(entry.getKey());
                }
            } catch (Exception e) {
                LOGGER.error("Unable to update FSP for " + entry.getKey() + " in local LDAP", e);
            }
        }        
    }
    
    /**
     * Finds the users whose held state actually changes and applies them to the held-members set:
     * on hold, users not yet held; on release, users currently held. Groups are never added or
     * removed. The set is saved only when its size changed.
     */
    private void updateHeldUsersOrGroupsInLdap(boolean isCreateHold, Set<String> userOrGroupSidsToUpdate, Map<String, ADUserOrGroupInfo> userOrGroupSid2InfoMap) {
        ChangeTrackingSet<String> members = heldResourceHelper.getHeldUsersOrGroups();
        int existingMembersCount = members.size();
        // identify users(not groups) having existing membership in hold ldap
        for (Map.Entry<String, ADUserOrGroupInfo> entry : userOrGroupSid2InfoMap.entrySet()) {
            if (entry.getValue().isGroup()) {
                continue;
            }
            boolean userAlreadyOnHold = members.contains(entry.getKey());
            // For example, with U1 already held and U2 not, a hold of both adds only U2, and a
            // release of both adds only U1.
            if (isCreateHold && !userAlreadyOnHold
                    || !isCreateHold && userAlreadyOnHold) {
                userOrGroupSidsToUpdate.add(entry.getKey());
            }
        }
        if (!userOrGroupSidsToUpdate.isEmpty()) {
            if (isCreateHold) {
                members.addAll(userOrGroupSidsToUpdate);
            } else {
                members.removeAll(userOrGroupSidsToUpdate);
            }
        }
        // Saving is skipped when the size is unchanged, which also covers an empty update set.
        if (members.size() != existingMembersCount) {
            heldResourceHelper.saveHeldUsersOrGroups(members);
        }
    }

   /**
    * Decides each SID in order: a group on hold is a BAD_REQUEST; a SID not in the update set is
    * CONFLICT on hold (already held) or BAD_REQUEST on release (not held, which also covers
    * releasing a group); otherwise OK plus an event when the update succeeded, else
    * INTERNAL_SERVER_ERROR.
    */
   private void prepareResponses(List<BulkItemResponseInfo> retVals, String sid, Set<String> userOrGroupSidsToUpdate, Map<String, ADUserOrGroupInfo> userOrGroupIdToInfoMap, boolean isCreateHold, boolean success) {
        EventType eventType = isCreateHold ? EventType.VLSI_HELD_USER_CREATED : EventType.VLSI_HELD_USER_DELETED;
        String errorKey = isCreateHold
                ? "external.ad-user-or-group.hold.unexpected.error"
                : "external.ad-user-or-group.release.hold.unexpected.error";

        if (isCreateHold && userOrGroupIdToInfoMap.get(sid).isGroup()) {
            retVals.add(new BulkItemResponseInfo("external.ad-user-or-group.hold.group.error", null, sid, HttpStatus.BAD_REQUEST));
        } else if (!userOrGroupSidsToUpdate.contains(sid)) {
            if (isCreateHold) {
                retVals.add(new BulkItemResponseInfo("external.ad-user-or-group.hold.already.exists.error", null, sid, HttpStatus.CONFLICT));
            } else {
                retVals.add(new BulkItemResponseInfo("external.ad-user-or-group.not.held.error", null, sid, HttpStatus.BAD_REQUEST));
            }
        } else if (!userOrGroupSidsToUpdate.isEmpty() && success) {
            retVals.add(new BulkItemResponseInfo(sid, HttpStatus.OK));
            // One created or deleted event is sent per changed user, named by display name.
            sendEvent(eventType, userOrGroupIdToInfoMap.get(sid).getDisplayName());
        } else {
            retVals.add(new BulkItemResponseInfo(errorKey, null, sid, HttpStatus.INTERNAL_SERVER_ERROR));
        }
    }

    /**
     * Same decision order as prepareResponses, for V2 rows.
     */
    private void prepareResponsesV2(List<HeldUserOrGroupResponseInfo> retVals, String sid, Set<String> userOrGroupSidsToUpdate, Map<String, ADUserOrGroupInfo> userOrGroupIdToInfoMap, boolean isCreateHold, boolean success) {
        EventType eventType = isCreateHold ? EventType.VLSI_HELD_USER_CREATED : EventType.VLSI_HELD_USER_DELETED;
        String errorKey = isCreateHold
                ? "external.ad-user-or-group.hold.unexpected.error"
                : "external.ad-user-or-group.release.hold.unexpected.error";

        if (isCreateHold && userOrGroupIdToInfoMap.get(sid).isGroup()) {
            retVals.add(new HeldUserOrGroupResponseInfo(sid, null, "external.ad-user-or-group.hold.group.error", null, HttpStatus.BAD_REQUEST));
        } else if (!userOrGroupSidsToUpdate.contains(sid)) {
            if (isCreateHold) {
                retVals.add(new HeldUserOrGroupResponseInfo(sid, null, "external.ad-user-or-group.hold.already.exists.error", null, HttpStatus.CONFLICT));
            } else {
                retVals.add(new HeldUserOrGroupResponseInfo(sid, null, "external.ad-user-or-group.not.held.error", null, HttpStatus.BAD_REQUEST));
            }
        } else if (!userOrGroupSidsToUpdate.isEmpty() && success) {
            retVals.add(new HeldUserOrGroupResponseInfo(sid, null, null, null, HttpStatus.OK));
            sendEvent(eventType, userOrGroupIdToInfoMap.get(sid).getDisplayName());
        } else {
            retVals.add(new HeldUserOrGroupResponseInfo(sid, null, errorKey, null, HttpStatus.INTERNAL_SERVER_ERROR));
        }
    }

    /**
     * The user name attribute is added only when a display name exists; the event is sent either
     * way.
     */
    private void sendEvent(EventType eventType, String userDisplayName) {
        Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        if (userDisplayName != null) {
            attrs.put(EventAttribute.PROP_USER_NAME, userDisplayName);
        }
        eventLogger.createAndSendEvent(eventType, attrs);
    }

    /**
     * Resolves the SIDs (failures get rows at once), updates the held members (rows for the
     * resolved SIDs), then updates held machines for the changed SIDs. Each input SID gets a row
     * from one of the two steps, with lookup failures listed first.
     */
    private List<BulkItemResponseInfo> bulkHoldOrReleaseUserOrGroup(Set<String> adUserOrGroupIds, boolean isCreateHold) {
        List<BulkItemResponseInfo> retVals = new ArrayList<>(adUserOrGroupIds.size());
        Map<String, ADUserOrGroupInfo> userOrGroupIdToInfoMap = validateAndFetchUserOrGroupInfoMap(adUserOrGroupIds, isCreateHold, retVals);
        Set<String> userOrGroupSidsToUpdate = new HashSet<>();
        updateHeldUsersOrGroups(userOrGroupIdToInfoMap, userOrGroupSidsToUpdate, isCreateHold, retVals);
        // Only SIDs whose held state changed are passed on, so the list is empty when nothing
        // changed.
        heldResourceHelper.updateHeldMachines(new ArrayList<>(userOrGroupSidsToUpdate), isCreateHold);
        return retVals;
    }

    /**
     * Same flow as the V1 bulk method, except that the machine update also fills a SID-to-held-VM
     * map, which is then attached to the matching response rows.
     */
    private List<HeldUserOrGroupResponseInfo> bulkHoldOrReleaseUserOrGroupV2(Set<String> adUserOrGroupIds, boolean isCreateHold) {
        List<HeldUserOrGroupResponseInfo> retVals = new ArrayList<>(adUserOrGroupIds.size());
        Map<String, ADUserOrGroupInfo> userOrGroupIdToInfoMap = validateAndFetchUserOrGroupInfoMapV2(adUserOrGroupIds, isCreateHold, retVals);
        Set<String> userOrGroupSidsToUpdate = new HashSet<>();
        updateHeldUsersOrGroupsV2(userOrGroupIdToInfoMap, userOrGroupSidsToUpdate, isCreateHold, retVals);
        Map<String, List<HeldVMInfo>> userOrGroupIdToVMInfoMap = new HashMap<>();
        heldResourceHelper.updateHeldMachines(new ArrayList<>(userOrGroupSidsToUpdate), isCreateHold, userOrGroupIdToVMInfoMap);
        updateResponses(retVals, userOrGroupIdToVMInfoMap);
        return retVals;
    }

    /**
     * Attaches machine data to each row whose SID appears in the map; rows without an entry are
     * left unchanged.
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
     * Requires the FORENSICS privilege; the listing itself comes from HeldResourceHelper.
     */
    public List<HeldUserOrGroupInfo> listHeldUsersOrGroups() {
        permissionHelper.enforcePrivileges("external.ad-user-or-group.list.held.users.or.groups.permission.error", null, List.of(AdminPrivilege.FORENSICS));
        return heldResourceHelper.listHeldUsersOrGroups();
    }

    /**
     * Calls AdminUtils.updateAllUserFSPs with a null argument and maps its AdminException to an
     * unexpected server error. Requires GLOBAL_CONFIG_MANAGEMENT.
     */
    public void refreshUsersOrGroups() {
        permissionHelper.enforcePrivileges("external.ad-user-or-group.refresh.permission.error", null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
        try {
            AdminUtils.updateAllUserFSPs(null);
        } catch (AdminException e) {
            LOGGER.error("Unable to refresh FSP entries for users or groups", e);
            throw new UnexpectedServerException("external.ad-user-or-group.refresh.unexpected.error", null, e);
        }
    }

    /**
     * The hold and release entry points differ only in the flag and the privilege error key; all
     * four require FORENSICS.
     */
    public List<BulkItemResponseInfo> bulkHoldUserOrGroup(Set<String> adUserOrGroupIds) {
        permissionHelper.enforcePrivileges("external.ad-user-or-group.hold.permission.error", null, List.of(AdminPrivilege.FORENSICS));
        return bulkHoldOrReleaseUserOrGroup(adUserOrGroupIds, true);
    }

    public List<BulkItemResponseInfo> bulkReleaseHoldUserOrGroup(Set<String> adUserOrGroupIds) {
        permissionHelper.enforcePrivileges("external.ad-user-or-group.release.hold.permission.error", null, List.of(AdminPrivilege.FORENSICS));
        return bulkHoldOrReleaseUserOrGroup(adUserOrGroupIds, false);
    }

    public List<HeldUserOrGroupResponseInfo> bulkHoldUserOrGroupV2(Set<String> adUserOrGroupIds) {
        permissionHelper.enforcePrivileges("external.ad-user-or-group.hold.permission.error", null, List.of(AdminPrivilege.FORENSICS));
        return bulkHoldOrReleaseUserOrGroupV2(adUserOrGroupIds, true);
    }

    public List<HeldUserOrGroupResponseInfo> bulkReleaseHoldUserOrGroupV2(Set<String> adUserOrGroupIds) {
        permissionHelper.enforcePrivileges("external.ad-user-or-group.release.hold.permission.error", null, List.of(AdminPrivilege.FORENSICS));
        return bulkHoldOrReleaseUserOrGroupV2(adUserOrGroupIds, false);
    }

    /**
     * Searches like listADUserOrGroupSummary but builds V3 infos. The unauthenticated-access SIDs
     * are fetched once per call and reused for every principal. With detailedInfo, each principal
     * costs further directory queries for counts and memberships.
     */
    public List<ADUserOrGroupInfoV3> searchADUserOrGroupInfoV3(Boolean groupOnly, Optional<PaginationContext> paginationContext, BaseFilter baseFilter, boolean detailedInfo) {
        List<ADUserOrGroupInfoV3> adUserOrGroupSummaryList = new ArrayList<>();
        VDIContext userVDIContext = adUtilService.getUserVDIContext();
        Set<String> unauthAccessUserIds = unauthenticatedAccessUserReadOperationV1.fetchUnauthenticatedAccessUserSIDs();
        try {
            List<SecurityPrincipal> principals = getSecurityPrincipalsList(baseFilter, paginationContext, groupOnly, userVDIContext);
            principals.stream()
                    .forEach(principal
                            -> adUserOrGroupSummaryList.add(getADUserOrGroupInfoWithGroupIds(principal, unauthAccessUserIds, detailedInfo, ADUserOrGroupInfoV3.class))
                    );
            return adUserOrGroupSummaryList;
        } catch (DirectoryQueryException e) {
            LOGGER.debug(e.getMessage(), e);
            throw new UnexpectedServerException("external.ad-user-or-group.ad.query.unexpected.error", null, e);
        }
    }

    /**
     * Builds the model, optionally adds membership details, and sets the unauthenticated flag from
     * the prefetched set. Any failure, including one already wrapped by the reflection step, is
     * wrapped again as UnexpectedServerException.
     */
    private <T extends ADUserOrGroupInfoV3> T getADUserOrGroupInfoWithGroupIds(SecurityPrincipal principal,
            Set<String> unauthAccessUserIds, Boolean detailedInfo, Class<T> targetClass) {
        T info;
        try {
            info = convertPrincipalToUserOrGroupSummary(principal, targetClass);
            if (detailedInfo) {
                populateMembersAndMembershipInfo(principal, info);
            }
            isUnauthenticatedUser(info, unauthAccessUserIds);
        } catch (Exception ex) {
            throw new UnexpectedServerException("external.ad-user-or-group.ad.query.unexpected.error", null, ex);
        }
        return info;
    }

    /**
     * Sets the unauthenticatedUser flag to true exactly when the info's SID is in the given set;
     * it returns nothing.
     */
    private <T extends ADUserOrGroupInfoV3> void isUnauthenticatedUser(T info, Set<String> unauthAccessUserIds) {
        info.setUnauthenticatedUser(unauthAccessUserIds.contains(info.getId()));
    }

    /**
     * Best-effort details: the member count, membership id and GUID fetches each fail on their
     * own, are logged at debug, and leave their field at its default (counts 0, membership ids not
     * set, GUIDs empty).
     */
    private void populateMembersAndMembershipInfo(SecurityPrincipal principal, ADUserOrGroupInfoV3 info) {
        VDIContext ctx = adUtilService.getUserVDIContext();
        int userCount = 0;
        int groupCount = 0;
        final DirectoryQueryManager dqm = DirectoryQueryManager.Factory.getInstance();
        try {
            if (principal.isGroup()) {
                List<SecurityPrincipal> memberList = Optional.ofNullable(dqm.getMemberList(principal.getId(), false, ctx)).orElse(Collections.emptyList());
                groupCount = (int) memberList.stream().filter(SecurityPrincipal::isGroup).count();
                userCount = memberList.size() - groupCount;
            }
        } catch (DirectoryQueryException e) {
            LOGGER.debug("unexpected error while trying to fetch user or group count for this group", e, info.getId());
        }
        try {
            List<String> groupMembershipIds = dqm.getBelongsToList(info.getId(), false, ctx);
            info.setGroupMembershipIds(groupMembershipIds);
        } catch (DirectoryQueryException ex) {
            LOGGER.debug("unexpected error while trying to fetch group membership ids", ex, info.getId());
        }
        String[] groupGuids = getGroupsGuidForUserFromAD(info.getId(), ctx);
        // A null GUID array is stored as an empty list.
        info.setGroupMembershipGuids(groupGuids != null ? Arrays.asList(groupGuids) : Collections.emptyList());
        info.setUserCount(userCount);
        info.setSubGroupCount(groupCount);
    }

    /**
     * Takes the pagination and filter from the request context.
     */
    public List<ADUserOrGroupInfoV3> searchADUserOrGroupInfoV3(Boolean groupOnly, boolean detailedInfo) {
        Optional<PaginationContext> paginationContext = QueryContextHolder.getPaginationContext();
        return searchADUserOrGroupInfoV3(groupOnly, paginationContext, getBaseFilter(), detailedInfo);
    }

    /**
     * V4 listing: works like the V3 search but also sets the NetBIOS domain on each info. Filter
     * and pagination come from the request context.
     */
    public List<ADUserOrGroupInfoV4> listADUserOrGroupInfoV4(Boolean groupOnly, Boolean detailedInfo) {
        Optional<PaginationContext> paginationContext = QueryContextHolder.getPaginationContext();
        BaseFilter baseFilter = getBaseFilter();
        List<ADUserOrGroupInfoV4> adUserOrGroupSummaryList = new ArrayList<>();
        VDIContext userVDIContext = adUtilService.getUserVDIContext();
        Set<String> unauthAccessUserIds = unauthenticatedAccessUserReadOperationV1.fetchUnauthenticatedAccessUserSIDs();
        try {
            List<SecurityPrincipal> principals = getSecurityPrincipalsList(baseFilter, paginationContext, groupOnly, userVDIContext);
            principals.stream()
                    .forEach(principal -> {
                        ADUserOrGroupInfoV4 info = getADUserOrGroupInfoWithGroupIds(principal, unauthAccessUserIds, detailedInfo, ADUserOrGroupInfoV4.class);
                        // The NetBIOS domain is set here because getADUserOrGroupInfoWithGroupIds
                        // does not set it.
                        info.setDomainNetBIOSName(principal.getNbDomain());
                        adUserOrGroupSummaryList.add(info);
            });
            return adUserOrGroupSummaryList;
        } catch (DirectoryQueryException ex) {
            LOGGER.debug(ex.getMessage(), ex);
            throw new UnexpectedServerException("external.ad-user-or-group.ad.query.unexpected.error", null, ex);
        }
    }

    /**
     * Builds query params from groupOnly and the filter, sets the result cap, runs one directory
     * query, then slices out the page and sorts it by name.
     */
    private List<SecurityPrincipal> getSecurityPrincipalsList(BaseFilter baseFilter,
            Optional<PaginationContext> paginationContext, Boolean groupOnly, VDIContext userVDIContext) throws DirectoryQueryException {
        int page = 0;
        int size = 0;
        DirectoryQueryParams queryParams = buildDirectoryQueryParams(groupOnly);
        if (baseFilter != null) {
            applyFilterToQueryParams(baseFilter, queryParams);
        }

        if (paginationContext.isPresent()) {
            page = paginationContext.get().getPage();
            size = paginationContext.get().getSize();
            // Sizes above MAX_AD_SEARCH_PAGE_SIZE are rejected before any directory query.
            if (size > MAX_AD_SEARCH_PAGE_SIZE) {
                throw new BadPayloadException("external.ad-user-or-group.search.records.limit.max.error", (Object[]) null);
            }
            // The cap covers every record up to the requested page; for example, page 3 with size
            // 50 asks for at most 150 principals, and extractPaginatedList then takes the
            // requested page from that list.
            queryParams.setMaxPrincipalsToReturn(page * size);
        } else {
            queryParams.setMaxPrincipalsToReturn(MAX_AD_SEARCH_PAGE_SIZE);
        }
        // Directory-side sorting is off; results are sorted in memory after paging.
        queryParams.setSortResultsEnabled(false);

        List<SecurityPrincipal> principals = new ArrayList<>();
        boolean hasMore
                = DirectoryQueryManager.Factory.getInstance().QueryDirectory(queryParams, principals, userVDIContext);

        // When page or size is 0, the list is capped at MAX_AD_SEARCH_PAGE_SIZE instead of paged.
        if (page > 0 && size > 0) {
            principals = PaginationUtils.extractPaginatedList(principals, page, size);
        } else {
            // Default to max AD search page size even if no page size is provided by the client
            principals = principals.subList(0, Math.min(MAX_AD_SEARCH_PAGE_SIZE, principals.size()));
        }

        // The more-records header is set only when the caller asked for pagination and the
        // directory reported further results.
        if (hasMore && paginationContext.isPresent()) {
            QueryContextHolder.setMoreRecordsResponseHeader();
        }

        // Sorting happens after the page is cut, so the name order applies within the returned
        // page only.
        Collections.sort(principals, SecurityPrincipal.NAME_COMPARATOR);
        return principals;
    }

    /**
     * Returns the request's filter, or null when no search filter context is present.
     */
    private BaseFilter getBaseFilter() {
        Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
        BaseFilter baseFilter = null;
        if (searchFilterContext.isPresent()) {
            baseFilter = searchFilterContext.get().getFilter();
        }
        return baseFilter;
    }

    /**
     * With no ids, lists all principals, with groupOnly and detailedInfo defaulting to false.
     * Otherwise each id is looked up as V4, and ids that are not found or fail with an unexpected
     * error are skipped, so the result may be shorter than the input but keeps its order.
     */
    public List<ADUserOrGroupInfoV4> getADUserOrGroupInfosV4(Optional<Boolean> groupOnly, Optional<Boolean> detailedInfo, List<String> userIds) {
        if (userIds == null || userIds.isEmpty()) {
            return listADUserOrGroupInfoV4(groupOnly.orElse(false), detailedInfo.orElse(false));
        }

        return userIds.stream()
                .map(userId -> {
                    // Each id runs its own lookups, including a fresh fetch of the
                    // unauthenticated-access SIDs.
                    try {
                        return getADUserOrGroupInfoV4(userId);
                    } catch (EntityNotFoundException e) {
                        LOGGER.debug("User or group not found for id: {}", userId, e);
                        return null;
                    } catch (UnexpectedServerException e) {
                        LOGGER.debug("Unexpected error fetching user or group for id: {}", userId, e);
                        return null;
                    }
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

}

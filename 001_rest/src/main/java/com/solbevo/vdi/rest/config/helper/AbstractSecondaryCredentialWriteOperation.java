/*
 * Creates, updates and deletes secondary credentials by sending named admin messages that carry
 * owner SID, domain and username. For create and update, the password is encrypted before it is
 * sent. Each operation first requires the global config management privilege. Update and delete
 * read the stored record by GUID to get owner, domain and username, while create takes them from
 * the spec after subclass preprocessing. After a message succeeds, an audit event with those three
 * values is sent, and create then looks the record up in the store to return its GUID.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.utilities.Utility;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.common.admin.AdminUtils;
import com.solbevo.vdi.common.winauth.WinAuthUtils;
import com.solbevo.vdi.commonutils.TimeUtil;
import com.solbevo.vdi.crypto.DestroyableString;
import com.solbevo.vdi.crypto.SecurityManagerException;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.mfwj.PropertyBag;
import com.solbevo.vdi.rest.auth.entity.PrincipalUser;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.auth.util.AuthenticationUtil;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.SecondaryCredentialEntityDefinition;
import com.solbevo.vdi.rest.config.model.SecondaryCredentialCreateSpec;
import com.solbevo.vdi.rest.config.model.SecondaryCredentialInfo;
import com.solbevo.vdi.rest.config.model.SecondaryCredentialUpdateSpec;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Subclasses only adjust the create spec; this class never writes to the store directly and reads
 * it only to resolve records and ids.
 */
public abstract class AbstractSecondaryCredentialWriteOperation<C extends SecondaryCredentialCreateSpec> implements SecondaryCredentialWriteOperation<C> {
    private static final Logger LOG  = Logger.getLogger(AbstractSecondaryCredentialWriteOperation.class);
    /**
     * Property keys shared by every admin message payload built below.
     */
    private static final String WINAUTH_PROPERTY_OWNER_SID = "ownersid";
    private static final String WINAUTH_PROPERTY_DOMAIN = "domain";
    private static final String WINAUTH_PROPERTY_USERNAME = "username";
    private static final String WINAUTH_PROPERTY_PASSWORD = "password";
    private final PermissionHelper permissionHelper;
    private final RestEventLogger eventLogger;
    private final DALObjectStore secondaryCredentialStore;
    private final KeyAgreementService keyAgreementService;

    protected AbstractSecondaryCredentialWriteOperation(final PermissionHelper permissionHelper,
                                                        final RestEventLogger eventLogger,
                                                        final DefaultDALContext defaultDALContext,
                                                        final KeyAgreementService keyAgreementService) {
        this.permissionHelper = permissionHelper;
        this.eventLogger = eventLogger;
        this.keyAgreementService = keyAgreementService;
        this.secondaryCredentialStore = SecondaryCredentialEntityDefinition.SECONDARY_CREDENTIALS_ENTITY.getObjectStore(defaultDALContext);
    }

    /**
     * Runs before any message is sent, so any changes it makes to the spec are what gets sent,
     * looked up and logged.
     */
    protected abstract void preprocessForCreate(C createSpec);

    /*
     * Create secondary credential
     */
    @Override
    public String createSecondaryCredential(C createSpec) {
        enforcePrivilege("config.secondary-credential.create.permission.error");
        try {
            preprocessForCreate(createSpec);
            // If the send throws, neither the id lookup nor the audit event happens.
            SendWSAdminMsgForCreate(createSpec.getOwnerId(), createSpec.getDomain(), createSpec.getUsername(), createSpec.getPassword());
            // Can return null when no stored record for this owner matches the given domain.
            String id = getSecondaryCredentialId(createSpec.getOwnerId(), createSpec.getDomain());
            logEvent(createSpec.getOwnerId(), createSpec.getDomain(), createSpec.getUsername(),
                        EventType.VLSI_SECONDARY_CREDENTIALS_CREATED);
            return id;
        } catch (UnexpectedServerException e) {
            throw new UnexpectedServerException("config.secondary-credential.create.unexpected.error", null);
        }
    }

    /*
     * Delete secondary credential for given object guid
     */
    @Override
    public void deleteSecondaryCredential(String id) {
        enforcePrivilege("config.secondary-credential.delete.permission.error");
        try {
            DALObjectStore.DALPartialObject po = secondaryCredentialStore.getByObjectGUID(id);
            // The base info type is enough here because only owner, domain and username are read
            // from it.
            SecondaryCredentialInfo info = new SecondaryCredentialInfo();
            MappingUtils.read(info, SecondaryCredentialEntityDefinition.SECONDARY_CREDENTIALS_ENTITY, po);
            // Unlike create and update, this message goes through SendAdminMsg rather than
            // SendLocalAdminMsg.
            SendWSAdminMsgForDelete(info.getOwnerId(), info.getDomain(), info.getUsername());
            // The event is logged only after the message succeeded, since a nonzero error code
            // throws before this point.
            logEvent(info.getOwnerId(), info.getDomain(), info.getUsername(),
                    EventType.VLSI_SECONDARY_CREDENTIALS_DELETED);

        } catch (ObjectNotFound e) {
            throw new EntityNotFoundException("config.secondary-credential.delete.find.error", null, id);
        } catch (DataLayerException e) {
            throw new UnexpectedServerException("config.secondary-credential.delete.unexpected.error", null);
        }
    }

    /*
     * Update secondary credential for given object guid
     */
    @Override
    public void updateSecondaryCredential(String id, SecondaryCredentialUpdateSpec spec) {
        enforcePrivilege("config.secondary-credential.update.permission.error");
        try {
            DALObjectStore.DALPartialObject po = secondaryCredentialStore.getByObjectGUID(id);
            SecondaryCredentialInfo info = new SecondaryCredentialInfo();
            MappingUtils.read(info, SecondaryCredentialEntityDefinition.SECONDARY_CREDENTIALS_ENTITY, po);
            // Owner, domain and username come from the stored record, so the password is the only
            // value taken from the update spec.
            SendWSAdminMsgForUpdate(info.getOwnerId(), info.getDomain(), info.getUsername(), spec.getPassword());
            logEvent(info.getOwnerId(), info.getDomain(), info.getUsername(),
                    EventType.VLSI_SECONDARY_CREDENTIALS_UPDATED);
        } catch (ObjectNotFound e) {
            throw new EntityNotFoundException("config.secondary-credential.find.error", null, id);
        } catch (UnexpectedServerException e) {
            throw new UnexpectedServerException("config.secondary-credential.update.unexpected.error", null);
        }
    }

    private void enforcePrivilege(String errorKey) {
        // Writes require GLOBAL_CONFIG_MANAGEMENT, whereas the read operation requires
        // GLOBAL_CONFIG_VIEW; each caller passes its own error key.
        permissionHelper.enforcePrivileges(errorKey, null, List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
    }

    private void logEvent(String ownerId, String domainDnsName, String username, EventType eventType) {
        // Domain, user name and owner are recorded as event attributes, and the password is never
        // added.
        Map<EventAttribute, String> eventAttributes = new HashMap<>();
        eventAttributes.put(EventAttribute.PROP_DOMAIN, domainDnsName);
        eventAttributes.put(EventAttribute.PROP_USER_NAME, username);
        eventAttributes.put(EventAttribute.PROP_OWNER, ownerId);
        eventLogger.createAndSendEvent(eventType, eventAttributes);
    }

    private void SendWSAdminMsgForCreate(String ownerSid, String domain, String userName, char[] password) {
        Optional<PrincipalUser> principalUser = AuthenticationUtil.getPrincipalUser();
        // Stays 0 when no authenticated principal is available, and in that case no failure is
        // counted and no failure context is cleared.
        int authFailCount = 0;

        if (principalUser.isPresent()) {
            authFailCount = principalUser.get().getAuthFailCount();
        }

        String message = "domainAuthAdd";
        PropertyBag  input = new PropertyBag();
        // Encryption happens before the send, so an encryption failure throws BadPayloadException
        // and no message goes out.
        input.add(WINAUTH_PROPERTY_PASSWORD, encrypt(password));
        input.add(WINAUTH_PROPERTY_OWNER_SID, ownerSid);
        input.add(WINAUTH_PROPERTY_DOMAIN, domain);
        input.add(WINAUTH_PROPERTY_USERNAME, userName);

        PropertyBag  output = new PropertyBag();

        // Timing starts just before the send, so the elapsed time covers only the admin message
        // round trip.
        long startTime =
                TimeUtil.getPrecisionDurationStart();
        AdminUtils.SendLocalAdminMsg(message, input, output);

        // Error code 1 is reported as a credential that already exists for this owner, without the
        // failure delay or the count increment below.
        if (output.getError() == 1) {
            throw new EntityAlreadyExistsException("config.secondary-credential.create.already.exist.error",
                    new Object[]{ownerSid});
        }

        // Any other nonzero code is treated as a failed logon: the prior failure count and the
        // elapsed milliseconds go to Utility.delayForFailedLogon, and then the count is
        // incremented.
        if (output.getError() != 0) {
            long logonTimeTaken = TimeUtil.getPrecisionDuration(startTime, TimeUtil.Units.MILLISECONDS);
            Utility.delayForFailedLogon(authFailCount, logonTimeTaken);

            // Increment auth failure count
            principalUser.ifPresent(PrincipalUser::incrementFailures);

            throw new UnexpectedServerException("config.secondary-credential.create.unexpected.error", null);
        }

        // Clear auth fail context after success
        principalUser.ifPresent(user -> {
            user.setAuthFailContext(null);
        });
    }

    private void SendWSAdminMsgForDelete(String ownerSid, String domain, String userName) {
       String message = "domainAuthRemove";
       PropertyBag input = new PropertyBag();
       input.add(WINAUTH_PROPERTY_OWNER_SID, ownerSid);
       input.add(WINAUTH_PROPERTY_DOMAIN, domain);
       input.add(WINAUTH_PROPERTY_USERNAME, userName);

       PropertyBag output = new PropertyBag();
       AdminUtils.SendAdminMsg(message, input, output);

       // Any nonzero error code is reported the same way, with no special case for an
       // already-removed credential.
       if (output.getError() != 0) {
           throw new UnexpectedServerException("config.secondary-credential.delete.unexpected.error", null);
       }
    }

    private void SendWSAdminMsgForUpdate(String ownerSid, String domain, String userName, char[] password) {
        String message = "domainAuthUpdate";
        PropertyBag input = new PropertyBag();
        input.add(WINAUTH_PROPERTY_PASSWORD, encrypt(password));
        input.add(WINAUTH_PROPERTY_OWNER_SID, ownerSid);
        input.add(WINAUTH_PROPERTY_DOMAIN, domain);
        input.add(WINAUTH_PROPERTY_USERNAME, userName);

        PropertyBag output = new PropertyBag();
        AdminUtils.SendLocalAdminMsg(message, input, output);

        if (output.getError() != 0) {
            throw new UnexpectedServerException("config.secondary-credential.update.unexpected.error", null);
        }
    }

    private String encrypt(final char[] password) {
        // The DestroyableString is closed by try-with-resources right after its cipher string is
        // read, so only the string form leaves this method.
        try (final DestroyableString encryptedPassword = keyAgreementService.unpackSensitiveData(
                AuthenticationUtil.getKeyDerivationContext(),
                password,
                null, true)) {
            return encryptedPassword.getCipherString();
        } catch (SecurityManagerException e) {
            // Only the exception message is logged, at debug level, and the caller receives a
            // generic bad-payload error.
            LOG.debug("Error unpacking sensitive information: {}" , new Object[]{e.getMessage()});
            throw new BadPayloadException("common.sensitive.data.encrypt.error", null);
        }
    }

    private String getSecondaryCredentialId(String ownerId, String domain) {
        // Maps DNS domain names to NetBIOS names so that the stored domain can match either form
        // given in the spec.
        Map<String, String> domainToNetBios = WinAuthUtils.getDnsDomainNameToNetbiosMap();
        AttrFilter sidFilter = AttrFilter.EqualsIgnoreCase(SecondaryCredentialEntityDefinition.OWNER_SID, ownerId);

        try (DALObjectStore.DALPagedResult result = secondaryCredentialStore.filter(sidFilter)) {
            for (DALObjectStore.DALPartialObject po : result) {
                String domainName = po.get(SecondaryCredentialEntityDefinition.DOMAIN_NAME);
                // Compares the stored domain with the given name and with its NetBIOS mapping,
                // both ignoring case, and returns the first match. A spec in DNS form thus matches
                // a stored NetBIOS name when the map links the two. A name absent from the map
                // gives null, which never matches.
                if (domainName.equalsIgnoreCase(domain) || domainName.equalsIgnoreCase(domainToNetBios.get(domain))) {
                    return po.get(SecondaryCredentialEntityDefinition.OBJECT_GUID);
                }
            }
            // When no record for this owner has the given domain, create returns this null as the
            // id.
            return null;
        } catch (DataLayerException e) {
            throw new UnexpectedServerException("config.secondary-credential.read.unexpected.error", null);
        }
    }
 }

/*
 * Creates, updates and deletes App Volumes Manager registrations, each behind the global config
 * management privilege. Create and update first check that the server name is unique, ignoring
 * case, and let the subclass adjust the connection fields. They then log in to the manager and
 * fetch its version to obtain its database UUID before writing through the write store. After a
 * write the thumbprint data is refreshed and an event is sent. Delete instead checks over LDAP
 * that no farm references the record, then removes it, sends the event and drops its thumbprint.
 * Client errors are turned into REST exceptions by type.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.ldapcontextpool.LdapContextManager;
import com.solbevo.vdi.ldapcontextpool.Util;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityAlreadyExistsException;
import com.solbevo.vdi.rest.common.exception.EntityInUseException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.InvalidCredentialsException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.AppVolumesManagerEntityDefinition;
import com.solbevo.vdi.rest.config.model.AppVolumesManagerCreateSpec;
import com.solbevo.vdi.rest.config.model.AppVolumesManagerInfo;
import com.solbevo.vdi.rest.config.model.AppVolumesManagerUpdateSpec;
import com.solbevo.vdi.servercommon.appvolumesmanager.AppVolumesManagerClient;
import com.solbevo.vdi.servercommon.appvolumesmanager.AppVolumesManagerDTO;
import com.solbevo.vdi.servercommon.appvolumesmanager.entity.AppVolumesManagerVersion;
import com.solbevo.vdi.servercommon.appvolumesmanager.exception.AppVolumesManagerException;
import com.solbevo.vdi.servercommon.appvolumesmanager.exception.UnauthorizedException;
import com.solbevo.vdi.servercommon.appvolumesmanager.exception.UserLockedException;
import com.unboundid.ldap.sdk.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.commons.lang3.builder.DiffResult;

public abstract class AbstractAppVolumesManagerWriteOperation<C extends AppVolumesManagerCreateSpec,
        U extends AppVolumesManagerUpdateSpec,
        I extends AppVolumesManagerInfo>
        implements AppVolumesManagerWriteOperation<C, U, I> {

    private static final Logger LOGGER = Logger.getLogger(AbstractAppVolumesManagerWriteOperation.class);

    /**
     * Base under the LDAP context that is searched for farms pointing at a manager.
     */
    private static final String LDAP_FARM_RDN = "OU=Server Groups";
    /**
     * The only attribute requested from each farm entry; its values make up the in-use error
     * message.
     */
    private static final String ATTR_NAME = "name";

    protected final PermissionHelper permissionHelper;
    private final RestEventLogger eventLogger;
    /**
     * The read store serves lookups and the uniqueness scan, and the write store serves create,
     * update and delete.
     */
    private final DALObjectStore readStore;
    private final DALObjectStore writeStore;

    private final AppVolumesManagerHelper appVolumesManagerHelper;

    protected AbstractAppVolumesManagerWriteOperation(final PermissionHelper permissionHelper,
                                                      final RestEventLogger eventLogger,
                                                      final DefaultDALContext defaultDALContext,
                                                      final AppVolumesManagerHelper appVolumesManagerHelper) {
        this.eventLogger = eventLogger;
        this.permissionHelper = permissionHelper;

        this.readStore = AppVolumesManagerEntityDefinition.APP_VOLUMES_MANAGER_READ_ENTITY.getObjectStore(defaultDALContext);
        this.writeStore = AppVolumesManagerEntityDefinition.APP_VOLUMES_MANAGER_WRITE_ENTITY.getObjectStore(defaultDALContext);

        this.appVolumesManagerHelper = appVolumesManagerHelper;
    }

    /**
     * Hooks run before login, so subclasses can change connection fields in the spec before they
     * are used.
     */
    protected abstract void preProcessConnectionForCreate(C createSpec);

    protected abstract void preProcessConnectionForUpdate(U updateSpec);

    /**
     * Hooks run after generic mapping and before persisting, so they can overwrite mapped values.
     */
    protected abstract void postProcessForCreate(C createSpec, DALPartialObject po);

    protected abstract void postProcessForUpdate(U updateSpec, DALPartialObject po);

    @Override
    public String addAppVolumesManager(final C createSpec) {
        enforceGlobalConfigManagePrivilege("config.app-volumes-manager.create.permission.error");

        // A null current name means no existing record is exempt from the uniqueness check.
        validateNameUniqueness(null, createSpec.getServerName());

        try {
            preProcessConnectionForCreate(createSpec);
            AppVolumesManagerClient appVolumesManagerClient = AppVolumesManagerClient.getInstance();
            // Login proves the credentials, and its failures are turned into
            // InvalidCredentialsException below. The client gets the value derived by getPassword,
            // while USER_PASSWORD is stored from the spec as given.
            appVolumesManagerClient.login(createSpec.getServerName(), createSpec.getUsername(), appVolumesManagerHelper.getPassword(createSpec.getPassword()), createSpec.getPort());
            final AppVolumesManagerVersion appVolumesManagerVersion = appVolumesManagerClient.getAppVolumesManagerVersion(new AppVolumesManagerDTO(createSpec.getPort(), createSpec.getServerName(), appVolumesManagerHelper.getPassword(createSpec.getPassword()), createSpec.getUsername()));
            // A random UUID is the new object id; the caller receives the GUID returned by
            // createAndGetObjectGUID.
            DALPartialObject po = writeStore.createPartialObject(UUID.randomUUID().toString());
            // The database UUID stored here is what update later compares against, to ensure the
            // record still points at the same manager.
            po.set(AppVolumesManagerEntityDefinition.AVM_DB_GUID, appVolumesManagerVersion.getDatabaseUuid());
            po.set(AppVolumesManagerEntityDefinition.USER_PASSWORD, createSpec.getPassword());
            MappingUtils.write(createSpec, AppVolumesManagerEntityDefinition.APP_VOLUMES_MANAGER_WRITE_ENTITY, po);
            postProcessForCreate(createSpec, po);
            final String objGuid = writeStore.createAndGetObjectGUID(po);
            // The event is sent only after the object exists, and a failed certificate push
            // afterwards does not undo the creation.
            handleEvent(EventType.APP_VOLUMES_MANAGER_ADDED, createSpec.getServerName());
            pushClusterCertToAVM(objGuid);
            appVolumesManagerHelper.updateThumbprintManagerForAVMCertificate(objGuid);
            return objGuid;

        } catch (final DataLayerException dle) {
            LOGGER.trace("Unable to create App Volumes Manager", dle);
            throw new UnexpectedServerException("config.app-volumes-manager.create.unexpected.error", null);
        } catch (AppVolumesManagerException e) {
            // The helper decides the outcome; if it returns without throwing, the method falls
            // through and returns null.
            appVolumesManagerHelper.handleAppVolumesManagerException(createSpec.getServerName(), e);
        } catch (UnauthorizedException e ) {
            throw new InvalidCredentialsException("config.app-volumes-manager.invalid.credentials.error", null);
        } catch (UserLockedException e) {
            throw new InvalidCredentialsException("config.app-volumes-manager.user.locked.error", null);
        }
        // Reached only when handleAppVolumesManagerException returns normally.
        return null;
    }
    /**
     * Failures are logged and swallowed, so a failed push never fails an otherwise completed
     * create.
     */
    private void pushClusterCertToAVM(String objGuid) {
        try {
            appVolumesManagerHelper.pushClusterCertificatesToAvm(objGuid);
        } catch (Exception e) {
            LOGGER.error("Cluster certificate push failed for AVM: {}", new Object[]{objGuid, e});
        }
    }

    @Override
    public void updateAppVolumesManager(String id, U updateSpec, I oldInfo) {
        enforceGlobalConfigManagePrivilege("config.app-volumes-manager.update.permission.error");

        // The record's old name is exempt, so keeping it passes. With records "avm1" and "avm2",
        // renaming avm1 to "AVM2" is rejected.
        validateNameUniqueness(oldInfo.getServerName(), updateSpec.getServerName());

        try {
            preProcessConnectionForUpdate(updateSpec);
            AppVolumesManagerClient appVolumesManagerClient = AppVolumesManagerClient.getInstance();
            AppVolumesManagerDTO appVolumesManagerDTO = new AppVolumesManagerDTO(updateSpec.getPort(), updateSpec.getServerName(), appVolumesManagerHelper.getPassword(updateSpec.getPassword()), updateSpec.getUsername());
            appVolumesManagerClient.login(appVolumesManagerDTO);
            final AppVolumesManagerVersion appVolumesManagerVersion = appVolumesManagerClient.getAppVolumesManagerVersion(appVolumesManagerDTO);
            // An unknown id raises ObjectNotFound here, which becomes EntityNotFoundException
            // carrying the id.
            DALPartialObject oldPo = readStore.getByObjectGUID(id);
            // The live server's database UUID must match the stored one, ignoring case; otherwise
            // the record would be moved onto a different manager.
            if (!appVolumesManagerVersion.getDatabaseUuid().equalsIgnoreCase(oldPo.get(AppVolumesManagerEntityDefinition.AVM_DB_GUID))) {
                throw new UnexpectedServerException("config.app-volumes-manager.databaseguid.not.matching.error", new Object[]{updateSpec.getServerName()});
            }
            // The write-side object is fetched by the object id from the read-side record, not by
            // the GUID.
            DALPartialObject po = writeStore.get(oldPo.getObjectId());
            MappingUtils.write(updateSpec, AppVolumesManagerEntityDefinition.APP_VOLUMES_MANAGER_WRITE_ENTITY, po);
            // The password is set explicitly after generic mapping, so this is the value stored
            // for the field.
            po.set(AppVolumesManagerEntityDefinition.USER_PASSWORD, updateSpec.getPassword());
            postProcessForUpdate(updateSpec, po);
            // Nothing is persisted before this write, so a failed login or UUID mismatch leaves
            // the record unchanged.
            po.write();
            appVolumesManagerHelper.updateThumbprintManagerForAVMCertificate(id);

            // The event compares oldInfo with the new spec, so oldInfo must reflect the state
            // before this update.
            handleEventForUpdate(oldInfo, updateSpec);

        } catch (final ObjectNotFound e) {
            LOGGER.trace("Unable to find App Volumes Manager with the requested id", e);
            throw new EntityNotFoundException("config.app-volumes-manager.find.error", null, id);
        } catch (final DataLayerException dle) {
            LOGGER.trace("Unable to update App Volumes Manager", dle);
            throw new UnexpectedServerException("config.app-volumes-manager.update.unexpected.error", null);
        } catch (AppVolumesManagerException e) {
            appVolumesManagerHelper.handleAppVolumesManagerException(updateSpec.getServerName(), e);
        } catch (UnauthorizedException e) {
            throw new InvalidCredentialsException("config.app-volumes-manager.invalid.credentials.error", null);
        } catch (UserLockedException e) {
            throw new InvalidCredentialsException("config.app-volumes-manager.user.locked.error", null);
        }
    }

    @Override
    public void deleteAppVolumesManager(final String id) {
        enforceGlobalConfigManagePrivilege("config.app-volumes-manager.delete.permission.error");
        // The farm check runs before any store access, so a manager still referenced by a farm is
        // never deleted.
        enforceAvmNotAssociatedWithFarm(id);
        // Declared outside the try so the catch can pass it on; it is still null if the failure
        // came before it was read.
        String serverName = null;

        try {
            DALPartialObject po = readStore.getByObjectGUID(id);
            serverName = po.get(AppVolumesManagerEntityDefinition.SERVERNAME);
            // The port is read before deletion because the thumbprint entry is removed by server
            // name and port.
            int port = po.get(AppVolumesManagerEntityDefinition.PORT);
            writeStore.delete(po.getObjectId());
            handleEvent(EventType.APP_VOLUMES_MANAGER_DELETED, serverName);
            appVolumesManagerHelper.deleteFromThumbprintManager(serverName, port);
            // The shared client instance is closed after each successful delete.
            AppVolumesManagerClient.getInstance().closeClient();
        } catch (final ObjectNotFound e) {
            LOGGER.trace("Unable to find App Volumes Manager with the requested id", e);
            throw new EntityNotFoundException("config.app-volumes-manager.find.error", null, id);
        } catch (final DataLayerException dle) {
            LOGGER.trace("Unable to delete App Volumes Manager", dle);
            throw new UnexpectedServerException("config.app-volumes-manager.delete.unexpected.error", null);
        } catch (AppVolumesManagerException e) {
            LOGGER.trace("Unable to delete App Volumes Manager", e);
            appVolumesManagerHelper.handleAppVolumesManagerException(serverName, e);
        }
    }

    private void enforceAvmNotAssociatedWithFarm(String id) {
        LdapContextManager lcm = LdapContextManager.getInstance();
        DirContext context = null;
        try {
            context = lcm.getLdapContext();
            final SearchControls sc = new SearchControls();
            sc.setReturningAttributes(new String[]{ATTR_NAME});


            // Build up the filter
            final StringBuilder filterBld = new StringBuilder();
            // Escapes LDAP filter special characters so the id matches literally, giving
            // (&(objectClass=pae-ServerPool)(pae-AppVolumesManagerGUID=<escaped id>)).
            String safeId = Filter.encodeValue(id);
            filterBld.append("(&")
                    .append("(objectClass=").append("pae-ServerPool").append(")")
                    .append("(").append("pae-AppVolumesManagerGUID").append('=')
                    .append(safeId)
                    .append(")")
                    .append(')');

            NamingEnumeration<SearchResult> ldapQuery = context.search(LDAP_FARM_RDN, filterBld.toString(), sc);
            StringBuilder farmNamesSb = new StringBuilder();
            // Also guards against the search returning no enumeration at all.
            while (ldapQuery != null && ldapQuery.hasMoreElements()) {
                SearchResult searchResult = ldapQuery.next();
                final String farmName = Util.processStringAttr(searchResult, ATTR_NAME, true);
                // Names are joined with a trailing comma that is cut off below; farms f1 and f2
                // give "f1,f2," and are reported as "f1,f2".
                farmNamesSb.append(farmName).append(",");
            }
            if (farmNamesSb.length() > 0) {
                throw new EntityInUseException("config.app-volumes-manager.delete.in.use.error", new Object[]{farmNamesSb.substring(0, farmNamesSb.length() - 1)});
            }
        } catch (final NamingException e) {
            // Only the exception message is logged here, not the stack trace.
            LOGGER.error("Unexpected error when looking for farms with AVM guid: {}", new Object[]{e.getMessage()});
            throw new UnexpectedServerException("config.app-volumes-manager.unexpected.error", null);
        } finally {
            // Runs on every path, including the in-use exception, so the LDAP context is always
            // handed back.
            Util.closeContext(context, false);
        }
    }

    private void enforceGlobalConfigManagePrivilege(String errorKey) {
        this.permissionHelper.enforcePrivileges(errorKey, null, null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_MANAGEMENT));
    }

    private void handleEvent(EventType eventType, String serverName) {
        final Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        attrs.put(EventAttribute.PROP_SERVER_NAME, serverName);
        this.eventLogger.createAndSendEvent(eventType, attrs);
    }

    private void handleEventForUpdate(I oldInfo, U newSpec) {
        final Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        attrs.put(EventAttribute.PROP_SERVER_NAME, oldInfo.getServerName());
        // Subclasses extend this list to add fields to the diff that drives the update events.
        List<String> fieldNames = getListOfAttributes();
        // The diff runs over the write entity's fields between old info and new spec; the password
        // field's name goes in its own list argument.
        DiffResult diffResult = DiffUtils.diff(oldInfo, newSpec, AppVolumesManagerEntityDefinition.APP_VOLUMES_MANAGER_WRITE_ENTITY, null, fieldNames, Arrays.asList(AppVolumesManagerEntityDefinition.USER_PASSWORD.getName()));
        this.eventLogger.createAndSendEvents(EventType.APP_VOLUMES_MANAGER_UPDATED, attrs, diffResult);
    }

    /**
     * The default adds nothing; subclasses override it to contribute field names.
     */
    protected List<String> getListOfAttributes() {
        return new ArrayList<String>();
    }

    /**
     * Scans every stored record on each call. Records named currentServerName are skipped with a
     * case-sensitive match, while the clash test on newName ignores case.
     */
    private void validateNameUniqueness(final String currentServerName, final String newName) {
        try (DALPagedResult dpr = this.readStore.list()) {

            for (final DALPartialObject po : dpr) {
                final String serverName = po.get(AppVolumesManagerEntityDefinition.SERVERNAME);

                // Skips the record being updated so keeping its own name is not a clash.
                if (serverName.equals(currentServerName)) {
                    continue;
                }

                if (newName.equalsIgnoreCase(serverName)) {
                    throw new EntityAlreadyExistsException("config.app-volumes-manager.servername.not.unique.error",
                            new Object[]{newName});
                }
            }
        }
    }
}

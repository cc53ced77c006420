/*
 * Serves customization specifications to callers as model objects, after checking that the caller
 * holds the global configuration view privilege. Listing and single lookup both run the same
 * permission check first, then fetch CustomizationSpecification objects from the shared
 * ADAMCustomizationSpecificationManager with this instance's VDIContext, and convert each one
 * through getInfo. getInfo asks the subclass for an empty model through createModel and copies the
 * specification's fields into it. An ADAMServerException from the manager becomes an
 * UnexpectedServerException, and an unknown id becomes an EntityNotFoundException.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.adam.ADAMCustomizationSpecificationManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.CustomizationSpecification;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.config.model.CustomizationSpecificationInfo;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * This is the abstract implementation of {@link CustomizationSpecificationReadOperation}
 *
 * @param <T> T extends {@link CustomizationSpecificationInfo}
 */
public abstract class AbstractCustomizationSpecificationReadOperation<T extends CustomizationSpecificationInfo>
    implements CustomizationSpecificationReadOperation {
    private static final Logger LOGGER = Logger.getLogger(
        AbstractCustomizationSpecificationReadOperation.class);
    protected final PermissionHelper permissionHelper;
    /**
     * Obtained once when the class loads, so every instance and subclass shares this one manager.
     */
    protected static final ADAMCustomizationSpecificationManager CUSTOMIZATION_SPECIFICATION_PROVIDER =
        ADAMCustomizationSpecificationManager.getInstance();

    /**
     * Passed to every manager call so lookups run against the context given at construction.
     */
    private final VDIContext vdiContext;

    /**
     * Initializes the {@link AbstractCustomizationSpecificationReadOperation}
     *
     * @param vdiContext      {@link VDIContext}
     * @param permissionHelper {@link PermissionHelper}
     */
    public AbstractCustomizationSpecificationReadOperation(VDIContext vdiContext,
        PermissionHelper permissionHelper) {
        this.permissionHelper = permissionHelper;
        this.vdiContext = vdiContext;
    }

    protected abstract T createModel();

    protected abstract void postProcessInfo(T info, DALPartialObject po);

    protected abstract void preProcessInfo(DALPartialObject po);

    @Override
    public List listCustomizationSpecifications() {
        enforceGlobalConfigViewPrivilege();
        try {
            List<CustomizationSpecification> list = CUSTOMIZATION_SPECIFICATION_PROVIDER
                .getAll(vdiContext);

            LOGGER.debug("Number of Customization Specification found : {}", list.size());

            // Each specification is converted separately, and the result keeps the order that
            // getAll returned.
            return list.stream()
                .map(this::getInfo)
                .collect(Collectors.toList());
        } catch (ADAMServerException e) {
            // The caller receives only the message key, while the cause goes to the trace log.
            LOGGER.trace("Unable to read Customization Specification", e);
            throw new UnexpectedServerException(
                "config.customization-specification.read.unexpected.error",
                null);
        }

    }

    @Override
    public Object getCustomizationSpecification(String id) {
        enforceGlobalConfigViewPrivilege();
        try {
            CustomizationSpecification customizationSpec = CUSTOMIZATION_SPECIFICATION_PROVIDER
                .getByObjectGuid(vdiContext, id);
            // The manager signals an unknown id by returning null rather than by throwing. The
            // EntityNotFoundException thrown here is not an ADAMServerException, so the catch
            // below does not turn it into an UnexpectedServerException.
            if (customizationSpec == null) {
                LOGGER.error(
                    "Failed to fetch Customization Specification: The requested Customization Specification {} is not found.",
                    id);
                throw new EntityNotFoundException(
                    "config.customization-specification.find.error", null,
                    null);
            } else {
                return getInfo(customizationSpec);
            }
        } catch (ADAMServerException e) {
            LOGGER.trace("Unable to read Customization Specification", e);
            throw new UnexpectedServerException(
                "config.customization-specification.read.unexpected.error",
                null);
        }
    }


    private T getInfo(CustomizationSpecification specification) {
        T info = createModel();
        populateCustomizationSpecInfo(specification, info);
        return info;
    }

    private void populateCustomizationSpecInfo(CustomizationSpecification specification, T info) {
        info.setId(specification.getObjectGUID());
        info.setName(specification.getName());
        info.setDescription(specification.getDescription());
        info.setTimeZone(specification.getTimeZone());
        info.setOwnerOrg(specification.getOwnerOrg());
        info.setCommands(specification.getCommands());
        info.setOwnerName(specification.getOwnerName());
        info.setAutoLogon(specification.getAutoLogon());
        info.setAutoLogonAttempts(specification.getAutoLogonAttempts());
        Set<String> associatedDesktopDNs = specification.getAssociatedDesktopDNs();
        // The usage count is set only when at least one desktop DN is associated; for example,
        // three DNs give a count of 3. When the set is null or empty, the model keeps whatever
        // default createModel gave it.
        if (associatedDesktopDNs != null && associatedDesktopDNs.size() > 0) {
            info.setCustomSpecUsageCount(associatedDesktopDNs.size());
        }
    }
    
    private void enforceGlobalConfigViewPrivilege() {
        // Called first by both public methods, so no manager lookup runs for a caller who lacks
        // GLOBAL_CONFIG_VIEW. The message key is the one reported when the check fails.
        this.permissionHelper.enforcePrivileges(
                "config.customization-specification.read.permission.error", null, null,
                List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
    }
}

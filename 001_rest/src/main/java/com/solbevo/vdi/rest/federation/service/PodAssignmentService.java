/*
 * Lists, reads and deletes pod assignment records kept in a DAL store, for REST callers. Each
 * method first enforces a privilege, view for reads and manage for delete, then requires pod
 * federation to be initialized before touching the store. Listing builds paging controls and an
 * optional attribute filter from the request's query context, records the total match count and
 * the more-records header, and maps each row to a PodAssignmentInfo. A missing id becomes a
 * not-found error and other data layer failures become a server error with a read or delete key.
 */
package com.solbevo.vdi.rest.federation.service;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALPagedResultControls;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.PaginationUtils;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.federation.entity.PodAssignmentEntityDefinition;
import com.solbevo.vdi.rest.federation.model.PodAssignmentInfo;
import com.solbevo.vdi.rest.federation.util.FederationUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * This class is to perform Pod Assignment operations using rest calls
 */
@Service
public class PodAssignmentService {
    private static final Logger LOG = Logger.getLogger(PodAssignmentService.class);
    private final DALObjectStore podAssignmentStore;
    private final DalFilterHelper dalFilterHelper;
    private final PermissionHelper permissionHelper;
    /**
     * Trace log text shared by the get and delete not-found paths.
     */
    private static final String NOT_FOUND_MESSAGE = "Pod Assignment with requested id was not found.";

    /**
     * Constructs the PodAssignmentService instance with the provided parameters.
     */
    @Autowired
    public PodAssignmentService(final DefaultDALContext defaultDALContext,
                                final DalFilterHelper dalFilterHelper,
                                final PermissionHelper permissionHelper) {
        // Store for pod assignment entities, taken from the DAL context once at construction and
        // used by every method.
        podAssignmentStore = PodAssignmentEntityDefinition.POD_ASSIGNMENT_ENTITY_DEF.getObjectStore(defaultDALContext);
        this.dalFilterHelper = dalFilterHelper;
        this.permissionHelper = permissionHelper;
    }

    /**
     * Lists Pod Assignments in the database.
     *
     * @return List with {@link PodAssignmentInfo} representing the Pod Assignment details
     */
    public List<PodAssignmentInfo> listPodAssignments() {
        permissionHelper.enforcePrivileges("federation.pod-assignment.read.permission.error", null, Collections.singletonList(AdminPrivilege.FEDERATED_LDAP_VIEW));
        FederationUtil.enforcePodFederationInitialized();

        final List<PodAssignmentInfo> podAssignmentInfos = new ArrayList<>();
        // Paging controls are built from the current request and passed to the store, so the query
        // follows the request's paging settings.
        final DALPagedResultControls dalPagedResultControls = PaginationUtils.buildDALPagedResultControls();

        final Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
        // Stays null when the request carried no search filter; that null is then passed to both
        // filter and countWithFilter.
        AttrFilter attrFilter = null;
        if (searchFilterContext.isPresent()) {
            final Filter.BaseFilter baseFilter = searchFilterContext.get().getFilter();
            // The REST filter is translated to a DAL filter using the entity definition and
            // PodAssignmentInfo as the mapping between them.
            attrFilter = dalFilterHelper.createDalFilter(baseFilter, PodAssignmentEntityDefinition.POD_ASSIGNMENT_ENTITY_DEF, PodAssignmentInfo.class);
        }

        // The paged result is closed by the try block even when mapping a row throws.
        try (DALObjectStore.DALPagedResult dalPagedResult = podAssignmentStore.filter(attrFilter, dalPagedResultControls)) {
            // The total count uses the filter without the paging controls, so it counts every
            // match, not just this page. Example: 120 matches with a page size of 50 give a total
            // of 120 and 50 returned items.
            QueryContextHolder.setTotalCount(podAssignmentStore.countWithFilter(attrFilter));
            for (DALObjectStore.DALPartialObject podAssignmentPartialObject : dalPagedResult) {
                final PodAssignmentInfo podAssignmentInfo = new PodAssignmentInfo();
                MappingUtils.read(podAssignmentInfo, PodAssignmentEntityDefinition.POD_ASSIGNMENT_ENTITY_DEF, podAssignmentPartialObject);
                podAssignmentInfos.add(podAssignmentInfo);
            }
        } catch (final DataLayerException e) {
            final String errorMessage = "Could not read Pod Assignments.";
            LOG.trace(errorMessage, e);
            throw new UnexpectedServerException("federation.pod-assignment.read.unexpected.error", null, e);
        }
        // Set after the try block, so it is reached only when the read succeeded.
        PaginationUtils.setHasMoreRecordsHeader();
        return podAssignmentInfos;
    }

    /**
     * Gets Pod Assignment by id.
     *
     * @param id Pod Assignment id
     * @return Object representing the Pod Assignment info
     */
    public PodAssignmentInfo getPodAssignment(final String id) {
        permissionHelper.enforcePrivileges("federation.pod-assignment.read.permission.error", null, Collections.singletonList(AdminPrivilege.FEDERATED_LDAP_VIEW));
        FederationUtil.enforcePodFederationInitialized();

        final PodAssignmentInfo podAssignmentInfo = new PodAssignmentInfo();
        // The id is set from the argument before the stored attributes are mapped into the object.
        podAssignmentInfo.setId(id);
        try {
            final DALObjectStore.DALPartialObject podAssignmentPartialObject = podAssignmentStore.getByObjectGUID(id);
            MappingUtils.read(podAssignmentInfo, PodAssignmentEntityDefinition.POD_ASSIGNMENT_ENTITY_DEF, podAssignmentPartialObject);
            return podAssignmentInfo;
        } catch (final ObjectNotFound e) {
            LOG.trace(NOT_FOUND_MESSAGE, e);
            throw new EntityNotFoundException("federation.pod-assignment.find.error", null, id, e);
        } catch (final DataLayerException e) {
            final String errorMessage = "Could not read Pod Assignment.";
            LOG.trace(errorMessage, e);
            throw new UnexpectedServerException("federation.pod-assignment.read.unexpected.error", null, e);
        }
    }

    /**
     * Delete Pod Assignment by id.
     *
     * @param id Pod Assignment id
     */
    public void deletePodAssignment(final String id) {
        // Deleting needs the manage privilege, while both reads need only the view privilege.
        permissionHelper.enforcePrivileges("federation.pod-assignment.delete.permission.error", null, Collections.singletonList(AdminPrivilege.FEDERATED_LDAP_MANAGE));
        FederationUtil.enforcePodFederationInitialized();
        try {
            LOG.trace(String.format("Deleting Pod Assignment %s.", id));
            podAssignmentStore.deleteByObjectGUID(id);
        } catch (final ObjectNotFound e) {
            LOG.trace(NOT_FOUND_MESSAGE, e);
            throw new EntityNotFoundException("federation.pod-assignment.find.error", null, id, e);
        } catch (final DataLayerException e) {
            final String errorMessage = "Could not delete Pod Assignment.";
            LOG.trace(errorMessage, e);
            throw new UnexpectedServerException("federation.pod-assignment.delete.unexpected.error", null, e);
        }
    }

}

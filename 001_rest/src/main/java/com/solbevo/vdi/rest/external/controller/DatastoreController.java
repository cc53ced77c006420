/*
 * Exposes four datastore endpoints under /external, each ending in a DatastoreService call:
 * datastore listing, v1 and v2 space-requirement computation, and vSAN cost computation. The two
 * compute-requirements endpoints share one pipeline. First the bound and @Valid-checked body goes
 * through validateDatastoreSpaceRequirementSpec, which rejects inconsistent field combinations
 * with BadPayloadException. Next prepareDefaultFields overwrites some fields of that same object.
 * Only then is the spec handed to the service. Listing checks only that resource_type and
 * resource_id are given together, and vSAN cost does no checks of its own.
 */
package com.solbevo.vdi.rest.external.controller;

import com.solbevo.vdi.rest.common.annotation.EnableQueryContext;
import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.common.annotation.SwaggerQueryParams;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.external.model.DatastoreEnums;
import com.solbevo.vdi.rest.external.model.DatastoreInfo;
import com.solbevo.vdi.rest.external.model.DatastoreSpaceRequirementInfo;
import com.solbevo.vdi.rest.external.model.DatastoreSpaceRequirementSpec;
import com.solbevo.vdi.rest.external.model.DatastoreSpaceRequirementSpecV2;
import com.solbevo.vdi.rest.external.model.VsanDatastoreCostInfo;
import com.solbevo.vdi.rest.external.service.DatastoreService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * External REST API controller for datastore.
 */
@RestController
@Tag(name = "External")
public class DatastoreController {

    private static final String GLOBAL_CONFIG_VIEW_NOTES =
            "| GLOBAL_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |"; //NOSONAR - Format for description
    private static final String VC_CONFIG_VIEW_NOTES =
            "| VC_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |"; //NOSONAR - Format for description
    private static final String POOL_VIEW_NOTES =
            "| POOL_VIEW | Caller should have permission to this privilege, on the associated desktop or farm."; //NOSONAR Format for description

    /**
     * Table used by both compute-requirements endpoints. The "All the listed privileges" wording
     * states that the caller needs VC_CONFIG_VIEW and also POOL_VIEW on the desktop or farm
     * involved.
     */
    private static final String RBAC_NOTES_COMPUTE_REQUIREMENTS =
            "All the listed privileges are required - " + // NOSONAR - Format for description
                    " \n| Privileges | Description |" +
                    "\n| ---- | ---- |" +
                    "\n" + VC_CONFIG_VIEW_NOTES +
                    "\n" + POOL_VIEW_NOTES; //NOSONAR Format for description

    /**
     * Table shared by datastore listing and vSAN cost. Either GLOBAL_CONFIG_VIEW or VC_CONFIG_VIEW
     * is stated as enough.
     */
    private static final String RBAC_NOTES_LIST_DATASTORES =
            "At least one of the listed privileges is required - " + // NOSONAR - Format for description
                    " \n| Privileges | Description |" +
                    "\n| ---- | ---- |" +
                    "\n" + GLOBAL_CONFIG_VIEW_NOTES +
                    "\n" + VC_CONFIG_VIEW_NOTES; //NOSONAR Format for description
    /**
     * Plain strings for the OpenAPI allowableValues lists, because annotation attributes cannot
     * call an enum's name(). Spring binds an enum request parameter by constant name, so each
     * string advertised this way has to match a constant name in DatastoreEnums to be accepted.
     */
    public static final String INSTANT_CLONE = "INSTANT_CLONE";
    public static final String FULL_CLONE = "FULL_CLONE";
    public static final String FARM = "FARM";
    public static final String DESKTOP_POOL = "DESKTOP_POOL";

    private final DatastoreService service;

    @Autowired
    public DatastoreController(DatastoreService service) {
        this.service = service;
    }

    /**
     * resource_type and resource_id are optional, but validateResource requires both or neither. A
     * resource_type that does not match an InventoryType constant fails Spring's conversion before
     * this method runs.
     */
    @GetMapping("/external/v1/datastores")
    @LatestVersion
    @Operation(description = RBAC_NOTES_LIST_DATASTORES, operationId = "listdatastores", summary = "Lists" +
            " all the datastores from the vCenter for the given host or cluster.", security = @SecurityRequirement(name = "Bearer"))
    @SwaggerQueryParams
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true)))
    })
    @EnableQueryContext
    public List<DatastoreInfo> listDatastores(
            @Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true, example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
            @RequestParam("vcenter_id") String vcenterId,
            @Parameter(name = "host_or_cluster_id", description = "Host or Cluster ID", required = true, example = "domain-c85")
            @RequestParam("host_or_cluster_id") String hostOrClusterId,
            @Parameter(name = "resource_type", description = "Resource type.", schema = @Schema(type = "string",
                    allowableValues = {FARM, DESKTOP_POOL}))
            @RequestParam(value = "resource_type", required = false) DatastoreEnums.InventoryType resourceType,
            @Parameter(name = "resource_id", description = "Resource ID, can be desktop pool or farm id.", example = "67bc8787-fa2e-4593-b441-616674b8fa97")
            @RequestParam(value="resource_id", required = false) String resourceId) {
        // Runs before the service, so the service only ever sees both resource fields null or both
        // set.
        validateResource(resourceType, resourceId);
        return service.listDatastoresByHostOrCluster(vcenterId, hostOrClusterId, resourceType, resourceId);
    }

    private void validateResource(DatastoreEnums.InventoryType resourceType, String resourceId) {
        // == binds tighter than ^, so this reads (resourceType == null) XOR (resourceId == null)
        // and is true when exactly one is missing. For example, FARM with no id gives false ^
        // true, which throws. Both null gives true ^ true, which passes, and both set gives false
        // ^ false, which also passes. Only null counts as missing, so an empty resource_id with a
        // type passes this check.
        if (resourceType == null ^ resourceId == null) {
            throw new BadPayloadException("external.datastore.resource_type.and.resource_id.set.or.unset.error",
                    new Object[]{"resource_type", "resource_id"});
        }
    }

    @PostMapping("/external/v1/datastores/action/compute-requirements")
    @Operation(description = RBAC_NOTES_COMPUTE_REQUIREMENTS, operationId = "computeSpaceRequirements",
            summary = "Computes" +
             " the datastore space requirements for inventory resources.",
            security = @SecurityRequirement(name = "Bearer"))
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true)))
    })
    public List<DatastoreSpaceRequirementInfo> computeSpaceRequirements(
            @Parameter(name = "body", description = "Datastore space requirement to be computed.", required = true)
            @Valid @RequestBody DatastoreSpaceRequirementSpec datastoreSpaceRequirementSpec) {
        // Validation comes before defaulting, so the checks see the values the caller sent rather
        // than the defaults filled in afterwards.
        validateDatastoreSpaceRequirementSpec(datastoreSpaceRequirementSpec);
        // Mutates the request object in place; the service receives this same, now defaulted,
        // instance.
        prepareDefaultFields(datastoreSpaceRequirementSpec);
        return service.computeSpaceRequirements(datastoreSpaceRequirementSpec);
    }

    /**
     * Same pipeline as the v1 endpoint. The V2 spec can be passed to the shared helpers because it
     * is a DatastoreSpaceRequirementSpec, and only the service method differs.
     */
    @PostMapping("/external/v2/datastores/action/compute-requirements")
    @LatestVersion
    @Operation(description = RBAC_NOTES_COMPUTE_REQUIREMENTS, operationId = "computeSpaceRequirementsV2", summary = "Computes" +
            " the datastore space requirements for inventory resources.",
            security = @SecurityRequirement(name = "Bearer"))
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true)))
    })
    public List<DatastoreSpaceRequirementInfo> computeSpaceRequirementsV2(
            @Parameter(name = "body", description = "Datastore space requirement to be computed.", required = true)
            @Valid @RequestBody DatastoreSpaceRequirementSpecV2 datastoreSpaceRequirementSpecV2) {
        validateDatastoreSpaceRequirementSpec(datastoreSpaceRequirementSpecV2);
        prepareDefaultFields(datastoreSpaceRequirementSpecV2);
        return service.computeSpaceRequirementsV2(datastoreSpaceRequirementSpecV2);
    }

    /**
     * Reuses the listing privilege table. pool_type binds to DatastoreEnums.Source by constant
     * name, and is_dedicated is a primitive boolean, so both are required. A missing or
     * unconvertible value is rejected by Spring before the method runs.
     */
    @PostMapping("/external/v1/datastores/action/compute-vsan-cost")
    @LatestVersion
    @Operation(description = RBAC_NOTES_LIST_DATASTORES, operationId = "computeVsanCost",
            summary = "Computes" +
            " the vsan cost for given pool type.",
            security = @SecurityRequirement(name = "Bearer"))
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true)))
    })
    public VsanDatastoreCostInfo computeVsanCost(
            @Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true)
            @RequestParam(name = "vcenter_id") String vcenterId,
            @Parameter(name = "pool_type", description = "Automated pool type", required = true, schema = @Schema(type = "string",
            allowableValues = {INSTANT_CLONE, FULL_CLONE}))
            @RequestParam(name = "pool_type") DatastoreEnums.Source poolType,
            @Parameter(name = "is_dedicated", description = "If set to true it would indicate that user assignment type is dedicated or else it is floating", required = true)
            @RequestParam(name = "is_dedicated") boolean isDedicated) {
        // No controller checks here; vcenter_id is passed on as received, including an empty
        // value.
        return service.computeVsanCost(vcenterId, poolType, isDedicated);
    }

    /**
     * Generic so that both the v1 and v2 spec types go through the same rules. It throws on the
     * first broken rule, so the order of the blocks decides which error a caller sees when several
     * rules are broken.
     */
    private <T extends DatastoreSpaceRequirementSpec> void validateDatastoreSpaceRequirementSpec(
            T datastoreSpaceRequirementSpec) {
        // Checked first, so a farm with FULL_CLONE always gets this error even if its clone fields
        // are also wrong.
        if (DatastoreEnums.InventoryType.FARM == datastoreSpaceRequirementSpec.getType() &&
                DatastoreEnums.Source.FULL_CLONE == datastoreSpaceRequirementSpec.getSource()) {
            throw new BadPayloadException("external.datastore.compute.requirement.farm.source.error"
                    , new Object[]{DatastoreEnums.Source.FULL_CLONE});
        }

        // A source other than FULL_CLONE or INSTANT_CLONE, null included, skips both source blocks
        // and only the id rule applies.
        if (DatastoreEnums.Source.FULL_CLONE == datastoreSpaceRequirementSpec.getSource()) {
            // Any non-null value is rejected here, even an empty string. The instant-clone fields
            // must be absent entirely for a full clone.
            if (datastoreSpaceRequirementSpec.getBaseVmId() != null || datastoreSpaceRequirementSpec.getBaseSnapshotId() != null) {
                throw new BadPayloadException("external.datastore.compute.requirement.base_vm_id.base_snapshot_id.set.error",
                        new Object[]{"base_vm_id", "base_snapshot_id", DatastoreEnums.Source.FULL_CLONE});
            }
            // A full clone needs a non-blank vm_template_id. Null and blank values both fail here.
            enforceNotBlankString(datastoreSpaceRequirementSpec.getVmTemplateId(),
                    "external.datastore.compute.requirement.vm_template_id.unset.error",
                    new Object[]{"vm_template_id", DatastoreEnums.Source.FULL_CLONE});

        }

        if (DatastoreEnums.Source.INSTANT_CLONE == datastoreSpaceRequirementSpec.getSource()) {
            // The mirror of the full-clone rule: vm_template_id must be absent, and base_vm_id and
            // base_snapshot_id must both be non-blank. With base_vm_id set and base_snapshot_id
            // missing, the base_snapshot_id error is thrown.
            if (datastoreSpaceRequirementSpec.getVmTemplateId() != null) {
                throw new BadPayloadException("external.datastore.compute.requirement.vm_template_id.set.error",
                        new Object[]{"vm_template_id", DatastoreEnums.Source.INSTANT_CLONE});
            }
            enforceNotBlankString(datastoreSpaceRequirementSpec.getBaseVmId(),
                    "external.datastore.compute.requirement.base_vm_id.unset.error",
                    new Object[]{"base_vm_id", DatastoreEnums.Source.INSTANT_CLONE});
            enforceNotBlankString(datastoreSpaceRequirementSpec.getBaseSnapshotId(),
                    "external.datastore.compute.requirement.base_snapshot_id.unset.for.instant.clone.error",
                    new Object[]{"base_snapshot_id", DatastoreEnums.Source.INSTANT_CLONE});
        }

        // id is optional: null passes. A value that is present but blank is rejected.
        if (datastoreSpaceRequirementSpec.getId() != null) {
            enforceNotBlankString(datastoreSpaceRequirementSpec.getId(), "external.datastore.compute.requirement.id.blank.error",
                    new Object[] {"id"});
        }
    }

    /**
     * Throws with the caller-supplied message arguments when RestStringUtils.isBlank reports the
     * value blank, and otherwise returns.
     */
    private void enforceNotBlankString(final String value, final String errorKey, final Object[] args) {
        if (RestStringUtils.isBlank(value)) {
            throw new BadPayloadException(errorKey, args);
        }
    }

    /**
     * Runs only after validation has passed, and overwrites caller values without checking them.
     * For example, a farm sent with use_vsan true and a dedicated user assignment reaches the
     * service with FLOATING user assignment and useSeparateReplicaAndOsDisk set to FALSE.
     */
    private void prepareDefaultFields(DatastoreSpaceRequirementSpec datastoreSpaceRequirementSpec) {
        //Ensuring floating user assignment for farm
        if (DatastoreEnums.InventoryType.FARM == datastoreSpaceRequirementSpec.getType()) {
            // Any user assignment sent for a farm is replaced, so a farm always reaches the
            // service as FLOATING.
            datastoreSpaceRequirementSpec.setUserAssignment(DatastoreEnums.UserAssignment.FLOATING);
        }

        // Either condition alone is enough. An instant clone on vSAN is forced to FALSE just like
        // any full clone, whatever the caller asked for.
        if (DatastoreEnums.Source.FULL_CLONE == datastoreSpaceRequirementSpec.getSource() || datastoreSpaceRequirementSpec.isUseVsan()) {
            //Ensuring separate replica and os disk to be false for full clone or vsan pools
            datastoreSpaceRequirementSpec.setUseSeparateReplicaAndOsDisk(Boolean.FALSE);
        }
    }

}

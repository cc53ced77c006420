/*
 * Serves the external datastore endpoints: listing the datastores a vCenter host or cluster can
 * see, computing space requirements for a planned desktop pool or farm, and computing vSAN cost
 * for an automated pool type, with every result produced by the injected DatastoreService. The
 * listing first checks that resource_type and resource_id come as a pair. Both
 * compute-requirements versions take the same route: the spec is validated, then default fields
 * are written into that same request object, and only then is it handed to the service. The vSAN
 * cost request is passed through without checks here. The string constants build markdown tables
 * used as OpenAPI operation descriptions.
 */
package com.vmware.vdi.rest.external.controller;

import com.vmware.vdi.rest.common.annotation.LatestVersion;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.external.model.DatastoreEnums;
import com.vmware.vdi.rest.external.model.DatastoreInfo;
import com.vmware.vdi.rest.external.model.DatastoreSpaceRequirementInfo;
import com.vmware.vdi.rest.external.model.DatastoreSpaceRequirementSpec;
import com.vmware.vdi.rest.external.model.DatastoreSpaceRequirementSpecV2;
import com.vmware.vdi.rest.external.model.VsanDatastoreCostInfo;
import com.vmware.vdi.rest.external.service.DatastoreService;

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

@RestController
@Tag(name = "External")
public class DatastoreController {

    /**
     * Each *_NOTES constant is one markdown table row; the RBAC_NOTES_* constants below add a
     * header row and separator and join the rows with newlines, so the rendered operation
     * description shows a privilege table.
     */
    private static final String GLOBAL_CONFIG_VIEW_NOTES = "| GLOBAL_CONFIG_VIEW | Caller should have permission to this privilege, " +
            "to perform this operation. |";

    private static final String VC_CONFIG_VIEW_NOTES =  "| VC_CONFIG_VIEW | Caller should have permission to this privilege, " +
            "to perform this operation. |";

    private static final String POOL_VIEW_NOTES = "| POOL_VIEW | Caller should have permission to this privilege, on the associated desktop or farm.";

    /**
     * Description for both compute-requirements operations; its wording requires VC_CONFIG_VIEW
     * and POOL_VIEW together.
     */
    private static final String RBAC_NOTES_COMPUTE_REQUIREMENTS = "All the listed privileges are required -  \n" +
            "| Privileges | Description |\n| ---- | ---- |\n" +
            VC_CONFIG_VIEW_NOTES + "\n" +
            POOL_VIEW_NOTES;

    /**
     * Description for both the datastore listing and the vSAN cost operation; its wording lets
     * either privilege suffice.
     */
    private static final String RBAC_NOTES_LIST_DATASTORES = "At least one of the listed privileges is required -  \n" +
            "| Privileges | Description |\n| ---- | ---- |\n" +
            GLOBAL_CONFIG_VIEW_NOTES + "\n" +
            VC_CONFIG_VIEW_NOTES;

    public static final String INSTANT_CLONE = "INSTANT_CLONE";
    public static final String FULL_CLONE = "FULL_CLONE";
    public static final String FARM = "FARM";
    public static final String DESKTOP_POOL = "DESKTOP_POOL";

    /**
     * Set once by the constructor and used by every endpoint; the controller holds no other state.
     */
    private final DatastoreService service;


    @Autowired
    public DatastoreController(DatastoreService service) {
        this.service = service;
    }

    @LatestVersion
    @GetMapping(value = "/external/v1/datastores")
    @Operation(summary = "Lists all the datastores from the vCenter for the given host or cluster.", operationId = "listdatastores",
            security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_LIST_DATASTORES)
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found",
                    content = @Content(schema = @Schema(hidden = true)))})
    public List<DatastoreInfo> listDatastores(
            @Parameter(name = "vcenter_id", description = "Virtual Center ID",
                    required = true, example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
            @RequestParam("vcenter_id") String vcenterId,
            @Parameter(name = "host_or_cluster_id", description = "Host or Cluster ID",
                    required = true, example = "domain-c85")
            @RequestParam("host_or_cluster_id") String hostOrClusterId,
            @Parameter(name = "resource_type", description = "Resource type.",
                    schema = @Schema(type = "string", allowableValues = { FARM, DESKTOP_POOL }))
            @RequestParam(value = "resource_type", required = false)
            DatastoreEnums.InventoryType resourceType,
            @Parameter(name = "resource_id", description = "Resource ID, can be desktop pool or farm id.",
                    example = "67bc8787-fa2e-4593-b441-616674b8fa97")
            @RequestParam(value = "resource_id", required = false)
            String resourceId) {

        // Runs before the service call, so a half-specified resource filter is rejected as a bad
        // payload and never reaches the service.
        validateResource(resourceType, resourceId);

        return this.service.listDatastoresByHostOrCluster(vcenterId, hostOrClusterId, resourceType, resourceId);
    }


    /**
     * Uses exclusive-or on the two null checks, so it throws only when exactly one value is given.
     * Example: resource_type=FARM with no resource_id gives false ^ true = true and fails; both
     * omitted gives true ^ true = false and passes, as does both present. Only null is tested, so
     * an empty resource_id string counts as present.
     */
    private void validateResource(DatastoreEnums.InventoryType resourceType, String resourceId) {
        if (resourceType == null ^ resourceId == null) {
            throw new BadPayloadException("external.datastore.resource_type.and.resource_id.set.or.unset.error",
                    "resource_type", "resource_id");
        }
    }


    @PostMapping(value = "/external/v1/datastores/action/compute-requirements")
    @Operation(summary = "Computes the datastore space requirements for inventory resources.", operationId = "computeSpaceRequirements",
            security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_COMPUTE_REQUIREMENTS)
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad Request",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found",
                    content = @Content(schema = @Schema(hidden = true)))})
    public List<DatastoreSpaceRequirementInfo> computeSpaceRequirements(
            @Parameter(name = "body", description = "Datastore space requirement to be computed.", required = true)
            @Valid @RequestBody DatastoreSpaceRequirementSpec datastoreSpaceRequirementSpec) {

        // Must come before prepareDefaultFields: the checks read source and type as the client
        // sent them, and defaults are written only to a spec that has passed.
        validateDatastoreSpaceRequirementSpec(datastoreSpaceRequirementSpec);

        // Mutates the request body in place; the service sees the overridden user assignment and
        // replica/OS disk flag, not the client's values.
        prepareDefaultFields(datastoreSpaceRequirementSpec);

        return this.service.computeSpaceRequirements(datastoreSpaceRequirementSpec);
    }

    @LatestVersion
    @PostMapping(value = "/external/v2/datastores/action/compute-requirements")
    @Operation(summary = "Computes the datastore space requirements for inventory resources.", operationId = "computeSpaceRequirementsV2",
            security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_COMPUTE_REQUIREMENTS)
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad Request",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found",
                    content = @Content(schema = @Schema(hidden = true)))})
    public List<DatastoreSpaceRequirementInfo> computeSpaceRequirementsV2(
            @Parameter(name = "body", description = "Datastore space requirement to be computed.", required = true)
            @Valid @RequestBody DatastoreSpaceRequirementSpecV2 datastoreSpaceRequirementSpecV2) {

        // The V2 body goes through the same generic checks and defaults as v1, which compiles only
        // because DatastoreSpaceRequirementSpecV2 is a subtype of DatastoreSpaceRequirementSpec;
        // only the service method differs.
        validateDatastoreSpaceRequirementSpec(datastoreSpaceRequirementSpecV2);

        prepareDefaultFields(datastoreSpaceRequirementSpecV2);

        return this.service.computeSpaceRequirementsV2(datastoreSpaceRequirementSpecV2);
    }

    @LatestVersion
    @PostMapping(value = "/external/v1/datastores/action/compute-vsan-cost")
    @Operation(summary = "Computes the vsan cost for given pool type.", operationId = "computeVsanCost",
               security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_LIST_DATASTORES)
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad Request",
                         content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                         content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                         content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found",
                         content = @Content(schema = @Schema(hidden = true)))})
    public VsanDatastoreCostInfo computeVsanCost(
            @Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true)
            @RequestParam(name = "vcenter_id") String vcenterId,
            @Parameter(name = "pool_type", description = "Automated pool type",
                       schema = @Schema(type = "string", allowableValues = { INSTANT_CLONE, FULL_CLONE }),
                       required = true)
            @RequestParam(name = "pool_type") DatastoreEnums.Source poolType,
            @Parameter(name = "is_dedicated", description = "If set to true it would indicate that "
                    + "user assignment type is dedicated or else it is floating", required = true)
            @RequestParam(name = "is_dedicated") boolean isDedicated) {
        // No controller-side checks here. Spring converts pool_type from the query string to
        // DatastoreEnums.Source, and is_dedicated is required, so a missing or unconvertible value
        // fails binding before this method runs.
        return this.service.computeVsanCost(vcenterId, poolType, isDedicated);
    }

    /**
     * Applies the rules in order and stops at the first broken one with a BadPayloadException: a
     * farm may not use FULL_CLONE; FULL_CLONE needs base_vm_id and base_snapshot_id absent and a
     * non-blank vm_template_id; INSTANT_CLONE needs vm_template_id absent and both base ids
     * non-blank. Absent means null, so even an empty vm_template_id on an instant clone is
     * rejected. Any other source, including null, skips the source rules.
     */
    private <T extends DatastoreSpaceRequirementSpec> void validateDatastoreSpaceRequirementSpec(T datastoreSpaceRequirementSpec) {
        if (DatastoreEnums.InventoryType.FARM == datastoreSpaceRequirementSpec.getType() &&
            DatastoreEnums.Source.FULL_CLONE == datastoreSpaceRequirementSpec.getSource()) {
            throw new BadPayloadException("external.datastore.compute.requirement.farm.source.error",
                    DatastoreEnums.Source.FULL_CLONE);
        }

        if (DatastoreEnums.Source.FULL_CLONE == datastoreSpaceRequirementSpec.getSource()) {
            if (datastoreSpaceRequirementSpec.getBaseVmId() != null ||
                    datastoreSpaceRequirementSpec.getBaseSnapshotId() != null) {
                throw new BadPayloadException("external.datastore.compute.requirement.base_vm_id.base_snapshot_id.set.error",
                        "base_vm_id", "base_snapshot_id", DatastoreEnums.Source.FULL_CLONE);
            }
            enforceNotBlankString(datastoreSpaceRequirementSpec.getVmTemplateId(),
                    "external.datastore.compute.requirement.vm_template_id.unset.error",
                    "vm_template_id", DatastoreEnums.Source.FULL_CLONE);
        }

        if (DatastoreEnums.Source.INSTANT_CLONE == datastoreSpaceRequirementSpec.getSource()) {
            if (datastoreSpaceRequirementSpec.getVmTemplateId() != null) {
                throw new BadPayloadException("external.datastore.compute.requirement.vm_template_id.set.error",
                        "vm_template_id", DatastoreEnums.Source.INSTANT_CLONE);
            }

            // Each base id is checked separately so the error names the exact missing field; when
            // both are missing, base_vm_id is the one reported.
            enforceNotBlankString(datastoreSpaceRequirementSpec.getBaseVmId(),
                    "external.datastore.compute.requirement.base_vm_id.unset.error",
                    "base_vm_id", DatastoreEnums.Source.INSTANT_CLONE);

            enforceNotBlankString(datastoreSpaceRequirementSpec.getBaseSnapshotId(),
                    "external.datastore.compute.requirement.base_snapshot_id.unset.for.instant.clone.error",
                    "base_snapshot_id", DatastoreEnums.Source.INSTANT_CLONE);
        }

        // id is optional: null skips the check, but a supplied id that RestStringUtils treats as
        // blank is refused.
        if (datastoreSpaceRequirementSpec.getId() != null) {
            enforceNotBlankString(datastoreSpaceRequirementSpec.getId(),
                    "external.datastore.compute.requirement.id.blank.error",
                    "id");
        }
    }

    /**
     * Throws with the given message key and arguments when RestStringUtils reports the value
     * blank; callers pass the field name, and for source rules also the source, to fill the
     * message.
     */
    private void enforceNotBlankString(String value, String errorKey, Object... args) {
        if (RestStringUtils.isBlank(value)) {
            throw new BadPayloadException(errorKey, args);
        }
    }

    /**
     * Overwrites client input rather than only filling gaps: a farm always gets FLOATING user
     * assignment whatever the body said, and a FULL_CLONE source or vSAN use always turns off
     * separate replica and OS disks. Example: an INSTANT_CLONE spec with useVsan true ends up with
     * useSeparateReplicaAndOsDisk set to false.
     */
    private void prepareDefaultFields(DatastoreSpaceRequirementSpec datastoreSpaceRequirementSpec) {
        if (DatastoreEnums.InventoryType.FARM == datastoreSpaceRequirementSpec.getType()) {
            datastoreSpaceRequirementSpec.setUserAssignment(DatastoreEnums.UserAssignment.FLOATING);
        }

        if (DatastoreEnums.Source.FULL_CLONE == datastoreSpaceRequirementSpec.getSource() ||
                datastoreSpaceRequirementSpec.isUseVsan()) {
            datastoreSpaceRequirementSpec.setUseSeparateReplicaAndOsDisk(Boolean.FALSE);
        }
    }
}

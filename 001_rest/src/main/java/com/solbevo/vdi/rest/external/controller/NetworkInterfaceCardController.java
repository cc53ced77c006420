/*
 * Serves two GET endpoints, /external/v1/network-interface-cards and
 * /external/v2/network-interface-cards, that list NICs from one of three sources: a VM template, a
 * base VM's snapshot or the base VM itself. Both handlers run the same selection. A non-blank
 * template ID wins and then forbids a base VM and a snapshot; otherwise a base VM is required, and
 * a snapshot, if given, switches the lookup to that snapshot. Two private validators throw
 * BadPayloadException before any service call, so the service only sees one of the three allowed
 * combinations. The versions differ in behavior only in the service methods they call and the
 * element type they return.
 */
package com.solbevo.vdi.rest.external.controller;

import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.external.model.NetworkInterfaceCardInfo;
import com.solbevo.vdi.rest.external.model.NetworkInterfaceCardInfoV2;
import com.solbevo.vdi.rest.external.service.NetworkInterfaceCardService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The base mapping stops at /external and each handler supplies its own version segment, which
 * lets v1 and v2 live in one class.
 */
@RestController
@RequestMapping("/external")
@Tag(name = "External")
public class NetworkInterfaceCardController {

	private static final String GLOBAL_CONFIG_VIEW_NOTES = "| GLOBAL_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";
	private static final String VC_CONFIG_VIEW_NOTES = "| VC_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";
	private static final String RBAC_NOTES_READ = "At least one of the listed privileges is required -  \n| Privileges | Description |\n| ---- | ---- |\n"
			+ GLOBAL_CONFIG_VIEW_NOTES + "\n" + VC_CONFIG_VIEW_NOTES;

	/**
	 * Set by Spring field injection; every handler depends on it.
	 */
	@Autowired
	private NetworkInterfaceCardService service;

	@GetMapping("/v1/network-interface-cards")
	@Operation(summary = "Returns a list of network interface cards (NICs) suitable for configuration on a desktop pool/farm.", operationId = "listNetworkInterfaceCards", description = "If the base VM and snapshot are specified, then the NICs  present on the given snapshot are listed.<br/> If the template is specified then the NICs present on the given template are listed.<br/> If only base VM is specified then the NICs present on the given base VM are listed.<br/>" + RBAC_NOTES_READ, security = @SecurityRequirement(name = "Bearer"))
	@ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))) })
	public List<NetworkInterfaceCardInfo> listNetworkInterfaceCards(
			@Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true) @RequestParam(value = "vcenter_id") String vcenterId,
			@Parameter(name = "base_vm_id", description = "Base VM ID") @RequestParam(value = "base_vm_id", required = false) String baseVmId,
			@Parameter(name = "base_snapshot_id", description = "Base Snapshot ID") @RequestParam(value = "base_snapshot_id", required = false) String baseSnapshotId,
			@Parameter(name = "vm_template_id", description = "VM Template ID") @RequestParam(value = "vm_template_id", required = false) String vmTemplateId) {

		// The template is tested first, so it decides the branch. For example, vm_template_id=t
		// with base_vm_id=v enters here, and the validator rejects the request instead of listing
		// by base VM.
		if (!RestStringUtils.isBlank(vmTemplateId)) {
			validateInputForTemplate(baseVmId, baseSnapshotId);
			return service.listNetworkInterfaceCardsByTemplate(vcenterId, vmTemplateId);
		} else {
			// Reached only with a blank template ID. Past this call baseVmId is guaranteed
			// non-blank, because the validator throws otherwise.
			validateInputForBaseVm(baseVmId, baseSnapshotId);
			// A base VM plus a snapshot selects the snapshot lookup, and both IDs go to the
			// service. For example, base_vm_id=v with base_snapshot_id=s lists the NICs on
			// snapshot s.
			if (!RestStringUtils.isBlank(baseSnapshotId)) {
				return service.listNetworkInterfaceCardsBySnapshot(vcenterId, baseVmId, baseSnapshotId);
			}
			// Only the base VM was given, with the snapshot blank, so the NICs come from the base
			// VM itself.
			return service.listNetworkInterfaceCardsByBaseVM(vcenterId, baseVmId);
		}
	}

	@LatestVersion
	@GetMapping("/v2/network-interface-cards")
	@Operation(summary = "Returns a list of network interface cards (NICs) suitable for configuration on a desktop pool/farm.", operationId = "listNetworkInterfaceCardsV2", description = "If the base VM and snapshot are specified, then the NICs  present on the given snapshot are listed.<br/> If the template is specified then the NICs present on the given template are listed.<br/> If only base VM is specified then the NICs present on the given base VM are listed.<br/>"
			+ RBAC_NOTES_READ, security = @SecurityRequirement(name = "Bearer"))
	@ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))) })
	public List<NetworkInterfaceCardInfoV2> listNetworkInterfaceCardsV2(
			@Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true) @RequestParam(value = "vcenter_id") String vcenterId,
			@Parameter(name = "base_vm_id", description = "Base VM ID") @RequestParam(value = "base_vm_id", required = false) String baseVmId,
			@Parameter(name = "base_snapshot_id", description = "Base Snapshot ID") @RequestParam(value = "base_snapshot_id", required = false) String baseSnapshotId,
			@Parameter(name = "vm_template_id", description = "VM Template ID") @RequestParam(value = "vm_template_id", required = false) String vmTemplateId) {
		// Same branching as the v1 handler. A change to the rules in one should be mirrored in the
		// other, or the two versions will accept different combinations.
		if (!RestStringUtils.isBlank(vmTemplateId)) {
			validateInputForTemplate(baseVmId, baseSnapshotId);
			return service.listNetworkInterfaceCardsByTemplateV2(vcenterId, vmTemplateId);
		} else {
			validateInputForBaseVm(baseVmId, baseSnapshotId);
			if (!RestStringUtils.isBlank(baseSnapshotId)) {
				return service.listNetworkInterfaceCardsBySnapshotV2(vcenterId, baseVmId, baseSnapshotId);
			}
			return service.listNetworkInterfaceCardsByBaseVMV2(vcenterId, baseVmId);
		}
	}

	// A template excludes both base VM and snapshot.
	private void validateInputForTemplate(String baseVmId, String baseSnapshotId) {
		// Supplying either ID alongside the template triggers the error. The argument array names
		// all three parameters for the message behind the key.
		if (!RestStringUtils.isBlank(baseVmId) || !RestStringUtils.isBlank(baseSnapshotId)) {
			throw new BadPayloadException("external.network-interface-card.read.vm_template_id.base_vm_id.base_snapshot_id.all.set.error",
					new Object[] { "vm_template_id", "base_vm_id", "base_snapshot_id" });
		}
	}

	// Without a template the base VM is mandatory.
	private void validateInputForBaseVm(String baseVmId, String baseSnapshotId) {
		// Splits the missing-base-VM case into two messages, depending on whether a snapshot was
		// sent without its base VM.
		if (RestStringUtils.isBlank(baseVmId)) {
			// For example, base_snapshot_id=s alone, with no template and no base VM, gets the
			// more specific base_vm_id.unset key. A snapshot is meaningless without the VM it
			// belongs to.
			if (!RestStringUtils.isBlank(baseSnapshotId)) {
				throw new BadPayloadException("external.network-interface-card.read.base_vm_id.unset.error",
						new Object[] { "base_vm_id", "base_snapshot_id" });
			}
			// Reached when neither template, base VM nor snapshot was given, and the message names
			// the two alternatives the caller must choose between. The method returns normally
			// only when baseVmId is non-blank.
			throw new BadPayloadException("external.network-interface-card.read.vm_template_id.base_vm_id.both.unset.error",
					new Object[] { "vm_template_id", "base_vm_id" });
		}
	}
}

/*
 * Exposes read-only lookups of Active Directory containers within a domain: a list filtered by
 * name or relative distinguished name, the domain default, a single container by rdn, and a hidden
 * lookup by identifier. Names and rdns arrive Base64URL encoded; each is decoded first, then
 * checked, and only then passed to the injected service, which does the directory work. Decoding
 * failures, conflicting filters and rdns that do not parse as LDAP names all become
 * BadPayloadException, carrying a message key and the offending parameter names. The privilege
 * constants feed only the OpenAPI descriptions.
 */
package com.solbevo.vdi.rest.external.controller;

import com.solbevo.vdi.commonutils.Base64URL;
import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.external.model.ADContainerInfo;
import com.solbevo.vdi.rest.external.service.ADContainerService;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * REST controller for performing AD Container CRUD operations
 */
@RestController
@RequestMapping("/external")
@LatestVersion
@Tag(name = "External")

public class ADContainerController {

    /**
     * Each privilege constant is one pipe-delimited Markdown table row naming a privilege and its
     * description.
     */
    private static final String GLOBAL_CONFIG_VIEW_NOTES = "GLOBAL_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";
    private static final String POOL_VIEW_NOTES = "POOL_VIEW | Caller should have permission to this privilege, to perform this operation. |";
    /**
     * Assembled into a Markdown table that serves as the operation description; it documents that
     * either privilege suffices, and nothing in this class enforces it.
     */
    private static final String RBAC_NOTES_AD_CONTAINER_READ = "At least one of the listed privileges is required -" + "  \n| Privileges | Description |\n" +
                    "| ---- | ---- |\n" +
                    GLOBAL_CONFIG_VIEW_NOTES + "\n" +
                    POOL_VIEW_NOTES;
    /**
     * Used both as the query parameter name and as the argument in error messages, so the two stay
     * identical.
     */
    private static final String CONTAINER_NAME = "container_name";

    /**
     * Field-injected service that performs every directory lookup; the controller itself keeps no
     * state between requests.
     */
    @Autowired
    ADContainerService service;

    /**
     * List the Domains containers.
     * @return List of container info objects. 
     */
    @GetMapping("/v1/ad-domains/{id}/ad-containers")
    @Operation(summary = "List active directory containers for a specific domain.",
                    operationId = "listADContainers",
                    description = RBAC_NOTES_AD_CONTAINER_READ,
                    security = @SecurityRequirement(name = "Bearer"))
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true)))
})
    public List<ADContainerInfo> listADContainers(@Parameter(name = "id", description = "AD domain SID",required = true) @PathVariable String id,
                                                  @Parameter(name = CONTAINER_NAME,description = "AD container name in Base64URL encoded format") 
                                                  @RequestParam(value = CONTAINER_NAME,required = false) String containerName,
                                                  @Parameter(name = "rdn",description = "rdn of AD container in Base64URL encoded format")
                                                  @RequestParam(value = "rdn",required = false) String rdn,
                                                  @Parameter(name = "sub_tree_search", description = "true to search subtree. Subtree search is only supported for rdn.")
                                                  @RequestParam(value = "sub_tree_search", defaultValue="false") boolean subTreeSearch){
        // Decoding happens before validation, so the conflict and rdn checks below see plain text,
        // not the encoded form. An absent parameter stays null through both steps.
        String containerNameDecoded = getBase64DecodedContainerName(containerName);
        String rdnDecoded = getBase64DecodedRDN(rdn);
        // Example: a container_name decoding to Sales together with an rdn decoding to OU=Sales is
        // rejected as both set. A container_name alone with sub_tree_search=true is rejected as
        // unsupported.
        validateListADContainersParams(containerNameDecoded, rdnDecoded, subTreeSearch);

        // The domain id is not checked here and goes to the service unchanged.
        return service.listADContainers(id, containerNameDecoded, rdnDecoded, subTreeSearch);
    }

    /**
     * Returns null for a missing rdn so callers can tell absent from present. Any exception thrown
     * while decoding, not only a format error, is replaced by a BadPayloadException naming rdn,
     * and the cause is not kept.
     */
    private String getBase64DecodedRDN(String rdn) {
       try{
            return rdn != null ? Base64URL.decode(rdn) : null;
       }catch(Exception ex){
            throw new BadPayloadException("external.ad-container.query.params.base64url.invalid.error", new Object[]{"rdn"});
       }
    }

    /**
     * Same contract as the rdn decoder, but the error names container_name through the shared
     * constant.
     */
    private String getBase64DecodedContainerName(String containerName) {
        try {
            return containerName != null ? Base64URL.decode(containerName) : null;
        } catch (Exception ex) {
            throw new BadPayloadException("external.ad-container.query.params.base64url.invalid.error", new Object[]{CONTAINER_NAME});
        }
    }

    /**
     * Blank values count as not set for the two conflict rules, so an empty container name does
     * not clash with an rdn. The order of the checks decides only which error a caller sees first.
     */
    private void validateListADContainersParams(String containerName, String rdn, boolean subTreeSearch) {
        if (!RestStringUtils.isBlank(containerName) && !RestStringUtils.isBlank(rdn)) {
            throw new BadPayloadException("external.ad-container.query.params.multiple.set.error", new Object[]{CONTAINER_NAME, "rdn"});
        }
        // Subtree search is allowed with an rdn or with neither filter, but not with a container
        // name.
        if (!RestStringUtils.isBlank(containerName) && subTreeSearch) {
            throw new BadPayloadException("external.ad-container.query.params.subtree.unsupported.error", new Object[]{CONTAINER_NAME, Boolean.TRUE, "sub_tree_search"});
        }

        // Validate that rdn is a valid rdn
        validateRDN(rdn);
    }

    /**
     * A null rdn passes, since rdn is optional on the list endpoint; any other value must parse as
     * an LDAP distinguished name.
     */
    private void validateRDN(String rdn) {
        if (rdn != null) {
            try {
                // The constructed name is discarded; the constructor is used only for its syntax
                // check. For example, OU=Sales,DC=corp,DC=local parses, while Sales with no equals
                // sign throws InvalidNameException.
                new LdapName(rdn);
            } catch (InvalidNameException ex) {
                throw new BadPayloadException("external.ad-container.query.params.rdn.invalid.error", new Object[]{"rdn"});
            }
        }

    }

    /**
     * Spring MVC prefers a literal path segment over a variable, so a request ending in /default
     * reaches this method rather than getADContainer with rdn set to default.
     */
    @GetMapping("/v1/ad-domains/{id}/ad-containers/default")
    @Operation(summary = "Get default AD container for specified domain.",
                    operationId = "getDefaultADContainer",
                    description = RBAC_NOTES_AD_CONTAINER_READ,
                    security = @SecurityRequirement(name = "Bearer"))
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true)))
})
    public ADContainerInfo getDefaultADContainer(@Parameter(name = "id", description = "AD Domain SID",required = true) @PathVariable String id){
        return service.getDefaultADContainer(id);
    }

    /**
     * The rdn travels Base64URL encoded because a raw distinguished name holds commas and equals
     * signs and may hold slashes; the encoded form fits in one path segment.
     */
    @GetMapping("/v1/ad-domains/{id}/ad-containers/{rdn}")
    @Operation(summary = "Gets the AD container for specified domain.",
                    operationId = "getADContainer",
                    description = RBAC_NOTES_AD_CONTAINER_READ,
                    security = @SecurityRequirement(name = "Bearer"))
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true)))
})
    public ADContainerInfo getADContainer(@Parameter(name = "id", description = "AD Domain SID",required = true) @PathVariable String id,
                                          @Parameter(name = "rdn", description = "rdn of AD container in Base64URL encoded format.",required = true)
                                          @PathVariable String rdn){
        // Unlike on the list endpoint, rdn is a required path segment here, so a matched request
        // always supplies one and the LDAP syntax check always runs after decoding.
        String rdnDecoded = getBase64DecodedRDN(rdn);
        validateRDN(rdnDecoded);
        return service.getADContainer(id,rdnDecoded);
    }

    /**
     * Looks up an AD container by its View API identifier.
     */
    @Hidden
    @GetMapping("/v1/ad-domains/ad-containers/get-by-id")
    @Operation(summary = "Get AD container for specified identifier.",
                    operationId = "getADContainerByID",
                    description = RBAC_NOTES_AD_CONTAINER_READ,
                    security = @SecurityRequirement(name = "Bearer"))
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true)))
})
    public ADContainerInfo getADContainerByViewApiId(@RequestParam(value = "adContainerId", required = true) String adContainerID){
        // The identifier is passed on as received, with no decoding or validation in this
        // controller.
        return service.getADContainerByViewApiId(adContainerID);
    }

}

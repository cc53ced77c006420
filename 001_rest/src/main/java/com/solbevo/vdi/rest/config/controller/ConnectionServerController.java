/*
 * Serves the connection-server part of the /config REST API: listing, reading and updating servers
 * in v1 and v2 forms, enabling, disabling and backing them up, managing their SSL certificates,
 * hidden on-ramp endpoints, and lifecycle operations such as remote install, upgrade, installer
 * status and pre-checks. Each handler first checks request-level rules in private helpers, which
 * throw BadPayloadException or UnexpectedServerException, and only then delegates to the single
 * injected ConnectionServerService. The controller holds no state besides that service and the
 * string constants used as privilege notes in the OpenAPI descriptions. Validation therefore must
 * run before the service call, because a rejected payload never reaches the service.
 */
package com.solbevo.vdi.rest.config.controller;

import com.solbevo.vdi.orchestratorj.keyvault.KeyVault;
import com.solbevo.vdi.rest.common.annotation.EnableQueryContext;
import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.common.annotation.LocaliseBulkItemResponseInfo;
import com.solbevo.vdi.rest.common.annotation.LocaliseLcmPreCheckResponseInfo;
import com.solbevo.vdi.rest.common.annotation.SwaggerQueryParams;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.common.utils.ValidationUtils;
import com.solbevo.vdi.rest.config.model.CertificateIdentificationSpec;
import com.solbevo.vdi.rest.config.model.CertificateInfo;
import com.solbevo.vdi.rest.config.model.CertificateInfoV2;
import com.solbevo.vdi.rest.config.model.CertificateSpec;
import com.solbevo.vdi.rest.config.model.ConnectionServerEnums;
import com.solbevo.vdi.rest.config.model.ConnectionServerInfo;
import com.solbevo.vdi.rest.config.model.ConnectionServerInfoV2;
import com.solbevo.vdi.rest.config.model.ConnectionServerInstallSpec;
import com.solbevo.vdi.rest.config.model.ConnectionServerInstallerStatusInfo;
import com.solbevo.vdi.rest.config.model.ConnectionServerUpdateSpec;
import com.solbevo.vdi.rest.config.model.ConnectionServerUpdateSpecV2;
import com.solbevo.vdi.rest.config.model.ConnectionServerUpgradeSpec;
import com.solbevo.vdi.rest.config.model.CsrGenerateResponseInfo;
import com.solbevo.vdi.rest.config.model.CsrSpec;
import com.solbevo.vdi.rest.config.model.ExportCertificateSpec;
import com.solbevo.vdi.rest.config.model.ExportedCertificate;
import com.solbevo.vdi.rest.config.model.LcmPreCheckResponseInfo;
import com.solbevo.vdi.rest.config.model.OnRampInfo;
import com.solbevo.vdi.rest.config.model.OnRampSpec;
import com.solbevo.vdi.rest.config.model.PublicKeyInfo;
import com.solbevo.vdi.rest.config.model.SecurityConfigInfo;
import com.solbevo.vdi.rest.config.service.ConnectionServerService;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * REST 'ConnectionServer' handler for 'config' calls
 */
@Tag(name = "Config")
@RestController
@RequestMapping("/config")
public class ConnectionServerController {

   private static final String GLOBAL_CONFIG_VIEW_NOTES = "| GLOBAL_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";
   private static final String INVENTORY_ADMIN_VIEW_NOTES = "| INVENTORY_ADMINISTRATOR_VIEW | Caller should have permission to this privilege, to perform this operation. |";
   private static final String POOL_VIEW_NOTES = "| POOL_VIEW | Caller should have permission to this privilege, to perform this operation. |";
   /**
    * Builds a header line, a table header and three rows joined by newlines, stating that any one
    * of the three view privileges is enough. It documents the v1 and v2 list and get endpoints.
    */
   private static final String RBAC_NOTES_READ = "At least one of the listed privileges is required -  \n| Privileges | Description |\n| ---- | ---- |\n"
      + GLOBAL_CONFIG_VIEW_NOTES + "\n" + INVENTORY_ADMIN_VIEW_NOTES + "\n" + POOL_VIEW_NOTES;

   private static final String GLOBAL_CONFIG_MANAGEMENT_NOTES = "| GLOBAL_CONFIG_MANAGEMENT | Caller should have permission to this privilege, to perform this operation. |";
   /**
    * A one-row table for the management privilege. It is attached to the v2 update, enable,
    * disable and backup endpoints.
    */
   private static final String RBAC_NOTES_MANAGE = "All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n"
      + GLOBAL_CONFIG_MANAGEMENT_NOTES;
   private static final String MANAGED_CERTIFICATE_NOTES = "| MANAGE_CERTIFICATES | Caller should have permission to this privilege, to perform this operation. |";
   /**
    * Reuses the view row, not the certificate row, so the certificate listing and
    * security-configuration reads are documented as needing the global config view privilege.
    */
   private static final String RBAC_NOTES_CERTIFICATE = "All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n"
      + GLOBAL_CONFIG_VIEW_NOTES;
   /**
    * Documents the certificate-changing endpoints: import, CSR generation, delete, recover and
    * export.
    */
   private static final String RBAC_NOTES_MANAGE_CERTIFICATE = "All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n"
      + MANAGED_CERTIFICATE_NOTES;

   /**
    * The row text is inlined rather than kept in its own constant. It documents install, upgrade,
    * installer status and the three pre-check endpoints.
    */
   private static final String LCM_MANAGEMENT_NOTES = "All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n"
      + "| LCM_MANAGEMENT | Caller should have permission to this privilege, to perform this operation. |";
   /**
    * The only collaborator. It is assigned once in the constructor, and every endpoint below ends
    * by calling it.
    */
   private final ConnectionServerService csService;
   private static final String LCM_VIEW_NOTES = "| LCM_VIEW | Caller should have permission to this privilege, to perform this operation. |";
   private static final String CLOUD_OPS_MANAGEMENT_NOTES = "| CLOUD_OPS_MANAGEMENT | Caller should have permission to this privilege, to perform this operation. |";
   /**
    * Lets either global config management or cloud ops management satisfy the note. Only the v1
    * update uses it; the v2 update is documented with the management-only note.
    */
   private static final String RBAC_NOTES_UPDATE = "At least one of the listed privileges is required -  \n| Privileges | Description |\n| ---- | ---- |\n"
      + GLOBAL_CONFIG_MANAGEMENT_NOTES + "\n" + CLOUD_OPS_MANAGEMENT_NOTES;

   /**
    * Constructor injection lets the field stay final, so the service reference cannot change after
    * the controller is built.
    */
   @Autowired
   public ConnectionServerController(ConnectionServerService csService) {
      this.csService = csService;
   }
   
   // ConnectionServerInfo management /config/connection-servers

   @GetMapping(value = "/v1/connection-servers")
   @Operation(summary = "Lists the connection servers.", operationId = "listConnectionServers", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_READ)
   @ApiResponses({ @ApiResponse(responseCode = "200", description = "OK"), @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))) })
   public List<ConnectionServerInfo> listConnectionServers() {
      // Returns the service's list unchanged, with no filtering or paging in this method.
      return csService.listConnectionServers();
   }

   @GetMapping(value = "/v1/connection-servers/{id}")
   @Operation(summary = "Retrieves information about a connection server.", operationId = "getConnectionServer", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_READ)
   @ApiResponses({ @ApiResponse(responseCode = "200", description = "OK"), @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))) })
   public ConnectionServerInfo getConnectionServer(@PathVariable String id) {
      // The path id is passed through unchecked. The documented 404 case depends on how the
      // service handles an unknown id.
      return csService.getConnectionServer(id);
   }

   @PutMapping(value = "/v1/connection-servers/{id}")
   @Operation(summary = "Updates the settings of the given Connection Server.", operationId = "updateConnectionServer", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_UPDATE)
   @ApiResponses({ @ApiResponse(responseCode = "204", description = "No Content"), @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))) })
   @ResponseStatus(HttpStatus.NO_CONTENT)
   public void updateConnectionServer(@PathVariable String id, @Parameter(name = "body", description = "Connection Server object whose settings need to be updated.", required = true) @Valid @RequestBody ConnectionServerUpdateSpec spec) {
      // Bean validation from @Valid runs before this body, so a spec that fails its constraints
      // never reaches the service. On success the response is 204 with an empty body.
      csService.updateConnectionServer(id, spec);

   }
   
   /**
    * The v2 routes sit beside the v1 routes under their own paths and use the V2 model types, so
    * both versions stay reachable at the same time.
    */
   @LatestVersion
   @GetMapping(value = "/v2/connection-servers")
   @Operation(summary = "Lists the connection servers.", operationId = "listConnectionServersV2", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_READ)
   @ApiResponses({ @ApiResponse(responseCode = "200", description = "OK"), @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))) })
   public List<ConnectionServerInfoV2> listConnectionServersV2() {
      // Same delegation pattern as v1, returning the V2 info model instead.
      return csService.listConnectionServersV2();
   }

   @LatestVersion
   @GetMapping(value = "/v2/connection-servers/{id}")
   @Operation(summary = "Retrieves information about a connection server.", operationId = "getConnectionServerV2", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_READ)
   @ApiResponses({ @ApiResponse(responseCode = "200", description = "OK"), @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))) })
   public ConnectionServerInfoV2 getConnectionServerV2(@PathVariable String id) {
      // Like the v1 get, the id goes to the service as given, and any not-found outcome comes from
      // there.
      return csService.getConnectionServerV2(id);
   }

   @LatestVersion
   @PutMapping(value = "/v2/connection-servers/{id}")
   @Operation(summary = "Updates the settings of the given Connection Server.", operationId = "updateConnectionServerV2", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_MANAGE)
   @ApiResponses({ @ApiResponse(responseCode = "204", description = "No Content"), @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))) })
   @ResponseStatus(HttpStatus.NO_CONTENT)
   public void updateConnectionServerV2(@PathVariable String id, @Parameter(name = "body", description = "Connection Server object whose settings need to be updated.", required = true) @Valid @RequestBody ConnectionServerUpdateSpecV2 spec) {
      // The differences from v1 are the V2 spec type and the management-only privilege note; the
      // flow is otherwise the same.
      csService.updateConnectionServerV2(id, spec);
   }

   @LatestVersion
   @PostMapping(value = "/v1/connection-servers/action/enable")
   @Operation(summary = "Enables the given list of connection server ids.", operationId = "enableConnectionServers", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_MANAGE)
   @ApiResponses({ @ApiResponse(responseCode = "200", description = "OK"), @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))) })
   @ResponseStatus(HttpStatus.OK)
   @LocaliseBulkItemResponseInfo
   public ResponseEntity<List<BulkItemResponseInfo>> enableConnectionServers(@Parameter(name = "body", description = "List of connection server ids to be enabled.", required = true) @Valid @RequestBody Set<String> connectionServerIds) {
      // Rejects the request before any server is touched. This happens whenever
      // RestStringUtils.isValid returns false for the id set. Because the body binds to a Set, a
      // repeated id in the JSON array arrives only once.
      validateConnectionServers(connectionServerIds);
      // The service returns one BulkItemResponseInfo per item, and the response is always 200 even
      // when single items fail, so callers must read each entry.
      return ResponseEntity.status(HttpStatus.OK).body(csService.enableConnectionServers(connectionServerIds));
   }

   @LatestVersion
   @PostMapping(value = "/v1/connection-servers/action/disable")
   @Operation(summary = "Disables the given list of connection server ids.", operationId = "disableConnectionServers", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_MANAGE)
   @ApiResponses({ @ApiResponse(responseCode = "200", description = "OK"), @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))) })
   @ResponseStatus(HttpStatus.OK)
   @LocaliseBulkItemResponseInfo
   public ResponseEntity<List<BulkItemResponseInfo>> disableConnectionServers(@Parameter(name = "body", description = "List of connection server ids to be disabled.", required = true) @Valid @RequestBody Set<String> connectionServerIds) {
      // Same guard and response shape as enable, so an invalid id set fails the whole request
      // before the service runs.
      validateConnectionServers(connectionServerIds);
      return ResponseEntity.status(HttpStatus.OK).body(csService.disableConnectionServers(connectionServerIds));
   }

   /**
    * Shared by enable, disable and backup, so a change here affects all three bulk endpoints.
    */
   private void validateConnectionServers(Set<String> connectionServerIds) {
      if (!RestStringUtils.isValid(connectionServerIds)) {
         throw new BadPayloadException("config.connection-server.ids.blank.error", null);
      }
   }

   // Certificate management /config/connection-servers/certificates
   @SwaggerQueryParams
   @GetMapping(value = "/v1/connection-servers/certificates")
   @Operation(summary = "Retrieves the certificate details.", operationId = "listCertificateInfos", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_CERTIFICATE)
   @ApiResponses({ @ApiResponse(responseCode = "200", description = "OK"), @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))) })
   @EnableQueryContext
   public List<CertificateInfo> listCertificateInfos() {
      // Takes no parameters and returns the service list as it is. The annotations on the method
      // are the only other inputs it declares.
      return csService.listCertificateInfos();
   }

   @LatestVersion
   @GetMapping(value = "/v1/connection-servers/security-configuration")
   @Operation(summary = "Retrieves the security configuration of connection server and secure gateway", operationId = "getSecurityConfigurationInfo", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_CERTIFICATE)
   @ApiResponses({ @ApiResponse(responseCode = "200", description = "OK"), @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))) })
   public SecurityConfigInfo getSecurityConfigurationInfo() {
      // A read-only call with no controller-side checks.
      return csService.getSecurityConfigurationInfo();
   }

   @LatestVersion
   @PostMapping(value = "/v1/connection-servers/action/import-certificate")
   @Operation(summary = "Imports both Machine and Cluster SSL certificate to connection server's "
                        + "certificate store.", operationId = "importCertificate", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_MANAGE_CERTIFICATE)
   @ApiResponses({ @ApiResponse(responseCode = "204", description = "No Content"), @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))) })
   @ResponseStatus(HttpStatus.NO_CONTENT)
   public void importCertificate(@Parameter(name = "body", description = "Certificate Spec.", required = true) @Valid @RequestBody CertificateSpec spec) {
      // Runs before the import, so a password that does not suit the spec's format is rejected
      // without calling the service. For example, a pfx spec with an empty password fails here.
      verifyCertificatePassword(spec.getFormat(), spec.getCertificatePassword());
      csService.importCertificate(spec);
   }
   @LatestVersion
   @PostMapping(value = "/v1/connection-servers/action/generate-csr")
   @Operation(summary = "Generate Certificate Signing Request(CSR).", operationId = "generateCSR", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_MANAGE_CERTIFICATE)
   @ApiResponses({
           @ApiResponse(responseCode = "200", description = "OK"), @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
           @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
           @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))) })
   public CsrGenerateResponseInfo generateCSR(@Parameter(name = "body", description = "CSR Spec.", required = true) @Valid @RequestBody CsrSpec csrSpec){
      // The CSR spec is checked only by bean validation; the service builds the response.
      return csService.generateCSR(csrSpec);
   }
   @SwaggerQueryParams
   @LatestVersion
   @GetMapping(value = "/v2/connection-servers/certificates")
   @Operation(summary = "Retrieves the certificate details.", operationId = "listCertificateInfosV2", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_CERTIFICATE)
   @ApiResponses({ @ApiResponse(responseCode = "200", description = "OK"), @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))) })
   @EnableQueryContext
   public List<CertificateInfoV2> listCertificateInfosV2() {
      // The V2 listing behaves the same way as v1 but returns CertificateInfoV2.
      return csService.listCertificateInfosV2();
   }
   // Delete certificate
   @LatestVersion
   @LocaliseBulkItemResponseInfo
   @DeleteMapping(value = "/v1/connection-servers/action/certificates")
   @Operation(summary = "Deletes both Machine and Cluster SSL certificates of connection server.", operationId = "deleteCertificate", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_MANAGE_CERTIFICATE)
   @ApiResponses({ @ApiResponse(responseCode = "200", description = "OK"), @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))) })
   @ResponseStatus(HttpStatus.OK)
   public ResponseEntity<List<BulkItemResponseInfo>> deleteCertificate(
                                                                                                                                       @Parameter(description = "Indicates whether to permanently delete the certificate.\n"
                                                                                                                                                                + " If passed as \"true\", then certificates will be permanently deleted.\n"
                                                                                                                                                                + " If passed as \"false\", then certificates will be temporarily "
                                                                                                                                                                + "deleted and can be recovered.")
                                                                                                                                       @RequestParam(name = "delete_permanently", required = false, defaultValue = "false") boolean deletePermanently,
                                                                                                                                       @Parameter(name = "body", description = "Certificate Identification Spec.", required = true) @Valid @RequestBody List<CertificateIdentificationSpec> spec) {
      // Duplicate ids are rejected before deletion. When the delete_permanently query parameter is
      // absent it defaults to false, so the certificates are deleted in the recoverable way.
      validateCertificateIdentificationSpec(spec);
      return ResponseEntity.status(HttpStatus.OK).body(csService.deleteCertificate(spec, deletePermanently));
   }

   // Recover deleted certificates.
   @LatestVersion
   @PostMapping(value = "/v1/connection-servers/action/recover-certificates")
   @Operation(summary = "Recover the deleted certificates.", operationId = "recoverCertificates", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_MANAGE_CERTIFICATE)
   @ApiResponses({ @ApiResponse(responseCode = "200", description = "OK"), @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))) })
   @ResponseStatus(HttpStatus.OK)
   @LocaliseBulkItemResponseInfo
   public ResponseEntity<List<BulkItemResponseInfo>> recoverCertificates(@Parameter(name = "body", description = "Certificate Identification Spec.", required = true) @Valid @RequestBody List<CertificateIdentificationSpec> spec) {
      // Uses the same duplicate-id check as delete, so a repeated id fails the whole recovery
      // rather than being recovered twice.
      validateCertificateIdentificationSpec(spec);
      return ResponseEntity.status(HttpStatus.OK).body(csService.recoverCertificate(spec));
   }

   // Exports the in-use certificate of connection server
   @LatestVersion
   @PostMapping(value = "/v1/connection-servers/action/export-certificate")
   @Operation(summary = "Exports the in-use certificate of connection server", operationId = "exportCertificate", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_MANAGE_CERTIFICATE)
   @ApiResponses({
                   @ApiResponse(responseCode = "200", description = "OK"),
                   @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))
                   })
   public ExportedCertificate exportCertificate(@Parameter(name = "body", description = "Export certificate spec.", required = true) @Valid @RequestBody ExportCertificateSpec spec) {
      // Derives the file format from the usage. Only a friendly name exactly equal to "vdm"
      // (case-sensitive) selects pfx; any other name selects pem. For example, usage "vdm" gives
      // pfx and a password is required, while any other usage gives pem and the password must be
      // empty or absent.
      KeyVault.CertificateFileFormat format = spec.getCertificateUsage().getFriendlyName()
                                                  .equals("vdm") ? KeyVault.CertificateFileFormat.pfx : KeyVault.CertificateFileFormat.pem;
      // The same password rule as import applies, but it uses the derived format, because the
      // export spec carries no format of its own.
      verifyCertificatePassword(format, spec.getCertificatePassword());
      return csService.getExportedCertificate(spec);
   }

   // On-ramp management
   @Hidden
   @PostMapping(value = "/v1/connection-servers/on-ramp/action/enable")
   public PublicKeyInfo enableOnRamp(@Valid @RequestBody OnRampSpec onRampSpec) {
      // The five on-ramp endpoints are hidden from the OpenAPI output, have no privilege notes and
      // no controller-side checks, and delegate straight to the service.
      return csService.enableOnRamp(onRampSpec);
   }

   @Hidden
   @PostMapping(value = "/v1/connection-servers/on-ramp/action/disable")
   @ResponseStatus(HttpStatus.NO_CONTENT)
   public void disableOnRamp() {
      // Returns 204 with no body, and needs no request body.
      csService.disableOnRamp();
   }

   @Hidden
   @GetMapping(value = "/v1/connection-servers/on-ramp")
   public OnRampInfo getOnRampInfo() {
      // Read-only delegation.
      return csService.getOnRampInfo();
   }

   @Hidden
   @PutMapping(value = "/v1/connection-servers/on-ramp")
   @ResponseStatus(HttpStatus.NO_CONTENT)
   public void updateOnRampConfig(@Valid @RequestBody OnRampSpec onRampSpec) {
      // Uses the same OnRampSpec type as enable, but returns 204 instead of a public key.
      csService.updateOnRampConfig(onRampSpec);
   }

   @Hidden
   @PostMapping(value = "/v1/connection-servers/on-ramp/action/refresh-key-pair")
   public PublicKeyInfo refreshOnRampKeyPair() {
      // Returns the PublicKeyInfo that the service produces for the new key pair.
      return csService.refreshOnRampKeyPair();
   }

   // BackUp
   @LatestVersion
   @PostMapping(value = "/v1/connection-servers/action/backup")
   @Operation(summary = "Initiates immediate back up of Connection Servers", operationId = "backUp", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_MANAGE)
   @ApiResponses({ @ApiResponse(responseCode = "200", description = "OK"), @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))) })
   @ResponseStatus(HttpStatus.OK)
   @LocaliseBulkItemResponseInfo
   public ResponseEntity<List<BulkItemResponseInfo>> backUpConnectionSevers(@Parameter(name = "body", description = "List of connection server ids where immediate back up should be done.", required = true) @Valid @RequestBody Set<String> connectionServerIds) {
      // Uses the same id-set guard as enable and disable; each id gets its own result entry.
      validateConnectionServers(connectionServerIds);
      return ResponseEntity.status(HttpStatus.OK).body(csService.backUpConnectionSevers(connectionServerIds));
   }

   // Connection server Install
   @LatestVersion
   @PostMapping(value = "/v1/connection-servers/action/install-connection-server")
   @Operation(summary = "Install connection server in remote machine.", operationId = "installConnectionServer", security = @SecurityRequirement(name = "Bearer"), description = LCM_MANAGEMENT_NOTES)
   @ApiResponses({ @ApiResponse(responseCode = "204", description = "No Content"), @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))) })
   @ResponseStatus(HttpStatus.NO_CONTENT)
   public void installConnectionServer(@Parameter(name = "body", description = "Connection server install spec.", required = true) @Valid @RequestBody ConnectionServerInstallSpec connectionServerInstallSpec) {
      // This order is required. validateConnectionServerInstallSpec reads fields of the nested MSI
      // spec without a null check, so the null check on the MSI spec must run first to turn a
      // missing MSI spec into a payload error.
      validateServerMsiInstallSpec(connectionServerInstallSpec.getServerMsiInstallSpec());
      // Checks the target FQDN and then the field rules for the chosen server instance type, all
      // before the service starts any install.
      validateConnectionServerInstallSpec(connectionServerInstallSpec);
      csService.installConnectionServer(connectionServerInstallSpec);
   }

   // Connection server upgrade
   @LatestVersion
   @PostMapping(value = "/v1/connection-servers/action/upgrade-connection-server")
   @Operation(summary = "Upgrade connection server in remote machine.", operationId = "upgradeConnectionServer", security = @SecurityRequirement(name = "Bearer"), description = LCM_MANAGEMENT_NOTES)
   @ApiResponses({ @ApiResponse(responseCode = "204", description = "No Content"), @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))) })
   @ResponseStatus(HttpStatus.NO_CONTENT)
   public void upgradeConnectionServer(@Parameter(name = "body", description = "Connection server upgrade spec.", required = true) @Valid @RequestBody ConnectionServerUpgradeSpec connectionServerUpgradeSpec) {
      // An upgrade is checked only on its target FQDN: shape, name resolution, and that it is not
      // this machine.
      validateTargetServerFQDN(connectionServerUpgradeSpec.getTargetServerFQDN());
      csService.upgradeConnectionServer(connectionServerUpgradeSpec);
   }

   // Connection server Installer Status
   @LatestVersion
   @PostMapping(value = "/v1/connection-servers/action/retrieve-installer-status")
   @Operation(summary = "Retrieve connection server installer status.", operationId = "retrieveInstallerStatus", security = @SecurityRequirement(name = "Bearer"), description = LCM_MANAGEMENT_NOTES)
   @ApiResponses({ @ApiResponse(responseCode = "200", description = "OK"), @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                   @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))) })
   public ConnectionServerInstallerStatusInfo retrieveInstallerStatus(@Parameter(name = "fqdn", description = "FQDN of target server.") @RequestParam(name = "fqdn") String fqdn) {
      // fqdn is a required query parameter even though this is a POST. It gets the full target
      // check, so a name that resolves to this host is rejected.
      validateTargetServerFQDN(fqdn);
      return csService.retrieveInstallerStatus(fqdn);
   }

   /**
    * Allowed values for password are
    *    1. Non blank and Non null for pfx
    *    2. Blank or null for pem
    */
   private void verifyCertificatePassword(KeyVault.CertificateFileFormat certificateFileFormat, char[] password) {
      // A zero-length reference array for Arrays.equals, which compares contents and treats null
      // as equal only to null, so a null password never matches it.
      char[] emptyPassword = new char[0];
      // For pfx, an empty array fails here first. A null password skips this branch, because
      // Arrays.equals(null, empty) is false, and is caught by the next branch instead.
      if (certificateFileFormat == KeyVault.CertificateFileFormat.pfx && Arrays.equals(password, emptyPassword)) {
             throw new BadPayloadException("attr.config.certificate_password.blank", null);
      } else if (certificateFileFormat == KeyVault.CertificateFileFormat.pfx && password == null) {
             // For pfx, a null password gets its own message key, separate from the blank case.
             throw new BadPayloadException("attr.config.certificate_password.null", null);
      } else if (certificateFileFormat == KeyVault.CertificateFileFormat.pem && !Arrays.equals(password, emptyPassword)
                    && password != null) {
             // For pem, only a non-empty password is rejected. Null and an empty array both pass.
             // For example, a pem spec with password "x" fails, while one with no password passes.
             // Formats other than pfx and pem are never checked here.
             throw new BadPayloadException("attr.config.certificate_password.not.blank", null);
         }
   }

   @LatestVersion
   @PostMapping(value = "/v1/connection-servers/action/validate-ad-requirements")
   @Operation(summary = "Perform Active Directory Requirements Validation", operationId = "performHorizonServerActiveDirectoryPreCheck", security = @SecurityRequirement(name = "Bearer"), description = LCM_MANAGEMENT_NOTES)
   @ApiResponses({
           @ApiResponse(responseCode = "200", description = "OK"),
           @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
           @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
           @ApiResponse(responseCode = "400", description= "Bad Request", content = @Content(schema = @Schema(hidden = true))),
           @ApiResponse(responseCode = "404", description= "Not Found", content = @Content(schema = @Schema(hidden = true)))
 })
   @ResponseStatus(HttpStatus.OK)
   @LocaliseLcmPreCheckResponseInfo
   public ResponseEntity<List<LcmPreCheckResponseInfo>> getADPrecheckInfo(
           @Parameter(name = "target_server_fqdn", description = "Target Server Id from where preCheck needs to be executed", required = true) @RequestParam("target_server_fqdn") String serverFqdn,
           @Parameter(name = "active_directory_fqdn", description = "Active directory FQDN in which Connection Server VM is a member server", required = true) @RequestParam("active_directory_fqdn") String adFqdn,
           @Parameter(name = "target_cs_version", description = "Target connection server version", example = "2406", required = true) @RequestParam("target_cs_version") String csVersion) {
      // Both names are checked for shape only, with no DNS lookup or same-host check, unlike
      // install and upgrade.
      validateFQDN(serverFqdn);
      validateFQDN(adFqdn);
      // The version text is parsed after the FQDN checks. For example, "2406" becomes 2406.0,
      // while non-numeric text makes Double.parseDouble throw NumberFormatException before the
      // service is called.
      return ResponseEntity.status(HttpStatus.OK)
              .body(csService.validateAdRequirements(serverFqdn, adFqdn, Double.parseDouble(csVersion)));
   }

   @LatestVersion
   @PostMapping(value = "/v1/connection-servers/action/validate-system-requirements")
   @Operation(summary = "Perform Horizon Server System requirements validation", operationId = "getHorizonServerConfig", security = @SecurityRequirement(name = "Bearer"), description = LCM_MANAGEMENT_NOTES)
   @ApiResponses({
           @ApiResponse(responseCode = "200", description = "OK"),
           @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
           @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
           @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
           @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))
   })
   @ResponseStatus(HttpStatus.OK)
   @LocaliseLcmPreCheckResponseInfo
   public ResponseEntity<List<LcmPreCheckResponseInfo>> performSystemRequirementValidation(@Parameter(name = "target_server_fqdn", description = "Target Server fqdn on which preCheck need to be executed", required = true) @RequestParam("target_server_fqdn") String serverFqdn,
                                                                                            @Parameter(name = "target_cs_version", description = "Target Connection Server version", example = "2406", required = true) @RequestParam("target_cs_version") String csVersion) {
      // Only the target server name is checked, and only for shape.
      validateFQDN(serverFqdn);
      // Uses the same numeric conversion of the version as the AD pre-check, so "2406" reaches the
      // service as 2406.0.
      return ResponseEntity.status(HttpStatus.OK).body(csService.validateSystemRequirements(serverFqdn, Double.parseDouble(csVersion)));
   }

   //VirutalCenter ServerPreCheck API
   @LatestVersion
   @PostMapping(value = "/v1/connection-servers/action/validate-virtual-center-requirements")
   @Operation(summary = "Perform Virtual Center Server PreCheck", operationId = "getVcenterConfig", security = @SecurityRequirement(name = "Bearer"), description = LCM_MANAGEMENT_NOTES)
   @ApiResponses({
           @ApiResponse(responseCode = "200", description = "OK"),
           @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))
   })
   @ResponseStatus(HttpStatus.OK)
   @LocaliseLcmPreCheckResponseInfo
   public ResponseEntity<List<LcmPreCheckResponseInfo>> getVCPrecheckInfo(@Parameter(name = "target_server_fqdn", description = "Target server fqdn", required = true) @RequestParam("target_server_fqdn") String serverFqdn,
                                                                           @Parameter(name = "target_cs_version", description = "Target Connection Server version", example = "2406", required = true) @RequestParam("target_cs_version") String csVersion,
                                                                           @Parameter(name = "vcenter_fqdn", description = "Virtual center fqdn", required = true) @RequestParam("vcenter_fqdn") String vCenterFqdn,
                                                                           @Parameter(name = "vcenter_version", description = "Virtual Center Version", example = "8.0.2", required = true) @RequestParam("vcenter_version") String vCenterVersion) {
      // The target server and vCenter names are both checked for shape before the version is
      // parsed.
      validateFQDN(serverFqdn);
      validateFQDN(vCenterFqdn);
      // Only the connection server version is parsed as a double. The vCenter version stays a
      // string, because text like "8.0.2" has two dots and would not parse as a double.
      return ResponseEntity.status(HttpStatus.OK).body(csService.validateVirtualCenterRequirements(serverFqdn, Double.parseDouble(csVersion), vCenterFqdn, vCenterVersion));
   }

   /**
    * Rejects a list in which two specs share an id. ValidationUtils.validateSpecList runs first,
    * so its own rules apply before the duplicate scan.
    */
   private void validateCertificateIdentificationSpec(List<CertificateIdentificationSpec> specs) {
      ValidationUtils.validateSpecList(specs);
      // HashSet.add returns false when the id is already present, so the first repeat stops the
      // loop.
      Set<String> set = new HashSet<>();
      for (CertificateIdentificationSpec spec : specs) {
         // For example, ids ["a","b","a"] pass the first two entries and fail on the third.
         // HashSet accepts one null, so two specs with null ids also count as duplicates.
         if (!set.add(spec.getId())) {
            throw new BadPayloadException("config.certificate.id.duplicate.error", null);
         }
      }

   }
   private void validateFQDN(String fqdn){
      // The name needs at least one label followed by a dot, then a last label. Each dotted label
      // is 1 to 63 letters, digits or hyphens, and may not start or end with a hyphen. The last
      // label is 2 to 63 letters or digits. So "cs01.example.com" matches, while "localhost",
      // "-a.example.com", "a.b" and a name ending in a dot all fail.
      String fqdnPattern = "^((?!-)[A-Za-z0-9-]{1,63}(?<!-)\\.)+[A-Za-z0-9]{2,63}$";
      // The pattern is compiled again on every call; matches() requires the whole string to fit,
      // not just a part of it.
      Pattern pattern = Pattern.compile(fqdnPattern);
      Matcher matcher = pattern.matcher(fqdn);
      if(!matcher.matches()){
         // Every name that fails the shape check gets this one message key, whichever parameter it
         // came from.
         throw new BadPayloadException("config.server.fqdn.invalid.error", null);
      }

   }

   private void validateServerMsiInstallSpec(ConnectionServerInstallSpec.ServerMsiInstallSpec serverMsiInstallSpec) {
      // Gives a missing nested MSI spec a payload error instead of letting the later field reads
      // fail on null.
      if (serverMsiInstallSpec == null) {
         throw new BadPayloadException("attr.config.server_msi_install_spec.empty.error", null);
      }
   }

   private void validateConnectionServerInstallSpec(ConnectionServerInstallSpec serverInstallSpec) {
      // The FQDN check, name resolution and same-host check run before any instance-type rule, so
      // a bad target fails first.
      validateTargetServerFQDN(serverInstallSpec.getTargetServerFQDN());
      // Assumed non-null, because installConnectionServer checks it before calling this method.
      ConnectionServerInstallSpec.ServerMsiInstallSpec serverMsiInstallSpec = serverInstallSpec.getServerMsiInstallSpec();
      //1. ServerInstanceType - standardServer
      if (serverMsiInstallSpec.getServerInstanceType() == ConnectionServerEnums.ServerInstanceType.STANDARD_SERVER) {
         // A standard server must have no primary server FQDN and must supply a recovery password.
         validateConnectionServerInstallSpecForSTDServer(serverMsiInstallSpec);
      }
      //2. ServerInstanceType - replicaServer
      else if (serverMsiInstallSpec.getServerInstanceType() == ConnectionServerEnums.ServerInstanceType.REPLICA_SERVER) {
         // Replica and enrollment servers first share the rule that deployment type, admin SID,
         // recovery password and its reminder are all unset, and then each gets its own rules.
         validateConnectionServerInstallSpecForReplicaAndEnrollmentServer(serverMsiInstallSpec);
         validateConnectionServerInstallSpecForReplicaServer(serverMsiInstallSpec);
      }
      //3. ServerInstanceType - enrollmentServer
      else {
         // Any instance type other than standard or replica, including a null type, takes this
         // enrollment branch.
         validateConnectionServerInstallSpecForReplicaAndEnrollmentServer(serverMsiInstallSpec);
         validateConnectionServerInstallSpecForEnrollmentServer(serverMsiInstallSpec);
      }
   }

   private void validateConnectionServerInstallSpecForSTDServer(ConnectionServerInstallSpec.ServerMsiInstallSpec serverMsiInstallSpec) {
      // A standard server is not joined to another server, so a primary FQDN is refused. The
      // attribute name goes along as the message argument.
      if (serverMsiInstallSpec.getPrimaryConnectionServerFQDN() != null) {
         throw new BadPayloadException("config.primary_connection_server_fqdn.set.error", new Object[]{"primary_connection_server"});
      }
      // A missing recovery password is an error only for standard servers. Replica and enrollment
      // servers must leave it unset.
      if (serverMsiInstallSpec.getServerRecoveryPwd() == null) {
         throw new BadPayloadException("config.server_recovery_pwd.unset.error", new Object[]{"server_recovery_pwd"});
      }
   }

   private void validateConnectionServerInstallSpecForReplicaAndEnrollmentServer(ConnectionServerInstallSpec.ServerMsiInstallSpec serverMsiInstallSpec) {
      // Each set field fails on its own key, and the first one found stops validation, so a spec
      // with several offending fields reports only the deployment type.
      if (serverMsiInstallSpec.getDeploymentType() != null) {
         throw new BadPayloadException("config.deployment_type.set.error", new Object[]{"deployment_type"});
      }
      // The admin SID must be absent for replica and enrollment servers.
      if (serverMsiInstallSpec.getAdminSID() != null) {
         throw new BadPayloadException("config.admin_sid.set.error", new Object[]{"admin_sid"});
      }
      // The recovery password and its reminder belong only to standard installs, so both must be
      // null here.
      if (serverMsiInstallSpec.getServerRecoveryPwd() != null) {
         throw new BadPayloadException("config.server_recovery_pwd.set.error", new Object[]{"server_recovery_pwd"});
      }
      if (serverMsiInstallSpec.getServerRecoveryPwdReminder() != null) {
         throw new BadPayloadException("config.server_recovery_pwd_reminder.set.error", new Object[]{"server_recovery_pwd_reminder"});
      }
   }

   private void validateConnectionServerInstallSpecForReplicaServer(ConnectionServerInstallSpec.ServerMsiInstallSpec serverMsiInstallSpec) {
      // A replica must name its primary connection server. This is the reverse of the standard and
      // enrollment rules.
      if (serverMsiInstallSpec.getPrimaryConnectionServerFQDN() == null) {
         throw new BadPayloadException("config.primary_connection_server_fqdn.unset.error", new Object[]{"primary_connection_server_fqdn"});
      }
   }

   private void validateConnectionServerInstallSpecForEnrollmentServer(ConnectionServerInstallSpec.ServerMsiInstallSpec serverMsiInstallSpec) {
      // The enrollment path refuses IPv6 for the IP protocol usage. The value is read without a
      // null check.
      if (serverMsiInstallSpec.getVdmIPProtocolUsage().equals(ConnectionServerEnums.IPMode.IPv6)) {
         throw new BadPayloadException("attr.config.vdm_ip_protocol_usage.invalid", null);
      }
      // HTML access must stay unset for an enrollment server.
      if (serverMsiInstallSpec.getHtmlAccess() != null) {
         throw new BadPayloadException("config.html_access.set.error", new Object[]{"html_access"});
      }
      // Like a standard server, an enrollment server must not name a primary connection server.
      if (serverMsiInstallSpec.getPrimaryConnectionServerFQDN() != null) {
         throw new BadPayloadException("config.primary_connection_server_fqdn.set.error", new Object[]{"primary_connection_server_fqdn"});
      }
   }

   private void validateTargetServerFQDN(String targetServerFQDN) {
      // Combines three checks: the FQDN shape, resolution through InetAddress, and a comparison
      // against this machine's address, so that an install or upgrade cannot target the host that
      // runs this controller.
      try {
         validateFQDN(targetServerFQDN);
         // Resolves the name to one textual address. Only that address is compared below, not
         // every address the name may have.
         String targetServerAddress = InetAddress.getByName(targetServerFQDN).getHostAddress();
         String localHostAddress = InetAddress.getLocalHost().getHostAddress();
         if (targetServerAddress.equalsIgnoreCase(localHostAddress)) {
            // Thrown inside the try block, but the catch below handles only UnknownHostException,
            // so this payload error passes through unchanged.
            throw new BadPayloadException("config.target-server-fqdn.localhost.same.error", null);
         }
      } catch (UnknownHostException e) {
         // Failing to resolve either the target name or the local host name maps to a server error
         // rather than a payload error, and the original exception is not passed on.
         throw new UnexpectedServerException("config.target-server-fqdn.unknown.error", null);
      }
   }
}

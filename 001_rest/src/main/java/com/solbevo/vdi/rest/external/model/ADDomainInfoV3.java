/*
 * Extends the version-two domain model with a list of auxiliary service accounts, each a username
 * plus an id, stored and returned as given.
 */
package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Information related to AD Domains of the environment.
 *
 */
@Schema(description = "Information related to AD Domains of the environment.")
public class ADDomainInfoV3 extends ADDomainInfoV2 {

    @Schema(description = "Auxiliary service accounts information of untrusted domain.")
    private List<ServiceAccountCredentialsInfo> auxiliaryAccounts;

    public List<ServiceAccountCredentialsInfo> getAuxiliaryAccounts() {
        return auxiliaryAccounts;
    }

    public void setAuxiliaryAccounts(List<ServiceAccountCredentialsInfo> auxiliaryAccounts) {
        this.auxiliaryAccounts = auxiliaryAccounts;
    }

    /**
     * Subclasses the nested account type inherited from ADDomainInfoV2, so each auxiliary entry
     * also has the username field; the id field is declared package-private.
     */
    @Schema(description = "Information related to auxiliary service accounts of untrusted domain.", name = "ADDomainAuxiliaryServiceAccountInfo")
    public static class ServiceAccountCredentialsInfo extends ServiceAccountCredentials {
        @Schema(description = "Unique SID representing auxiliary account.", example = "554c9fc8-d948-4fbb-9612-69cd640191e6_user1")
        String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}

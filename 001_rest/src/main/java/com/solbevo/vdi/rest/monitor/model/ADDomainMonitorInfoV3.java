/*
 * Third version of the AD domain model. It inherits all of ADDomainMonitorInfoV2, including its V2
 * connection-server list, and adds the domain's type and a list of service accounts. Each
 * ServiceAccount pairs an owner id and username with a ServiceAccountStatus, which
 * ServiceAccountStatus.getValueOf derives from lowercase text. ADDomainMonitorInfoV4 extends this
 * class in turn.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.solbevo.vdi.rest.monitor.model.ADDomainMonitorEnums.ADDomainType;
import com.solbevo.vdi.rest.monitor.model.ADDomainMonitorEnums.ServiceAccountStatus;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Monitoring information related to AD Domain.")
public class ADDomainMonitorInfoV3 extends ADDomainMonitorInfoV2 {

    /**
     * Holds CONNECTION_SERVER_DOMAIN or NO_TRUST_DOMAIN, and is null until set.
     */
    @Schema(description = "AD Domain Type.", example = "CONNECTION_SERVER_DOMAIN")
    private ADDomainType domainType;

    /**
     * The setter keeps the caller's list reference as it is; the list is null when never set.
     */
    @Schema(description = "Service accounts for the domain.")
    private List<ServiceAccount> serviceAccounts;

    public ADDomainType getDomainType() {
        return domainType;
    }

    public void setDomainType(ADDomainType domainType) {
        this.domainType = domainType;
    }

    public List<ServiceAccount> getServiceAccounts() {
        return serviceAccounts;
    }

    public void setServiceAccounts(List<ServiceAccount> serviceAccounts) {
        this.serviceAccounts = serviceAccounts;
    }

    @Schema(description = "Service accounts for the domain.")
    public static class ServiceAccount {

        /**
         * Kept as an opaque string; nothing here checks its format.
         */
        @Schema(description = "The owner of the service account.",
                example = "S-1-1-1-3965912346-1012345398-3123456564-123")
        private String ownerId;

        @Schema(description = "The username of the service account.", example = "USER1")
        private String username;

        /**
         * Holds ACTIVE, ERROR or UNKNOWN. When the source is text, ServiceAccountStatus.getValueOf
         * treats anything other than exactly "active" or "error" as UNKNOWN.
         */
        @Schema(description = "The status of the service account.", example = "ACTIVE")
        private ServiceAccountStatus status;

        public String getOwnerId() {
            return ownerId;
        }

        public void setOwnerId(String ownerId) {
            this.ownerId = ownerId;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public ServiceAccountStatus getStatus() {
            return status;
        }

        public void setStatus(ServiceAccountStatus status) {
            this.status = status;
        }
    }
}

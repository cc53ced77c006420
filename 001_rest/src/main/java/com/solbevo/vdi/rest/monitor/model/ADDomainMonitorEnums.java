/*
 * Defines the enumerations that the AD domain monitoring models expose through the REST API, and
 * each constant carries an ApiEnum description. Three of them convert a string from the core admin
 * layer in two steps: they parse it into a DomainInfo enum with valueOf, then switch on that
 * constant. ServiceAccountStatus instead switches on the raw lowercase text. Every converter falls
 * back to its own UNKNOWN for values it does not list. The valueOf-based ones throw before
 * reaching that fallback when the string names no DomainInfo constant.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.solbevo.vdi.coreadmin.monitor.DomainInfo;
import com.solbevo.vdi.rest.common.annotation.ApiEnum;

/**
 * Enums nested in an interface are implicitly public and static, so callers refer to them as
 * ADDomainMonitorEnums.X without an enclosing instance.
 */
public interface ADDomainMonitorEnums {
    public enum TrustRelationShip {
        @ApiEnum("The domain is the domain that the broker is present in.")
        PRIMARY_DOMAIN,

        @ApiEnum("The domain is trusted by the domain that the broker is in.")
        FROM_BROKER,

        @ApiEnum("The domain trusts the broker's domain (this is for completeness and generally will not be used).")
        TO_BROKER,

        @ApiEnum("The domain has a two way trust relationship with the broker's domain.")
        TWO_WAY,

        @ApiEnum("The domain is in the same forest as the broker's domain, implies two way trust.")
        TWO_WAY_FOREST,

        @ApiEnum("The domain was manually configured (the trust has not been detected).")
        MANUAL,

        @ApiEnum("The domain not having trust with broker domain.")
        NOTRUST,

        @ApiEnum("The trust relationship could not be determined.")
        UNKNOWN;

        /**
         * Maps the core trust name to the API constant, mostly by adding underscores; for example,
         * "TWOWAYFOREST" gives TWO_WAY_FOREST. The string must exactly match a DomainTrust
         * constant name, since valueOf throws IllegalArgumentException otherwise and
         * NullPointerException on null.
         */
        public static TrustRelationShip getValueOf(String viewApiValue) {
            DomainInfo.DomainTrust trust = DomainInfo.DomainTrust.valueOf(viewApiValue);
            switch (trust) {
                case PRIMARYDOMAIN:
                    return PRIMARY_DOMAIN;
                case FROMBROKER:
                    return FROM_BROKER;
                case TOBROKER:
                    return TO_BROKER;
                case TWOWAY:
                    return TWO_WAY;
                case TWOWAYFOREST:
                    return TWO_WAY_FOREST;
                case MANUAL:
                    return MANUAL;
                case NOTRUST:
                    return NOTRUST;
                // Any DomainTrust constant not listed above becomes UNKNOWN instead of failing.
                default:
                    return UNKNOWN;
            }
        }
    }

    public enum ADDomainType {
        @ApiEnum("The domain having trust with connection server domain.")
        CONNECTION_SERVER_DOMAIN,

        @ApiEnum("The domain not having any trust with connection server domain.")
        NO_TRUST_DOMAIN
    }

    public enum ServiceAccountStatus {
        @ApiEnum("The service account credentials are working properly.")
        ACTIVE,

        @ApiEnum("The service account credentials are not working.")
        ERROR,

        @ApiEnum("Status of the service account credentials is unknown.")
        UNKNOWN;

        /**
         * Matching is exact and case-sensitive: "active" gives ACTIVE, but "ACTIVE" or "Active"
         * fall through to UNKNOWN. A null status throws NullPointerException from the string
         * switch.
         */
        public static ServiceAccountStatus getValueOf(String status) {
            switch (status) {
                case "active":
                    return ACTIVE;
                case "error":
                    return ERROR;
                default:
                    return UNKNOWN;
            }
        }
    }

    public enum ADDomainStatus {
        @ApiEnum("No domain controllers appear to be present on the network for this domain.")
        UNCONTACTABLE,

        @ApiEnum("The domain controller(s) are accepting bind operations.")
        FULLY_ACCESSIBLE,

        @ApiEnum("The domain controller(s) are only accepting LDAP ping operations.")
        CANNOT_BIND,

        @ApiEnum("Cannot determine accessibility.")
        UNKNOWN;

        /**
         * Works like TrustRelationShip.getValueOf; for example, "CANNOTBIND" gives CANNOT_BIND. A
         * name that Contactable does not define throws from valueOf rather than returning UNKNOWN.
         */
        public static ADDomainStatus getValueOf(String viewApiValue) {
            DomainInfo.Contactable contactable = DomainInfo.Contactable.valueOf(viewApiValue);
            switch (contactable) {
                case UNCONTACTABLE:
                    return UNCONTACTABLE;
                case FULLYACCESSIBLE:
                    return FULLY_ACCESSIBLE;
                case CANNOTBIND:
                    return CANNOT_BIND;
                default:
                    return UNKNOWN;
            }
        }
    }

    public enum ADDomainConnectionStatus {
        @ApiEnum("No domain controllers appear to be present on the network for this domain.")
        ERROR,

        @ApiEnum("The domain controller(s) are accepting bind operations.")
        OK,

        @ApiEnum("The domain controller(s) are only accepting LDAP ping operations.")
        WARN,

        @ApiEnum("Cannot determine accessibility.")
        UNKNOWN;

        /**
         * Constant names carry over unchanged, so "WARN" gives WARN, but the parse step still
         * throws for names that DomainState does not define.
         */
        public static ADDomainConnectionStatus getValueOf(String viewApiValue) {
            DomainInfo.DomainState state = DomainInfo.DomainState.valueOf(viewApiValue);
            switch (state) {
                case ERROR:
                    return ERROR;
                case OK:
                    return OK;
                case WARN:
                    return WARN;
                default:
                    return UNKNOWN;
            }
        }
    }
}

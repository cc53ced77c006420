/*
 * Holds the fixed string values used for CEIP fields: company-size bands, geographic regions,
 * login types and industry verticals, each grouped in its own nested class. The values are plain
 * String constants rather than enums, so callers compare them with equals and nothing limits a
 * field to the listed set. Each constant's value matches its name except in CEIPLoginType, whose
 * values are lowercase.
 */
package com.solbevo.vdi.vlsi.constants.vdi.infrastructure;

public class CEIPConstants {

    public static class CEIPCompanySize {
        /**
         * The band is carried only in the value's text; no numeric bounds are stored, so mapping a
         * headcount to one of these strings is up to the caller.
         */
        public static final String SIZE_1_100 = "SIZE_1_100";

        public static final String SIZE_101_500 = "SIZE_101_500";

        public static final String SIZE_501_1000 = "SIZE_501_1000";

        public static final String SIZE_1001_5000 = "SIZE_1001_5000";

        public static final String SIZE_5001_10000 = "SIZE_5001_10000";

        public static final String SIZE_10001 = "SIZE_10001";

    }

    public static class CEIPGeolocation {
        public static final String AFRICA = "AFRICA";

        public static final String AMERICA_NORTH = "AMERICA_NORTH";

        public static final String AMERICA_SOUTH_CENTRAL = "AMERICA_SOUTH_CENTRAL";

        public static final String ASIA_PACIFIC = "ASIA_PACIFIC";

        public static final String AUSTRALIA = "AUSTRALIA";

        public static final String EUROPE = "EUROPE";

        public static final String MIDDLE_EAST = "MIDDLE_EAST";

    }

    public static class CEIPLoginType {
        /**
         * Lowercase, unlike every other value in this file, so a case-sensitive comparison against
         * "LEO" will not match.
         */
        public static final String LEO = "leo";

        public static final String JMP = "jmp";

        public static final String HELPDESK = "helpdesk";

    }

    public static class CEIPVertical {
        public static final String AGRICULTURE = "AGRICULTURE";

        public static final String BANKING_FINANCE = "BANKING_FINANCE";

        public static final String BUSINESS_SERVICES = "BUSINESS_SERVICES";

        public static final String COMMUNICATIONS = "COMMUNICATIONS";

        public static final String CONSTRUCTION = "CONSTRUCTION";

        public static final String EDUCATION = "EDUCATION";

        public static final String ENERGY_MINING = "ENERGY_MINING";

        public static final String GOV_FEDERAL_NATIONAL = "GOV_FEDERAL_NATIONAL";

        public static final String GOV_STATE_LOCAL = "GOV_STATE_LOCAL";

        public static final String HEALTH_CARE = "HEALTH_CARE";

        public static final String HIGH_TECH = "HIGH_TECH";

        public static final String LIFE_SCIENCES = "LIFE_SCIENCES";

        /**
         * Both deprecated MANUFACTURE_ values differ in text from the MANUFACTURING_ values below,
         * so a stored "MANUFACTURE_DISCRETE" does not equal MANUFACTURING_DISCRETE; code that must
         * accept both has to check each spelling.
         */
        @Deprecated
        public static final String MANUFACTURE_DISCRETE = "MANUFACTURE_DISCRETE";

        @Deprecated
        public static final String MANUFACTURE_PROCESS = "MANUFACTURE_PROCESS";

        public static final String MANUFACTURING_DISCRETE = "MANUFACTURING_DISCRETE";

        public static final String MANUFACTURING_PROCESS = "MANUFACTURING_PROCESS";

        public static final String MEDIA_ENTERTAINMENT = "MEDIA_ENTERTAINMENT";

        public static final String OTHER = "OTHER";

        public static final String PHARMACEUTICAL = "PHARMACEUTICAL";

        public static final String RETAIL_WHOLESALE = "RETAIL_WHOLESALE";

        public static final String SERVICES = "SERVICES";

        public static final String TRANSPORTATION = "TRANSPORTATION";

        public static final String UTILITIES = "UTILITIES";

    }

}

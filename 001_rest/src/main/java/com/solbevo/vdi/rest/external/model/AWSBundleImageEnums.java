/*
 * Groups the enums that describe AWS bundle images in API payloads: resource state, operating
 * system and hardware compute type. The operating system and hardware enums each have a fromString
 * that trims its input and matches constant names without regard to case. It returns an empty
 * Optional for null or unmatched text, so callers pick their own fallback, such as UNKNOWN.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;
import java.util.Optional;

public interface AWSBundleImageEnums {

    /**
     * Unlike the other two enums it defines no lenient parser, so only the standard case-sensitive
     * valueOf is available for it.
     */
    enum AWSResourceState {
        @ApiEnum("The resource is available.")
        AVAILABLE,

        @ApiEnum("The resource is pending.")
        PENDING,

        @ApiEnum("The resource is in an error state.")
        ERROR
    }

    enum AWSBundleOperatingSystem {
        @ApiEnum("Microsoft Windows.")
        WINDOWS,

        @ApiEnum("Linux.")
        LINUX,

        @ApiEnum("Unknown operating system.")
        UNKNOWN;

        // Case-insensitive lookup by name; UNKNOWN is never returned
        public static Optional<AWSBundleOperatingSystem> fromString(final String value) {
            if (value == null) {
                return Optional.empty();
            }
            // The input is trimmed again for each constant compared. For example " linux " yields
            // LINUX, while "unknown" matches UNKNOWN by name but the next filter drops it, so the
            // result is empty.
            return Arrays.stream(values())
                    .filter(os -> os.name().equalsIgnoreCase(value.trim()))
                    .filter(os -> os != UNKNOWN)
                    .findFirst();
        }
    }

    enum AWSBundleHardware {
        @ApiEnum("Value bundle compute type.")
        VALUE,

        @ApiEnum("Standard bundle compute type.")
        STANDARD,

        @ApiEnum("Performance bundle compute type.")
        PERFORMANCE,

        @ApiEnum("Power bundle compute type.")
        POWER,

        @ApiEnum("Graphics bundle compute type.")
        GRAPHICS,

        @ApiEnum("PowerPro bundle compute type.")
        POWERPRO,

        @ApiEnum("GraphicsPro bundle compute type.")
        GRAPHICSPRO,

        @ApiEnum("Graphics G4dn bundle compute type.")
        GRAPHICS_G4DN,

        @ApiEnum("Unknown bundle compute type.")
        UNKNOWN;

        public static Optional<AWSBundleHardware> fromString(final String value) {
            if (value == null) {
                return Optional.empty();
            }
            // Trimmed once here and reused by both the name check and the alternate-spelling
            // check.
            final String normalizedValue = value.trim();
            // UNKNOWN is removed before any matching, so it can never be returned. "g4dn" misses
            // every constant name but reaches GRAPHICS_G4DN through its alternate spellings, while
            // "graphics_g4dn" matches that constant by name.
            return Arrays.stream(values())
                    .filter(type -> type != UNKNOWN)
                    .filter(type -> type.name().equalsIgnoreCase(normalizedValue)
                            || matchesComputeTypeName(type, normalizedValue))
                    .findFirst();
        }

        // Alternate spellings accepted for compute types whose name differs from the enum constant
        private static boolean matchesComputeTypeName(final AWSBundleHardware type, final String value) {
            return switch (type) {
                case GRAPHICS_G4DN -> value.equalsIgnoreCase("Graphics.G4dn")
                        || value.equalsIgnoreCase("G4dn");
                default -> false;
            };
        }
    }

}

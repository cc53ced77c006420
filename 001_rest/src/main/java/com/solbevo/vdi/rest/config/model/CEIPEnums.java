package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;

/**
 * The enums for easier grouping of CEIP related enums.
 */

public interface CEIPEnums {
   /**
    * Values for Company size type.
    *
    */
   public enum CompanySize {
      @ApiEnum(value = "Company size between 1 and 100.")
      SIZE_1_100,
      @ApiEnum(value = "Company size between 101 and 500.")
      SIZE_101_500,
      @ApiEnum(value = "Company size between 501 and 1000.")
      SIZE_501_1000,
      @ApiEnum(value = "Company size between 1001 and 5000.")
      SIZE_1001_5000,
      @ApiEnum(value = "Company size between 5001 and 10000.")
      SIZE_5001_10000,
      @ApiEnum(value = "Company size greater than 10000.")
      SIZE_10001
      ;
   }

   /**
    * Values for geographical location string.
    *
    */
   public enum GeoLocation {
      @ApiEnum(value = "Africa")
      AFRICA,
      @ApiEnum(value = "North America")
      AMERICA_NORTH,
      @ApiEnum(value = "Central or South America")
      AMERICA_SOUTH_CENTRAL,
      @ApiEnum(value = "Asia Pacific")
      ASIA_PACIFIC,
      @ApiEnum(value = "Australia")
      AUSTRALIA,
      @ApiEnum(value = "Europe")
      EUROPE,
      @ApiEnum(value = "Middle East")
      MIDDLE_EAST
      ;

      /**
       * Get string equivalent for Geo Location string
       * @param geoLocation enum geo location.
       * @return Corresponding value of geolocation enum.
       */
      public static String getName(GeoLocation geoLocation) {
         if(geoLocation == null) {
            return null;
         } else {
            // This returns the constant name, such as AMERICA_NORTH, and not the @ApiEnum display
            // text.
            return geoLocation.name();
         }
      }
   }

   /**
    *  Values for vertical str.
    *
    */
   public enum Vertical {
      @ApiEnum(value = "Agriculture")
      AGRICULTURE,
      @ApiEnum(value = "Banking and Finance")
      BANKING_FINANCE,
      @ApiEnum(value = "Business Services")
      BUSINESS_SERVICES,
      @ApiEnum(value = "Communications")
      COMMUNICATIONS,
      @ApiEnum(value = "Construction")
      CONSTRUCTION,
      @ApiEnum(value = "Education")
      EDUCATION,
      @ApiEnum(value = "Energy and Mining")
      ENERGY_MINING,
      @ApiEnum(value = "Federal or National Government")
      GOV_FEDERAL_NATIONAL,
      @ApiEnum(value = "State or Local Government")
      GOV_STATE_LOCAL,
      @ApiEnum(value = "Health Care")
      HEALTH_CARE,
      @ApiEnum(value = "High Tech")
      HIGH_TECH,
      @ApiEnum(value = "Life Sciences")
      LIFE_SCIENCES,
      @ApiEnum(value = "Discrete Manufacturing")
      MANUFACTURING_DISCRETE,
      @ApiEnum(value = "Manufacturing Processes")
      MANUFACTURING_PROCESS,
      @ApiEnum(value = "Media and Entertainment")
      MEDIA_ENTERTAINMENT,
      @ApiEnum(value = "Other")
      OTHER,
      @ApiEnum(value = "Pharmaceutical")
      PHARMACEUTICAL,
      @ApiEnum(value = "Retail and Wholesale")
      RETAIL_WHOLESALE,
      @ApiEnum(value = "Services")
      SERVICES,
      @ApiEnum(value = "Transportation")
      TRANSPORTATION,
      @ApiEnum(value = "Utilities")
      UTILITIES
      ;

      /**
       * Get string equivalent for Vertical
       * @param vertical enum vertical.
       * @return Corresponding value of vertical enum.
       */
      public static String getName(Vertical vertical) {
         if(vertical == null) {
            return null;
         } else {
            return vertical.name();
         }
      }
   }

   /**
    * Type of user who is enabling the CEIP
    *
    */
   public enum LoginTypeEnum {
      LEO,
      /**
       * Helpdesk user
       */
      HELPDESK;

      /**
       * Converts LoginTypeEnum to CEIP specific string
       * @param loginType One of the LoginTypeEnum
       * @return String CEIP login type
       */
      public static String convertToCEIPLoginType(LoginTypeEnum loginType) {
         switch (loginType) {
         case LEO:
            return "leo";
         case HELPDESK:
            return "helpdesk";
         // This branch is reached only if a constant is added to the enum without a matching case.
         // It then raises a bad payload error that names the constant.
         default:
            throw new BadPayloadException("config.invalid.ceip.login-type.error", new Object[]{loginType.name()});
         }
      }
   }
}

package com.solbevo.vdi.vlsi.binding.vdi.health;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.wsdlName;

import java.util.Calendar;

/**
 * The health of a certificate: whether it is valid and the period it is valid in.
 */
@wsdlName("CertificateHealthData")
@data
public class CertificateHealthData extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   public Boolean valid;
   public Calendar startTime;
   public Calendar expirationTime;

   /**
    * May be null. Unboxing it to boolean then throws NullPointerException.
    */
   public Boolean getValid() {
      return valid;
   }

   /**
    * Returns the field itself. Calendar is mutable, so a change to the result also changes this
    * object.
    */
   public Calendar getStartTime() {
      return startTime;
   }

   /**
    * Shares the field in the same way as getStartTime.
    */
   public Calendar getExpirationTime() {
      return expirationTime;
   }
}

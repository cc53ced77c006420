/*
 * Exposes license reads and writes as a Spring service by forwarding each call to one of seven
 * operation objects, one per API version. The constructor builds all of them once from the
 * injected collaborators, so every request reuses the same instances and the service holds no
 * other state. Reads pick the operation that matches the requested version. Most writes go to the
 * V1 write operation, while setting a license key is split between the V2 and V3 writers. Only the
 * V3 and V4 readers and the V3 writer receive the DAL context.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.LicenseHelper;
import com.solbevo.vdi.rest.config.helper.LicenseReadOperation;
import com.solbevo.vdi.rest.config.helper.LicenseReadOperationV1;
import com.solbevo.vdi.rest.config.helper.LicenseReadOperationV2;
import com.solbevo.vdi.rest.config.helper.LicenseReadOperationV3;
import com.solbevo.vdi.rest.config.helper.LicenseReadOperationV4;
import com.solbevo.vdi.rest.config.helper.LicenseWriteOperation;
import com.solbevo.vdi.rest.config.helper.LicenseWriteOperationV1;
import com.solbevo.vdi.rest.config.helper.LicenseWriteOperationV2;
import com.solbevo.vdi.rest.config.helper.LicenseWriteOperationV3;
import com.solbevo.vdi.rest.config.model.LicenseInfo;
import com.solbevo.vdi.rest.config.model.LicenseInfoV2;
import com.solbevo.vdi.rest.config.model.LicenseInfoV3;
import com.solbevo.vdi.rest.config.model.LicenseInfoV4;
import com.solbevo.vdi.rest.config.model.LicenseKeySpec;
import com.solbevo.vdi.rest.config.model.LicenseKeySpecV3;
import com.solbevo.vdi.rest.config.model.LicenseModeSpec;
import com.solbevo.vdi.rest.config.model.LicenseValidateInfo;
import com.solbevo.vdi.rest.config.model.SubscriptionLicenseDataKeySpec;
import com.solbevo.vdi.rest.config.model.SubscriptionLicenseSpec;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LicenseService {
   /**
    * Each reader is typed by the info model it returns, so the V1 through V4 list methods hand
    * back different model classes from the same operation interface.
    */
   private final LicenseReadOperation<LicenseInfo> licenseReadOperationV1;
   private final LicenseReadOperation<LicenseInfoV2> licenseReadOperationV2;
   private final LicenseReadOperation<LicenseInfoV3> licenseReadOperationV3;
   private final LicenseReadOperation<LicenseInfoV4> licenseReadOperationV4;
   /**
    * The V1 and V2 writers have identical type arguments, so which one serves a call is fixed by
    * the delegating method, not by the type.
    */
   private final LicenseWriteOperation<LicenseModeSpec, SubscriptionLicenseDataKeySpec, SubscriptionLicenseSpec, LicenseKeySpec> licenseWriteOperationV1;
   private final LicenseWriteOperation<LicenseModeSpec, SubscriptionLicenseDataKeySpec, SubscriptionLicenseSpec, LicenseKeySpec> licenseWriteOperationV2;
   /**
    * This writer differs from the other two only in its last type argument, LicenseKeySpecV3,
    * which is what lets setLicenseKeyV3 accept the newer key spec.
    */
   private final LicenseWriteOperation<LicenseModeSpec, SubscriptionLicenseDataKeySpec, SubscriptionLicenseSpec, LicenseKeySpecV3> licenseWriteOperationV3;

   @Autowired
   public LicenseService(
      PermissionHelper permissionHelper,
      LicenseHelper licenseHelper,
      RestEventLogger eventLogger,
      KeyAgreementService keyAgreementService,
      VDIContext vdiContext,
      DefaultDALContext context
   ) {
      this.licenseReadOperationV1 = new LicenseReadOperationV1<>(licenseHelper, permissionHelper);
      this.licenseReadOperationV2 = new LicenseReadOperationV2<>(licenseHelper, permissionHelper);
      // Unlike the V1 and V2 readers, the V3 and V4 readers also take the DAL context.
      this.licenseReadOperationV3 = new LicenseReadOperationV3<>(licenseHelper, permissionHelper, context);
      this.licenseReadOperationV4 = new LicenseReadOperationV4<>(licenseHelper, permissionHelper, context);
      this.licenseWriteOperationV1 = new LicenseWriteOperationV1<>(permissionHelper, eventLogger, licenseHelper, keyAgreementService, vdiContext);
      this.licenseWriteOperationV2 = new LicenseWriteOperationV2<>(permissionHelper, eventLogger, licenseHelper, keyAgreementService, vdiContext);
      // The V3 writer is the only writer built with the DAL context, on top of the five
      // collaborators it shares with V1 and V2.
      this.licenseWriteOperationV3 = new LicenseWriteOperationV3<>(permissionHelper, eventLogger, licenseHelper, keyAgreementService, vdiContext, context);
   }

   public List<LicenseInfo> listLicenses() {
      return this.licenseReadOperationV1.listLicenses();
   }

   public List<LicenseInfoV2> listLicensesV2() {
      return this.licenseReadOperationV2.listLicenses();
   }

   public List<LicenseInfoV3> listLicensesV3() {
      return this.licenseReadOperationV3.listLicenses();
   }

   public List<LicenseInfoV4> listLicensesV4() {
      return this.licenseReadOperationV4.listLicenses();
   }

   public void setLicenseMode(LicenseModeSpec licenseMode) {
      this.licenseWriteOperationV1.setLicenseMode(licenseMode);
   }

   public void addSubscriptionLicenseDataKey(SubscriptionLicenseDataKeySpec dataKey) {
      this.licenseWriteOperationV1.addSubscriptionLicenseDataKey(dataKey);
   }

   /**
    * The V1 writer returns one BulkItemResponseInfo list for the whole payload, so this service
    * forwards a bulk request as a single call rather than item by item.
    */
   public List<BulkItemResponseInfo> setSubscriptionLicenses(List<SubscriptionLicenseSpec> payload) {
      return this.licenseWriteOperationV1.setSubscriptionLicenses(payload);
   }

   /**
    * The unversioned key setter goes to the V2 writer, even though V1 handles every other
    * unversioned write here.
    */
   public void setLicenseKey(LicenseKeySpec licenseKey) {
      this.licenseWriteOperationV2.setLicenseKey(licenseKey);
   }

   public void setLicenseKeyV3(LicenseKeySpecV3 licenseKey) {
      this.licenseWriteOperationV3.setLicenseKey(licenseKey);
   }

   /**
    * Validation of a raw key string is served by the V1 writer rather than by any reader.
    */
   public LicenseValidateInfo validateLicenseKey(String key) {
      return this.licenseWriteOperationV1.validateLicenseKey(key);
   }
}

/*
 * Exposes a single lookup of a SAML authenticator by id as a Spring service. It builds one
 * version-one read operation from the injected DAL context and permission helper, and forwards
 * every lookup to it.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.helper.SAMLAuthenticatorReadOperation;
import com.solbevo.vdi.rest.config.helper.SAMLAuthenticatorReadOperationV1;
import com.solbevo.vdi.rest.config.model.SAMLAuthenticatorInfo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service over the version-one SAML authenticator read operation.
 */
@Service
public class SAMLAuthenticatorService {

   /**
    * Typed to the read-operation interface with SAMLAuthenticatorInfo, so getSAMLAuthenticator
    * returns the version-one model.
    */
   private final SAMLAuthenticatorReadOperation<SAMLAuthenticatorInfo> samlAuthenticatorReadOperationV1;

   @Autowired
   public SAMLAuthenticatorService(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper) {
      // The operation is built with new here rather than injected. One instance is shared by all
      // calls to this service bean.
      this.samlAuthenticatorReadOperationV1 = new SAMLAuthenticatorReadOperationV1<>(defaultDALContext, permissionHelper);
   }

   public SAMLAuthenticatorInfo getSAMLAuthenticator(String id) {
      // Passes the id through unchanged. Whatever the operation returns or throws for an unknown
      // id reaches the caller as is.
      return samlAuthenticatorReadOperationV1.getSAMLAuthenticator(id);
   }
}

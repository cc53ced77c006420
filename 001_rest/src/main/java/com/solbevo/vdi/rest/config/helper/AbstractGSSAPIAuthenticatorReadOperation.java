/*
 * Reads GSSAPI authenticator records from a DAL object store and maps them into model objects
 * whose concrete type a subclass supplies. Both the list and single-get paths enforce the
 * global-config-view privilege. Each partial object then passes through getInfo, which runs the
 * subclass preProcessInfo hook, reads the record again by its object GUID, fills a new model with
 * MappingUtils and lets postProcessInfo finish it. A missing record becomes
 * EntityNotFoundException and data-layer failures become UnexpectedServerException.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.config.entity.GSSAPIAuthenticatorEntityDefinition;
import com.solbevo.vdi.rest.config.model.GSSAPIAuthenticatorInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractGSSAPIAuthenticatorReadOperation<T extends GSSAPIAuthenticatorInfo> implements GSSAPIAuthenticatorReadOperation<T>{
	 private static final Logger LOGGER = Logger.getLogger(AbstractGSSAPIAuthenticatorReadOperation.class);

	   private static final String UNEXPECTED_READ_EXCEPTION = "Unable to read the GSSAPI Authenticators.";
	   private static final String NOT_FOUND_ERROR_MESSAGE = "Unable to find GSSAPI Authenticator.";

	   protected final PermissionHelper permissionHelper;
	   
	   private final DALObjectStore gssapiObjectStore;
	   
	   /**
	    * Called once per record, and each result is filled and returned or added to the list
	    * separately, so a shared instance would make list entries alias one another.
	    */
	   protected abstract T createModel();
	   
	   /**
	    * Runs after MappingUtils has filled the model, and receives the re-read object rather than
	    * the one that was listed.
	    */
	   protected abstract void postProcessInfo(T info, DALPartialObject updatedPo);
	   
	   /**
	    * Runs on the object as first listed or found, before the re-read, so changes it makes to
	    * the stored record are what gets mapped.
	    */
	   protected abstract void preProcessInfo(DALPartialObject po);

	   protected AbstractGSSAPIAuthenticatorReadOperation(DefaultDALContext defaultDALContext, PermissionHelper permissionHelper) {
	      this.permissionHelper = permissionHelper;
	      this.gssapiObjectStore = GSSAPIAuthenticatorEntityDefinition.GSSAPI_AUTHENTICATOR_INFO_ENTITY.getObjectStore(defaultDALContext);
	   }

	   @Override
	   public List<T> listGSSAPIAuthenticators() {
	      enforceGlobalConfigViewPrivilege();
	      // try-with-resources closes the paged result even when mapping a record throws part way
	      // through the list.
	      try (DALPagedResult pos = gssapiObjectStore.list()) {
	         List<T> result = new ArrayList<>();
	         for (DALPartialObject po : pos) {
	            T info = getInfo(po);
	            // A null comes back only when the re-read by GUID returned null; such records are
	            // skipped instead of failing the list.
	            if (info != null) result.add(info);
	         }
	         return result;
	      } catch (DataLayerException e) {
	         LOGGER.trace(UNEXPECTED_READ_EXCEPTION, e);
	         throw new UnexpectedServerException("config.gssapi-authenticator.read.unexpected.error", null);
	      }
	   }

	   @Override
	   public T getGSSAPIAuthenticator(String id) {
	      enforceGlobalConfigViewPrivilege();

	      DALPartialObject po = findGSSAPIAuthenticator(id);
	      
	      // The object was found just before, so a null here means the second read by GUID
	      // returned nothing; that case is reported as not found as well.
	      T info = getInfo(po);
	      if (info == null) {
	         LOGGER.debug(NOT_FOUND_ERROR_MESSAGE);
	         throw new EntityNotFoundException("config.gssapi-authenticator.find.error", null, id);
	      }
	      
	      return info;
	   }
	   
	   private DALPartialObject findGSSAPIAuthenticator(String id) {
	      try {
	         return gssapiObjectStore.getByObjectGUID(id);
	      } catch (ObjectNotFound e) {
	         LOGGER.debug(NOT_FOUND_ERROR_MESSAGE, e);
	         // The original exception is passed as the cause here, unlike the list path, which
	         // drops it.
	         throw new EntityNotFoundException("config.gssapi-authenticator.find.error", null, id, e);
	      } catch (DataLayerException e) {
	         LOGGER.debug(UNEXPECTED_READ_EXCEPTION, e);
	         throw new UnexpectedServerException("config.gssapi-authenticator.read.unexpected.error", null, e);
	      }
	   }

	   private void enforceGlobalConfigViewPrivilege() {
	      permissionHelper.enforcePrivileges("config.gssapi-authenticator.read.permission.error", null, null, List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
	   }
	   
	   private T getInfo(DALPartialObject po) {
	      T info = null;
	      preProcessInfo(po);
		  // The record is read again by its own GUID after preProcessInfo, so the model reflects
		  // the stored state after the hook has run.
		  DALPartialObject updatedPo = getPartialObjectByObjectId(po.get(GSSAPIAuthenticatorEntityDefinition.OBJECT_GUID));
		  if (updatedPo != null) {
			  info = createModel();
			  MappingUtils.read(info, GSSAPIAuthenticatorEntityDefinition.GSSAPI_AUTHENTICATOR_INFO_ENTITY ,updatedPo);
			  postProcessInfo(info, updatedPo);
		  }
	      
	      return info;
	   }
	   
	   private DALPartialObject getPartialObjectByObjectId(String objectGUID) {
		    DALPartialObject dalPartialObject  = null;
			try {
				dalPartialObject = gssapiObjectStore.getByObjectGUID(objectGUID);
			} catch (Exception e) {
				LOGGER.error("Error while reading the GSSAPIAuthenticator object", e);
				 throw new UnexpectedServerException("config.gssapi-authenticator.read.unexpected.error", null);
			}
			return dalPartialObject;
		}
	   
}

/*
 * Routes capacity provider requests to one of two read and two write operations, one pair per API
 * version. All four are created once in the constructor; the writers also get the event logger and
 * key agreement service, which the readers do not. Creation exists in both versions, but update
 * goes only through the V2 writer and removal only through the V1 writer. Images, networks and
 * resource containers are listed only through the V1 reader.
 */
package com.solbevo.vdi.rest.external.service;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.external.helper.CapacityProviderReadOperation;
import com.solbevo.vdi.rest.external.helper.CapacityProviderReadOperationV1;
import com.solbevo.vdi.rest.external.helper.CapacityProviderReadOperationV2;
import com.solbevo.vdi.rest.external.helper.CapacityProviderWriteOperation;
import com.solbevo.vdi.rest.external.helper.CapacityProviderWriteOperationV1;
import com.solbevo.vdi.rest.external.helper.CapacityProviderWriteOperationV2;
import com.solbevo.vdi.rest.external.model.CapacityProviderCreateSpec;
import com.solbevo.vdi.rest.external.model.CapacityProviderCreateSpecV2;
import com.solbevo.vdi.rest.external.model.CapacityProviderInfo;
import com.solbevo.vdi.rest.external.model.CapacityProviderInfoV2;
import com.solbevo.vdi.rest.external.model.CapacityProviderUpdateSpecV2;
import com.solbevo.vdi.rest.external.model.ImageInfo;
import com.solbevo.vdi.rest.external.model.NetworkInfo;
import com.solbevo.vdi.rest.external.model.ResourceContainerInfo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CapacityProviderService {

	private final CapacityProviderReadOperation<CapacityProviderInfo> capacityProviderReadOperationV1;

	private final CapacityProviderReadOperation<CapacityProviderInfoV2> capacityProviderReadOperationV2;

	/**
	 * The V1 writer takes the V1 create spec but shares the V2 update spec type.
	 */
	private final CapacityProviderWriteOperation<CapacityProviderCreateSpec, CapacityProviderUpdateSpecV2> capacityProviderWriteOperationV1;

	/**
	 * Held as the concrete V2 writer class rather than the interface used for the V1 writer.
	 */
	private final CapacityProviderWriteOperationV2<CapacityProviderCreateSpecV2, CapacityProviderUpdateSpecV2> capacityProviderWriteOperationV2;

	@Autowired
	public CapacityProviderService(VDIContext vdiContext,
								   PermissionHelper permissionHelper,
								   RestEventLogger eventLogger,
								   KeyAgreementService keyAgreementService) {
		// Readers get only the context and permission helper; they do no event logging or key
		// exchange.
		this.capacityProviderReadOperationV1 = new CapacityProviderReadOperationV1<>(vdiContext, permissionHelper);
		this.capacityProviderReadOperationV2 = new CapacityProviderReadOperationV2<>(vdiContext, permissionHelper);

		this.capacityProviderWriteOperationV1 =
				new CapacityProviderWriteOperationV1<>(
						vdiContext, permissionHelper, eventLogger, keyAgreementService);

		this.capacityProviderWriteOperationV2 =
				new CapacityProviderWriteOperationV2<>(
						vdiContext, permissionHelper, eventLogger, keyAgreementService);

	}

	public String addCapacityProvider(CapacityProviderCreateSpec capacityProviderCreateSpec) {
		return capacityProviderWriteOperationV1.addCapacityProvider(capacityProviderCreateSpec);
	}

    /**
     * Returns the string the V2 writer gives back for the new provider.
     */
    public String addCapacityProviderV2(CapacityProviderCreateSpecV2 capacityProviderCreateSpecV2) {
        return capacityProviderWriteOperationV2.addCapacityProvider(capacityProviderCreateSpecV2);
    }

	/**
	 * The only update path; there is no V1 update method here.
	 */
	public void updateCapacityProviderV2(String id, CapacityProviderUpdateSpecV2 capacityProviderUpdateSpec) {
		this.capacityProviderWriteOperationV2.updateCapacityProvider(id, capacityProviderUpdateSpec);
	}

	public List<CapacityProviderInfo> listCapacityProviders() {
		return capacityProviderReadOperationV1.listCapacityProviders();
	}

	public List<CapacityProviderInfoV2> listCapacityProvidersV2() {
		return capacityProviderReadOperationV2.listCapacityProviders();
	}

	/**
	 * Single lookup by id through the V1 reader; what happens for an unknown id is decided by the
	 * read operation.
	 */
	public CapacityProviderInfo getCapacityProvider(String id) {
		return capacityProviderReadOperationV1.getCapacityProvider(id);
	}

	public CapacityProviderInfoV2 getCapacityProviderV2(String id) {
		return capacityProviderReadOperationV2.getCapacityProvider(id);
	}

	/**
	 * The only removal path, handled by the V1 writer.
	 */
	public void removeCapacityProvider(String capacityProviderId) {
		capacityProviderWriteOperationV1.removeCapacityProvider(capacityProviderId);
	}

	/**
	 * The capacity provider id is passed straight through; lookups of images, networks and
	 * resource containers exist only on the V1 reader.
	 */
	public List<ImageInfo> listImages(String capacityProviderId) {
		return capacityProviderReadOperationV1.listImages(capacityProviderId);
	}

	public List<NetworkInfo> listNetworks(String capacityProviderId) {
		return capacityProviderReadOperationV1.listNetworks(capacityProviderId);
	}

	public List<ResourceContainerInfo> listResourceContainers(String capacityProviderId) {
		return capacityProviderReadOperationV1.listResourceContainers(capacityProviderId);
	}
}

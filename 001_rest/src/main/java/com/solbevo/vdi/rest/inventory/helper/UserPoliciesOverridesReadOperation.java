/*
 * Lists policy overrides of type T for a user or group, either given resolved resource policies or
 * for the unentitled case.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.rest.inventory.model.ResourcePoliciesInfo;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public interface UserPoliciesOverridesReadOperation<T> {
	
	List<T> listUserPoliciesOverrides(String userOrGroupId, ResourcePoliciesInfo resolvedPolicies);
	
	List<T> listUnentitledUserPoliciesOverrides(String userOrGroupId);
}

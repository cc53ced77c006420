/*
 * Declares bulk create, update and delete of per-user policy overrides, with T as the create spec
 * and U as the update spec; each call returns a list of BulkItemResponseInfo results.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;

import java.util.List;
import java.util.Set;

public interface UserPoliciesWriteOperation<T, U> {
	
	List<BulkItemResponseInfo> createPolicyOverridesForUsers(String entityId, List<T> userPoliciesSpec);
	
	List<BulkItemResponseInfo> updatePolicyOverridesForUsers(String entityId, List<U> userPoliciesSpec);
	
	List<BulkItemResponseInfo> deletePolicyOverridesForUsers(String userOrGroupId, Set<String> entityIdList);
}

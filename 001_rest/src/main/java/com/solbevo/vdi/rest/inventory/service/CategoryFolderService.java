/*
 * Gathers category folder names from local and federated sources into one sorted set with no
 * duplicates, after checking that the caller holds the federated LDAP view or pool view privilege
 * on some folder. The permission check runs before either folder lookup.
 */
package com.solbevo.vdi.rest.inventory.service;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.inventory.helper.CategoryFolderHelper;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.springframework.stereotype.Service;

@Service
public class CategoryFolderService {

    private final CategoryFolderHelper categoryFolderHelper;
    private final PermissionHelper permissionHelper;

    public CategoryFolderService(final CategoryFolderHelper categoryFolderHelper,
                                 final PermissionHelper permissionHelper) {
        this.categoryFolderHelper = categoryFolderHelper;
        this.permissionHelper = permissionHelper;
    }

    public Set<String> listCategoryFolders() {
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("inventory.category.folder.read.permission.error",
                null, null, List.of(AdminPrivilege.FEDERATED_LDAP_VIEW, AdminPrivilege.POOL_VIEW));
        // TreeSet keeps names in natural string order and merges duplicates, so a folder named "A"
        // found both locally and federated appears once.
        final Set<String> categoryFolders = new TreeSet<>();
        categoryFolders.addAll(categoryFolderHelper.getLocalCategoryFolders());
        categoryFolders.addAll(categoryFolderHelper.getFederatedCategoryFolders());
        return categoryFolders;
    }

}

/*
 * Stand-in for the host's privilege names for display: each privilege's name in words, e.g.
 * POOL_MANAGEMENT is "Pool Management".
 */
package com.solbevo.vdi.admin.be.roles;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class AdamPrivilegeTranslator {

    public Set<String> getPrivilegeDisplayText(Collection<AdminPrivilege> privileges) {
        Set<String> texts = new LinkedHashSet<>();
        for (AdminPrivilege privilege : privileges) {
            texts.add(Arrays.stream(privilege.name().split("_"))
                    .map(w -> w.charAt(0) + w.substring(1).toLowerCase()).collect(Collectors.joining(" ")));
        }
        return texts;
    }
}

/*
 * Stand-in for the host: provisioning requests for named machines of a pool. A request is checked
 * (a pool and named machines) and accepted; no machine is cloned, as no vCenter is reached.
 */
package com.solbevo.vdi.coreadmin.dc;

import java.util.ArrayList;
import java.util.List;

public class ProvisioningTask {

    public static class ProvisioningTaskException extends Exception {
        public ProvisioningTaskException(String message) {
            super(message);
        }
    }

    public static class ProvisioningTaskBuilder {
        private final String poolDn;
        private final List<VM> vms = new ArrayList<>();

        private ProvisioningTaskBuilder(String poolDn) {
            this.poolDn = poolDn;
        }

        public static ProvisioningTaskBuilder build(String poolDn) {
            return new ProvisioningTaskBuilder(poolDn);
        }

        public static VM buildVM() {
            return new VM();
        }

        public ProvisioningTaskBuilder addVM(VM vm) {
            vms.add(vm);
            return this;
        }

        public void submit() throws ProvisioningTaskException {
            if (poolDn == null || vms.isEmpty() || vms.stream().anyMatch(vm -> vm.getName() == null)) {
                throw new ProvisioningTaskException("a pool and named machines are required");
            }
        }

        public static class VM {
            private String name;

            public VM withName(String name) {
                this.name = name;
                return this;
            }

            public VM withSID(String sid) {
                return this;
            }

            public VM withPostCloneStateMaintenance() {
                return this;
            }

            public String getName() {
                return name;
            }
        }
    }
}

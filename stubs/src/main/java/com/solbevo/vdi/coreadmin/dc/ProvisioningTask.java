/*
 * Stand-in for the host: provisioning requests for named machines of a pool; submitted tasks are kept in memory.
 */
package com.solbevo.vdi.coreadmin.dc;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProvisioningTask {

    private static final List<ProvisioningTask> SUBMITTED = new CopyOnWriteArrayList<>();

    private final String poolDn;
    private final List<ProvisioningTaskBuilder.VM> vms;

    private ProvisioningTask(String poolDn, List<ProvisioningTaskBuilder.VM> vms) {
        this.poolDn = poolDn;
        this.vms = vms;
    }

    public String getPoolDn() {
        return poolDn;
    }

    public List<ProvisioningTaskBuilder.VM> getVms() {
        return vms;
    }

    public static List<ProvisioningTask> getSubmitted() {
        return SUBMITTED;
    }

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
            SUBMITTED.add(new ProvisioningTask(poolDn, List.copyOf(vms)));
        }

        public static class VM {
            private String name;
            private String sid;
            private boolean postCloneStateMaintenance;

            public VM withName(String name) {
                this.name = name;
                return this;
            }

            public VM withSID(String sid) {
                this.sid = sid;
                return this;
            }

            public VM withPostCloneStateMaintenance() {
                this.postCloneStateMaintenance = true;
                return this;
            }

            public String getName() {
                return name;
            }

            public String getSid() {
                return sid;
            }

            public boolean isPostCloneStateMaintenance() {
                return postCloneStateMaintenance;
            }
        }
    }
}

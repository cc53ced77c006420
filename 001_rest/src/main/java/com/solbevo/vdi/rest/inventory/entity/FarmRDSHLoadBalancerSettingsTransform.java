/*
 * Converts the farm RDSH load-balancer attributes between a DAL partial object and the REST
 * settings models. The read transforms use a template: `get` creates a settings object through
 * `getInstance` and then fills it through `populateAttributes`. Each versioned subclass calls
 * `super` first, so the base thresholds are filled before the V4 and V9 additions. The create and
 * update transforms store either the caller's thresholds, or zeros and false when the
 * custom-script flag is already true on the same partial object. That flag must therefore be set
 * before `set` runs.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.transform.AbstractReadOnlyMultiAttrTransform;
import com.solbevo.vdi.dal.transform.AbstractWriteOnlyMultiAttrTransform;
import com.solbevo.vdi.rest.inventory.model.FarmCreateSpec;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV2;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV4;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV9;
import com.solbevo.vdi.rest.inventory.model.FarmUpdateSpec;

public class FarmRDSHLoadBalancerSettingsTransform {
    /**
     * The constructor always throws, so this outer class only groups the nested transforms and is
     * never instantiated.
     */
    private FarmRDSHLoadBalancerSettingsTransform() {
        throw new IllegalStateException("Farm RDSH load balancer settings transform class");
    }

    private static abstract class AbstractFarmLoadBalancerSettingsReadTransform<T>
            extends AbstractReadOnlyMultiAttrTransform<T> {
        public AbstractFarmLoadBalancerSettingsReadTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        /**
         * A missing (null) flag counts as false, because `Boolean.TRUE.equals` never unboxes the
         * stored value.
         */
        boolean customScriptInUse(DALObjectStore.DALPartialObject po) {
            Boolean customScriptInUse = po.get(FarmEntityDefinition.CUSTOM_SCRIPT_IN_USE);
            return Boolean.TRUE.equals(customScriptInUse);
        }

        /**
         * Each subclass returns a new object of its own settings type. The subclass casts are
         * unchecked, so the created class must be assignable to the T the transform is used with.
         */
        abstract T getInstance();

        abstract void populateAttributes(DALObjectStore.DALPartialObject po, T settings);

        @Override
        public T get(DALObjectStore.DALPartialObject po) {
            // The object is created before it is populated, so `populateAttributes` always
            // receives a non-null target of the subclass's type.
            T settings = getInstance();
            populateAttributes(po, settings);

            // The base settings cannot describe a custom script, so none are returned then.
            if (customScriptInUse(po)
                    && settings.getClass() == FarmInfoV2.RDSHLoadBalancerSettings.class) {
                return null;
            }
            return settings;
        }
    }

    /**
     * Transform for settings version 2.
     */
    static class FarmLoadBalancerSettingsReadTransform<T extends FarmInfoV2.RDSHLoadBalancerSettings>
            extends AbstractFarmLoadBalancerSettingsReadTransform<T> {
        public FarmLoadBalancerSettingsReadTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @SuppressWarnings("unchecked")
        @Override
        T getInstance() {
            // If a caller bound T to a subtype, the cast would not fail here; it would fail later
            // where the result is used as that subtype.
            return (T) new FarmInfoV2.RDSHLoadBalancerSettings();
        }

        @Override
        void populateAttributes(DALObjectStore.DALPartialObject po, FarmInfoV2.RDSHLoadBalancerSettings settings) {
            // Stored values are copied as read, with no defaults or range checks applied.
            settings.setCpuThreshold(po.get(FarmEntityDefinition.CPU_THRESHOLD));
            settings.setDiskQueueLengthThreshold(po.get(FarmEntityDefinition.DISK_QUEUE_LEN_THRESHOLD));
            settings.setDiskWriteLatencyThreshold(po.get(FarmEntityDefinition.DISK_WRITE_LATENCY_THRESHOLD));
            settings.setDiskReadLatencyThreshold(po.get(FarmEntityDefinition.DISK_READ_LATENCY_THRESHOLD));
            settings.setMemoryThreshold(po.get(FarmEntityDefinition.MEMORY_THRESHOLD));
            settings.setIncludeSessionCount(po.get(FarmEntityDefinition.INCLUDE_SESSION_COUNT));
        }
    }

    /**
     * Transform for settings version 4.
     */
    static class FarmLoadBalancerSettingsReadTransformV2<T extends FarmInfoV4.RDSHLoadBalancerSettingsV2>
            extends FarmLoadBalancerSettingsReadTransform<T> {
        public FarmLoadBalancerSettingsReadTransformV2(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @SuppressWarnings("unchecked")
        @Override
        T getInstance() {
            return (T) new FarmInfoV4.RDSHLoadBalancerSettingsV2();
        }

        @Override
        void populateAttributes(DALObjectStore.DALPartialObject po, FarmInfoV4.RDSHLoadBalancerSettingsV2 settings) {
            // The `super` call fills the six base attributes first, then this method adds the two
            // V4 thresholds.
            super.populateAttributes(po, settings);
            settings.setConnectingSessionThreshold(po.get(FarmEntityDefinition.CONNECTING_SESSION_THRESHOLD));
            settings.setLoadIndexThreshold(po.get(FarmEntityDefinition.LOAD_INDEX_THRESHOLD));
        }
    }

    /**
     * This transform is for the V9 settings type. Through its `super` calls it fills the base and
     * V4 attributes, then adds the load-index enabled flag.
     */
    static class FarmLoadBalancerSettingsReadTransformV3<T extends FarmInfoV9.RDSHLoadBalancerSettingsV3>
            extends FarmLoadBalancerSettingsReadTransformV2<T> {
        public FarmLoadBalancerSettingsReadTransformV3(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @SuppressWarnings("unchecked")
        @Override
        T getInstance() {
            return (T) new FarmInfoV9.RDSHLoadBalancerSettingsV3();
        }

        @Override
        void populateAttributes(DALObjectStore.DALPartialObject po, FarmInfoV9.RDSHLoadBalancerSettingsV3 settings) {
            super.populateAttributes(po, settings);
            settings.setLoadIndexLbEnabled(po.get(FarmEntityDefinition.LOAD_INDEX_LB_ENABLED));
        }
    }

    /**
     * This transform writes create-spec settings. It writes only the six base attributes; the
     * connecting-session and load-index values are not stored by this transform.
     */
    static class FarmLoadBalancerSettingsWriteTransform
            extends AbstractWriteOnlyMultiAttrTransform<FarmCreateSpec.RDSHLoadBalancerSettings> {
        public FarmLoadBalancerSettingsWriteTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public void set(DALObjectStore.DALPartialObject po, FarmCreateSpec.RDSHLoadBalancerSettings value) {
            // The flag is read from the same partial object being written. If it was not set
            // earlier, it is null and the caller's values are stored.
            Boolean customScriptInUse = po.get(FarmEntityDefinition.CUSTOM_SCRIPT_IN_USE);
            if (customScriptInUse != null && customScriptInUse) {
                // In this branch `value` is never read, so a null spec is accepted. All five
                // thresholds become 0 and the session count is excluded.
                po.set(FarmEntityDefinition.INCLUDE_SESSION_COUNT, false);
                po.set(FarmEntityDefinition.CPU_THRESHOLD, 0);
                po.set(FarmEntityDefinition.DISK_QUEUE_LEN_THRESHOLD, 0);
                po.set(FarmEntityDefinition.DISK_WRITE_LATENCY_THRESHOLD, 0);
                po.set(FarmEntityDefinition.DISK_READ_LATENCY_THRESHOLD, 0);
                po.set(FarmEntityDefinition.MEMORY_THRESHOLD, 0);
            } else {
                // In this branch `value` is dereferenced, so a null spec throws
                // NullPointerException.
                po.set(FarmEntityDefinition.INCLUDE_SESSION_COUNT, value.getIncludeSessionCount());
                po.set(FarmEntityDefinition.CPU_THRESHOLD, value.getCpuThreshold());
                po.set(FarmEntityDefinition.DISK_QUEUE_LEN_THRESHOLD, value.getDiskQueueLengthThreshold());
                po.set(FarmEntityDefinition.DISK_WRITE_LATENCY_THRESHOLD, value.getDiskWriteLatencyThreshold());
                po.set(FarmEntityDefinition.DISK_READ_LATENCY_THRESHOLD, value.getDiskReadLatencyThreshold());
                po.set(FarmEntityDefinition.MEMORY_THRESHOLD, value.getMemoryThreshold());
            }
        }
    }

    /**
     * This transform applies the same custom-script rule to update-spec settings, again writing
     * only the six base attributes.
     */
    static class FarmLoadBalancerSettingsUpdateTransform
            extends AbstractWriteOnlyMultiAttrTransform<FarmUpdateSpec.RDSHLoadBalancerSettings> {
        public FarmLoadBalancerSettingsUpdateTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public void set(DALObjectStore.DALPartialObject po, FarmUpdateSpec.RDSHLoadBalancerSettings value) {
            Boolean customScriptInUse = po.get(FarmEntityDefinition.CUSTOM_SCRIPT_IN_USE);
            // The null check guards the unboxing in the condition, so an unset flag takes the else
            // branch.
            if (customScriptInUse != null && customScriptInUse) {
                po.set(FarmEntityDefinition.INCLUDE_SESSION_COUNT, false);
                po.set(FarmEntityDefinition.CPU_THRESHOLD, 0);
                po.set(FarmEntityDefinition.DISK_QUEUE_LEN_THRESHOLD, 0);
                po.set(FarmEntityDefinition.DISK_WRITE_LATENCY_THRESHOLD, 0);
                po.set(FarmEntityDefinition.DISK_READ_LATENCY_THRESHOLD, 0);
                po.set(FarmEntityDefinition.MEMORY_THRESHOLD, 0);
            } else {
                // Each attribute is overwritten with the update's getter result, including any
                // null the spec carries.
                po.set(FarmEntityDefinition.INCLUDE_SESSION_COUNT, value.getIncludeSessionCount());
                po.set(FarmEntityDefinition.CPU_THRESHOLD, value.getCpuThreshold());
                po.set(FarmEntityDefinition.DISK_QUEUE_LEN_THRESHOLD, value.getDiskQueueLengthThreshold());
                po.set(FarmEntityDefinition.DISK_WRITE_LATENCY_THRESHOLD, value.getDiskWriteLatencyThreshold());
                po.set(FarmEntityDefinition.DISK_READ_LATENCY_THRESHOLD, value.getDiskReadLatencyThreshold());
                po.set(FarmEntityDefinition.MEMORY_THRESHOLD, value.getMemoryThreshold());
            }
        }
    }
}

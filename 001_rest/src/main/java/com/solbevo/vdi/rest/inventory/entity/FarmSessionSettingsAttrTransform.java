/*
 * Translates farm session timeouts between the stored integers and the REST policy enums. In the
 * stored encoding, -1 means immediate, 0 means never, and any other number is a duration used with
 * the AFTER policy. The read transforms decode a stored integer into a policy. The create
 * transforms first read the chosen policy from the partial object and then write the matching
 * stored integer, so that policy attribute must be set before these transforms run.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.transform.AbstractReadOnlySingleAttrTransform;
import com.solbevo.vdi.dal.transform.AbstractWriteOnlyMultiAttrTransform;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;

public class FarmSessionSettingsAttrTransform {
    private FarmSessionSettingsAttrTransform() {
        // The constructor always throws, so this class is only a holder for the nested transforms.
        throw new IllegalStateException("Farm session settings attribute transforms class");
    }

    static class DisconnectedSessionTimeoutPolicyTransform
            extends AbstractReadOnlySingleAttrTransform<InventoryEnums.DisconnectedSessionTimeoutPolicy, Integer> {
        public DisconnectedSessionTimeoutPolicyTransform(AttrDefn<Integer> storedAttr) {
            super(storedAttr);
        }

        @Override
        protected InventoryEnums.DisconnectedSessionTimeoutPolicy get(Integer storedValue) {
            // A missing stored value is treated the same as 0 and reported as NEVER.
            if (storedValue == null) {
                return InventoryEnums.DisconnectedSessionTimeoutPolicy.NEVER;
            }

            // Only -1 and 0 have fixed meanings here. For example, 30 maps to AFTER, and so does
            // -5.
            switch (storedValue) {
                case -1:
                    return InventoryEnums.DisconnectedSessionTimeoutPolicy.IMMEDIATELY;
                case 0:
                    return InventoryEnums.DisconnectedSessionTimeoutPolicy.NEVER;
                default:
                    return InventoryEnums.DisconnectedSessionTimeoutPolicy.AFTER;

            }
        }
    }

    static class EmptySessionTimeoutPolicyTransform
            extends AbstractReadOnlySingleAttrTransform<InventoryEnums.EmptySessionTimeoutPolicy, Integer> {
        public EmptySessionTimeoutPolicyTransform(AttrDefn<Integer> storedAttr) {
            super(storedAttr);
        }

        @Override
        protected InventoryEnums.EmptySessionTimeoutPolicy get(Integer storedValue) {
            // There is no null check before this switch, so a null stored value throws
            // NullPointerException on unboxing instead of defaulting to NEVER.
            switch (storedValue) {
                case -1:
                    return InventoryEnums.EmptySessionTimeoutPolicy.IMMEDIATE;

                case 0:
                    return InventoryEnums.EmptySessionTimeoutPolicy.NEVER;

                default:
                    return InventoryEnums.EmptySessionTimeoutPolicy.AFTER;

            }
        }
    }

    static class DisconnectedSessionTimeoutCreateTransform extends AbstractWriteOnlyMultiAttrTransform<Integer> {
        public DisconnectedSessionTimeoutCreateTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public void set(DALObjectStore.DALPartialObject po, Integer value) {
            // The policy comes from the partial object, not from `value`. A null policy makes the
            // switch throw NullPointerException.
            InventoryEnums.DisconnectedSessionTimeoutPolicy policy = po
                    .get(FarmEntityDefinition.DISCONNECTED_SESSION_TIMEOUT_POLICY_CREATE);
            switch (policy) {
                case IMMEDIATELY:
                    po.set(FarmEntityDefinition.FARM_DISCONNECT_SESSION_TIMEOUT_STORED, -1);
                    break;
                case NEVER:
                    po.set(FarmEntityDefinition.FARM_DISCONNECT_SESSION_TIMEOUT_STORED, 0);
                    break;
                case AFTER:
                    // Only AFTER stores the caller's duration, and it is stored unchanged.
                    // IMMEDIATELY and NEVER ignore `value` entirely.
                    po.set(FarmEntityDefinition.FARM_DISCONNECT_SESSION_TIMEOUT_STORED, value);
                    break;
                default:
                    break;
            }
        }
    }

    static class EmptySessionTimeoutCreateTransform extends AbstractWriteOnlyMultiAttrTransform<Integer> {
        public EmptySessionTimeoutCreateTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public void set(DALObjectStore.DALPartialObject po, Integer value) {
            InventoryEnums.EmptySessionTimeoutPolicy policy = po
                    .get(FarmEntityDefinition.EMPTY_SESSION_TIMEOUT_POLICY_CREATE);
            // The encoding matches the disconnected-session timeout: NEVER is stored as 0,
            // IMMEDIATE as -1, and AFTER as the given value.
            switch (policy) {
                case NEVER:
                    po.set(FarmEntityDefinition.FARM_EMPTY_SESSION_TIMEOUT_STORED, 0);
                    break;
                case IMMEDIATE:
                    po.set(FarmEntityDefinition.FARM_EMPTY_SESSION_TIMEOUT_STORED, -1);
                    break;
                case AFTER:
                    // A null `value` is written as-is under AFTER, because no default is applied
                    // here.
                    po.set(FarmEntityDefinition.FARM_EMPTY_SESSION_TIMEOUT_STORED, value);
                    break;
                default:
                    break;
            }
        }
    }

    static class PreLaunchSessionTimeoutCreateTransform extends AbstractWriteOnlyMultiAttrTransform<Integer> {
        public PreLaunchSessionTimeoutCreateTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public void set(DALObjectStore.DALPartialObject po, Integer value) {
            InventoryEnums.PreLaunchSessionTimeoutPolicy policy = po
                    .get(FarmEntityDefinition.PRE_LAUNCH_SESSION_TIMEOUT_POLICY_CREATE);
            // Only NEVER is tested, so every other policy, including null, falls through to store
            // a duration.
            if (InventoryEnums.PreLaunchSessionTimeoutPolicy.NEVER == policy) {
                po.set(FarmEntityDefinition.FARM_PRE_LAUNCH_SESSION_TIMEOUT_STORED, 0);
                return;
            }
            // A missing duration defaults to 10. For example, AFTER with a null value stores 10,
            // and with 45 it stores 45.
            po.set(FarmEntityDefinition.FARM_PRE_LAUNCH_SESSION_TIMEOUT_STORED, value == null ? 10 : value);
        }
    }
}

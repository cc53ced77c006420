/*
 * Two write-only transforms flatten the per-NIC network label assignments of a pool create or
 * update request into two attributes: a set of normalized label names and a list of label spec
 * strings. Each NIC in the request that has a non-empty assignment list yields one
 * NetworkLabelSpec for each non-null assignment, built by the shared
 * mapAssignmentSettingsToNetworkLabelSpec. An UNLIMITED maximum is stored as 0. The two transforms
 * are the same except that update writes null to both attributes when the NIC list is null, while
 * create then writes nothing.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.adamwrapper.objects.NetworkLabelSpec;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.transform.AbstractWriteOnlyMultiAttrTransform;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Class that transforms nic settings into network labels and label specs
 */
public class DesktopPoolNicTransform {

    /**
     * Throws so that this static holder cannot be instantiated.
     */
    private DesktopPoolNicTransform() {
        throw new IllegalStateException("Entity Definition class");
    }

    static class DesktopPoolNicCreateTransform extends AbstractWriteOnlyMultiAttrTransform<List<DesktopPoolCreateSpec.DesktopPoolNetworkInterfaceCardSettings>> {
        public DesktopPoolNicCreateTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public void set(DALPartialObject po, List<DesktopPoolCreateSpec.DesktopPoolNetworkInterfaceCardSettings> desktopPoolNetworkInterfaceCardSettings) {
            // Label names go into a set, so a label assigned to several NICs is stored once, while
            // the specs list keeps one entry per assignment in stream order.
            Set<String> labels = new HashSet<>();
            List<String> specs = new ArrayList<>();
            // A null list writes nothing on create, while an empty list writes an empty set and an
            // empty list.
            if (desktopPoolNetworkInterfaceCardSettings != null) {
                List<NetworkLabelSpec> labelSpecs = getNetworkLabelSpecsForEntireSpec(desktopPoolNetworkInterfaceCardSettings);
                for (NetworkLabelSpec labelSpec : labelSpecs) {
                    labels.add(labelSpec.getADAMNormalizedLabelName());
                    specs.add(labelSpec.getADAMStringRepresentation());
                }
                po.set(DesktopPoolEntityDefinition.NETWORK_LABELS, labels);
                po.set(DesktopPoolEntityDefinition.NETWORK_LABEL_SPECS, specs);
            }
        }

        private List<NetworkLabelSpec> getNetworkLabelSpecsForEntireSpec(List<DesktopPoolCreateSpec.DesktopPoolNetworkInterfaceCardSettings> desktopPoolNetworkInterfaceCardSettings) {
            // Null NIC entries and NICs whose assignment list is null or empty are dropped;
            // flatMap joins the remaining per-NIC lists in NIC order.
            return desktopPoolNetworkInterfaceCardSettings.stream().filter(Objects::nonNull)
                    .filter(nic -> nic.getNetworkLabelAssignmentSpecs() != null && !nic.getNetworkLabelAssignmentSpecs().isEmpty())
                    .map(nicSetting -> getNetworkLabelSpecsForOneNIC(nicSetting.getNetworkInterfaceCardName(), nicSetting.getNetworkLabelAssignmentSpecs()))
                    .flatMap(Collection::stream).collect(Collectors.toList());
        }

        private List<NetworkLabelSpec> getNetworkLabelSpecsForOneNIC(String nicName, List<DesktopPoolCreateSpec.NetworkLabelAssignmentSettings> labelAssignmentSettings) {
            // Every assignment of one NIC carries that NIC's name, and null assignments are
            // skipped.
            return labelAssignmentSettings.stream().filter(Objects::nonNull).map(labelAssignmentSetting -> mapAssignmentSettingsToNetworkLabelSpec(nicName, labelAssignmentSetting.getNetworkLabelName(), labelAssignmentSetting.getEnabled(), labelAssignmentSetting.getMaxLabelType(), labelAssignmentSetting.getMaxLabel())).collect(Collectors.toList());
        }
    }

    static class DesktopPoolNicUpdateTransform extends AbstractWriteOnlyMultiAttrTransform<List<DesktopPoolUpdateSpec.DesktopPoolNetworkInterfaceCardSettings>> {
        public DesktopPoolNicUpdateTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public void set(DALPartialObject po, List<DesktopPoolUpdateSpec.DesktopPoolNetworkInterfaceCardSettings> desktopPoolNetworkInterfaceCardSettings) {
            Set<String> labels = new HashSet<>();
            List<String> specs = new ArrayList<>();
            // Unlike create, a null list on update is written as null to both attributes.
            if (desktopPoolNetworkInterfaceCardSettings != null) {
                List<NetworkLabelSpec> labelSpecs = getNetworkLabelSpecsForEntireSpec(desktopPoolNetworkInterfaceCardSettings);
                for (NetworkLabelSpec labelSpec : labelSpecs) {
                    labels.add(labelSpec.getADAMNormalizedLabelName());
                    specs.add(labelSpec.getADAMStringRepresentation());
                }
                po.set(DesktopPoolEntityDefinition.NETWORK_LABELS, labels);
                po.set(DesktopPoolEntityDefinition.NETWORK_LABEL_SPECS, specs);
            } else {
                po.set(DesktopPoolEntityDefinition.NETWORK_LABELS, null);
                po.set(DesktopPoolEntityDefinition.NETWORK_LABEL_SPECS, null);
            }
        }

        private List<NetworkLabelSpec> getNetworkLabelSpecsForEntireSpec(List<DesktopPoolUpdateSpec.DesktopPoolNetworkInterfaceCardSettings> desktopPoolNetworkInterfaceCardSettings) {
            // Same filtering and flattening as the create transform, applied to the update spec
            // types.
            return desktopPoolNetworkInterfaceCardSettings.stream().filter(Objects::nonNull)
                    .filter(nic -> nic.getNetworkLabelAssignmentSpecs() != null && !nic.getNetworkLabelAssignmentSpecs().isEmpty())
                    .map(nicSetting -> getNetworkLabelSpecsForOneNIC(nicSetting.getNetworkInterfaceCardName(), nicSetting.getNetworkLabelAssignmentSpecs()))
                    .flatMap(Collection::stream).collect(Collectors.toList());
        }

        private List<NetworkLabelSpec> getNetworkLabelSpecsForOneNIC(String nicName, List<DesktopPoolUpdateSpec.NetworkLabelAssignmentSettings> labelAssignmentSettings) {
            // Same per-NIC mapping as the create transform, applied to the update spec types.
            return labelAssignmentSettings.stream().filter(Objects::nonNull).map(labelAssignmentSetting -> mapAssignmentSettingsToNetworkLabelSpec(nicName, labelAssignmentSetting.getNetworkLabelName(), labelAssignmentSetting.getEnabled(), labelAssignmentSetting.getMaxLabelType(), labelAssignmentSetting.getMaxLabel())).collect(Collectors.toList());
        }
    }

    /**
     * NetworkLabelSpec takes the label name before the NIC name; both transforms build their specs
     * only through this method.
     */
    private static NetworkLabelSpec mapAssignmentSettingsToNetworkLabelSpec(String nicName, String networkLabelName, boolean isEnabled, InventoryEnums.MaxLabelsType maxLabelType, Integer maxLabel) {
        return new NetworkLabelSpec(networkLabelName, nicName, isEnabled, getMaxLabel(maxLabelType, maxLabel));
    }

    private static int getMaxLabel(InventoryEnums.MaxLabelsType maxLabelsType, Integer maxLabel) {
        // UNLIMITED becomes 0, which DesktopPoolNicsToStringTransform reads back as UNLIMITED; any
        // other type passes maxLabel through unchanged.
        return InventoryEnums.MaxLabelsType.UNLIMITED == maxLabelsType ? 0 : maxLabel;
    }
}

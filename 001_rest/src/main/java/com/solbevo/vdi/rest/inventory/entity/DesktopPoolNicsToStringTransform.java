/*
 * Rebuilds a pool's per-NIC network label settings for the info model from the stored
 * NETWORK_LABEL_SPECS strings, the list that DesktopPoolNicTransform writes. Each string is parsed
 * into a NetworkLabelSpec and grouped by NIC name in a TreeSet, so each NIC's labels come out in
 * the spec's natural order. Each group becomes one NIC setting whose id is generated from the
 * virtual center id and the NIC name. A max VM of 0 maps back to UNLIMITED with no max label; any
 * other value maps to LIMITED with that count.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.adamwrapper.objects.NetworkLabelSpec;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.transform.AbstractReadOnlyMultiAttrTransform;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV2;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * A transform that generates a nic settings for desktops pool out of the label spec string
 */
public class DesktopPoolNicsToStringTransform extends AbstractReadOnlyMultiAttrTransform<List<DesktopPoolInfoV2.DesktopPoolNetworkInterfaceCardSettings>> {
    /**
     * {@inheritDoc}
     */
    public DesktopPoolNicsToStringTransform(AttrDefn<?>... storedAttrs) {
        super(storedAttrs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<DesktopPoolInfoV2.DesktopPoolNetworkInterfaceCardSettings> get(DALPartialObject po) {
        List<String> networkLabelSpecs = po.get(DesktopPoolEntityDefinition.NETWORK_LABEL_SPECS);
        // A missing attribute yields null rather than an empty list; a stored empty list yields an
        // empty list.
        if (networkLabelSpecs == null) {
            return null;
        }
        String vcenterId = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_ID);
        Map<String, Set<NetworkLabelSpec>> nic2LabelSpecsMap = new HashMap<>();
        for (String networkLabelSpec : networkLabelSpecs) {
            NetworkLabelSpec spec = new NetworkLabelSpec(networkLabelSpec);
            // Specs are grouped by NIC name; because the TreeSet keeps only one of any specs that
            // compare equal, such duplicates appear once.
            Set<NetworkLabelSpec> specSortedSet = nic2LabelSpecsMap.get(spec.getNicName());
            if (specSortedSet == null) {
                specSortedSet = new TreeSet<>();
                nic2LabelSpecsMap.put(spec.getNicName(), specSortedSet);
            }
            specSortedSet.add(spec);
        }
        List<DesktopPoolInfoV2.DesktopPoolNetworkInterfaceCardSettings> nicSettings = new ArrayList<>();
        // NIC order follows HashMap iteration, so the order of the returned NICs is not defined.
        for (Map.Entry<String, Set<NetworkLabelSpec>> nicEntry : nic2LabelSpecsMap.entrySet()) {
            DesktopPoolInfoV2.DesktopPoolNetworkInterfaceCardSettings nicSetting = new DesktopPoolInfoV2.DesktopPoolNetworkInterfaceCardSettings();
            String nicName = nicEntry.getKey();
            nicSetting.setNetworkInterfaceCardId(RestStringUtils.generateUUIDString(vcenterId, nicName));
            nicSetting.setNetworkInterfaceCardName(nicName);
            List<DesktopPoolInfoV2.NetworkLabelAssignmentSettings> specs = new ArrayList<>();
            Set<NetworkLabelSpec> labelSpecs = nicEntry.getValue();
            for (NetworkLabelSpec labelSpec : labelSpecs) {
                DesktopPoolInfoV2.NetworkLabelAssignmentSettings spec = new DesktopPoolInfoV2.NetworkLabelAssignmentSettings();
                spec.setNetworkLabelName(labelSpec.getLabelName());
                spec.setEnabled(labelSpec.isEnabled());
                int maxVM = labelSpec.getMaxVM();
                // For example maxVM 5 gives LIMITED with maxLabel 5, while 0 gives UNLIMITED with
                // a null maxLabel.
                spec.setMaxLabelType(maxVM == 0 ? InventoryEnums.MaxLabelsType.UNLIMITED : InventoryEnums.MaxLabelsType.LIMITED);
                spec.setMaxLabel(maxVM == 0 ? null : maxVM);
                specs.add(spec);
            }
            nicSetting.setNetworkLabelAssignmentSpecs(specs);
            nicSettings.add(nicSetting);
        }
        return nicSettings;
    }
}

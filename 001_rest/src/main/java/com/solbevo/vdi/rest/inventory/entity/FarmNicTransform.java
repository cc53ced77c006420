/*
 * Converts farm network interface card settings to and from two stored attributes: a set of
 * normalized label names and a list of label spec strings. The read path parses each stored spec
 * string into a NetworkLabelSpec, groups the specs by NIC name, and builds one NIC settings object
 * per group, each with its label assignments. The write paths flatten every NIC's label
 * assignments into NetworkLabelSpec objects and store both attributes. A stored maximum of 0
 * stands for an unlimited label type: getMaxLabel produces that 0 when writing, and
 * getNetworkLabelAssignmentSettings maps it back when reading.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.adamwrapper.objects.NetworkLabelSpec;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.transform.AbstractReadOnlyMultiAttrTransform;
import com.solbevo.vdi.dal.transform.AbstractWriteOnlyMultiAttrTransform;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.inventory.model.FarmCreateSpec;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV2;
import com.solbevo.vdi.rest.inventory.model.FarmUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * Static holder for the NIC transforms; the private constructor throws to block instances.
 */
public class FarmNicTransform
{
   private FarmNicTransform()
   {
      throw new IllegalStateException("Entity Definition class");
   }

   /**
    * Returns null when no label specs are stored. Specs are grouped with groupingBy, which with no
    * map factory builds a HashMap, so the NIC order in the result follows hash order. Each group
    * is a TreeSet, which sorts the specs and drops any that compare as equal.
    */
   static class FarmNicReadTransform
         extends AbstractReadOnlyMultiAttrTransform<List<FarmInfoV2.FarmNetworkInterfaceCardSettings>>
   {

      public FarmNicReadTransform(AttrDefn<?>... storedAttrs)
      {
         super(storedAttrs);
      }

      @Override
      public List<FarmInfoV2.FarmNetworkInterfaceCardSettings> get(DALObjectStore.DALPartialObject po)
      {
         List<String> networkLabelSpecs = po.get(FarmEntityDefinition.NETWORK_LABEL_SPECS);
         if (null == networkLabelSpecs)
         {
            return null;
         }
         // Create a map of network label specs grouped by nic name
         Map<String, Set<NetworkLabelSpec>> nic2LabelSpecsMap = networkLabelSpecs.stream().map(NetworkLabelSpec::new)
               .collect(Collectors.groupingBy(NetworkLabelSpec::getNicName, Collectors.toCollection(TreeSet::new)));

         // Each NIC-name group becomes one NIC settings object, so a NIC appears in the result
         // only if it has at least one stored spec.
         return nic2LabelSpecsMap.entrySet().stream().map(entry -> getFarmNetworkInterfaceCardSettings(po, entry)).collect(Collectors.toList());
      }

      /**
       * The NIC id comes from RestStringUtils.generateUUIDString applied to the farm's vCenter id
       * and the NIC name; the vCenter id is read again for every NIC.
       */
      private FarmInfoV2.FarmNetworkInterfaceCardSettings getFarmNetworkInterfaceCardSettings(DALObjectStore.DALPartialObject po,
            Map.Entry<String, Set<NetworkLabelSpec>> nicEntry)
      {

         FarmInfoV2.FarmNetworkInterfaceCardSettings farmNetworkInterfaceCardSettings = new FarmInfoV2.FarmNetworkInterfaceCardSettings();

         String vcenterId = po.get(FarmEntityDefinition.VIRTUAL_CENTER_ID);

         String nicName = nicEntry.getKey();
         farmNetworkInterfaceCardSettings.setNetworkInterfaceCardName(nicName);
         String nicId = RestStringUtils.generateUUIDString(vcenterId, nicEntry.getKey());
         farmNetworkInterfaceCardSettings.setNetworkInterfaceCardId(nicId);

         Set<NetworkLabelSpec> ldapSpecs = nicEntry.getValue();
         List<FarmInfoV2.NetworkLabelAssignmentSettings> nicLabelSettingList = ldapSpecs.stream()
               .map(this::getNetworkLabelAssignmentSettings).collect(Collectors.toList());
         farmNetworkInterfaceCardSettings.setNetworkLabelAssignmentSpecs(nicLabelSettingList);

         return farmNetworkInterfaceCardSettings;
      }

      /**
       * Example: a stored maxVM of 0 becomes UNLIMITED with a null maximum, and a maxVM of 5
       * becomes LIMITED with a maximum of 5.
       */
      private FarmInfoV2.NetworkLabelAssignmentSettings getNetworkLabelAssignmentSettings(NetworkLabelSpec networkLabelSpec)
      {
         FarmInfoV2.NetworkLabelAssignmentSettings nicLabelSetting = new FarmInfoV2.NetworkLabelAssignmentSettings();
         String labelName = networkLabelSpec.getLabelName();
         nicLabelSetting.setNetworkLabelName(labelName);
         nicLabelSetting.setEnabled(networkLabelSpec.isEnabled());
         int maxVM = networkLabelSpec.getMaxVM();
         nicLabelSetting.setMaxLabelType(maxVM == 0 ? InventoryEnums.MaxLabelsType.UNLIMITED : InventoryEnums.MaxLabelsType.LIMITED);
         nicLabelSetting.setMaxLabel(maxVM == 0 ? null : maxVM);
         return nicLabelSetting;
      }
   }

   private static NetworkLabelSpec getNetworkLabelSpec(String nicName, String networkLabelName,
         boolean isEnabled, final InventoryEnums.MaxLabelsType maxLabelType, Integer maxLabel)
   {
      return new NetworkLabelSpec(networkLabelName, nicName, isEnabled, getMaxLabel(maxLabelType, maxLabel));
   }

   /**
    * This is the inverse of the read mapping: UNLIMITED becomes 0, and any other type, including
    * null, returns maxLabel unboxed. LIMITED with 10 gives 10, and a null maxLabel in that case
    * throws NullPointerException.
    */
   private static int getMaxLabel(final InventoryEnums.MaxLabelsType maxLabelsType, Integer maxLabel)
   {
      return maxLabelsType == InventoryEnums.MaxLabelsType.UNLIMITED ? 0 : maxLabel;
   }
   
   /**
    * Create-time NIC write. A null list writes nothing and leaves both attributes as they were,
    * while an empty list stores an empty set and an empty list.
    */
   static class FarmNicCreateTransform
   extends AbstractWriteOnlyMultiAttrTransform<List<FarmCreateSpec.FarmNetworkInterfaceCardSettings>>
   {

      public FarmNicCreateTransform(AttrDefn<?>... storedAttrs)
      {
         super(storedAttrs);
      }

      @Override
      public void set(DALObjectStore.DALPartialObject po, List<FarmCreateSpec.FarmNetworkInterfaceCardSettings> farmNetworkInterfaceCardSettings)
      {
         // The label set removes duplicate normalized names, while the spec list keeps one entry
         // for every assignment, duplicates included.
         final Set<String> labels = new HashSet<>();
         final List<String> specs = new ArrayList<>();

         if (farmNetworkInterfaceCardSettings != null)
         {
            final List<NetworkLabelSpec> labelSpecs = getNetworkLabelSpecs(farmNetworkInterfaceCardSettings);
            for (NetworkLabelSpec labelSpec : labelSpecs)
            {
               labels.add(labelSpec.getADAMNormalizedLabelName());
               specs.add(labelSpec.getADAMStringRepresentation());
            }
            po.set(FarmEntityDefinition.NETWORK_LABELS, labels);
            po.set(FarmEntityDefinition.NETWORK_LABEL_SPECS, specs);
         }
      }
      
      /**
       * Skips null NICs and NICs with a null or empty assignment list, then joins each remaining
       * NIC's specs into one list in input order.
       */
      private List<NetworkLabelSpec> getNetworkLabelSpecs(final List<FarmCreateSpec.FarmNetworkInterfaceCardSettings> farmNetworkInterfaceCardSettings)
      {
         return farmNetworkInterfaceCardSettings.stream().filter(Objects::nonNull)
               .filter(nic -> nic.getNetworkLabelAssignmentSpecs() != null && !nic.getNetworkLabelAssignmentSpecs().isEmpty())
               .map(nicSetting -> getNetworkLabelSpecs(nicSetting.getNetworkLabelAssignmentSpecs(), nicSetting))
               .flatMap(Collection::stream).collect(Collectors.toList());
      }

      /**
       * Skips null assignments. Every spec carries the name of the NIC it came from, which is how
       * the read path groups the specs back by NIC.
       */
      private List<NetworkLabelSpec> getNetworkLabelSpecs(final List<FarmCreateSpec.NetworkLabelAssignmentSettings> labelAssignmentSettings,
            final FarmCreateSpec.FarmNetworkInterfaceCardSettings farmNicSettings)
      {
         return labelAssignmentSettings.stream()
                .filter(Objects::nonNull)
                .map(labelAssignmentSetting -> getNetworkLabelSpec(farmNicSettings.getNetworkInterfaceCardName(),
                      labelAssignmentSetting.getNetworkLabelName(), labelAssignmentSetting.isEnabled(), 
                      labelAssignmentSetting.getMaxLabelType(), labelAssignmentSetting.getMaxLabel()))
                .collect(Collectors.toList());
      }

   }
   
   /**
    * The update counterpart of the create transform, with one difference: a null list clears both
    * attributes instead of leaving them untouched.
    */
   static class FarmNicUpdateTransform
   extends AbstractWriteOnlyMultiAttrTransform<List<FarmUpdateSpec.FarmNetworkInterfaceCardSettings>>
   {

      public FarmNicUpdateTransform(AttrDefn<?>... storedAttrs)
      {
         super(storedAttrs);
      }

      @Override
      public void set(DALObjectStore.DALPartialObject po, List<FarmUpdateSpec.FarmNetworkInterfaceCardSettings> farmNetworkInterfaceCardSettings)
      {
         final Set<String> labels = new HashSet<>();
         final List<String> specs = new ArrayList<>();

         if (farmNetworkInterfaceCardSettings != null)
         {
            final List<NetworkLabelSpec> labelSpecs = getNetworkLabelSpecs(farmNetworkInterfaceCardSettings);
            for (NetworkLabelSpec labelSpec : labelSpecs)
            {
               labels.add(labelSpec.getADAMNormalizedLabelName());
               specs.add(labelSpec.getADAMStringRepresentation());
            }
            po.set(FarmEntityDefinition.NETWORK_LABELS, labels);
            po.set(FarmEntityDefinition.NETWORK_LABEL_SPECS, specs);
         }
         else
         {
            // Both attributes are set to null rather than to empty collections.
            po.set(FarmEntityDefinition.NETWORK_LABELS, null);
            po.set(FarmEntityDefinition.NETWORK_LABEL_SPECS, null);
         }
      }
      
      /**
       * Same filtering and flattening as the create transform, applied to update spec types.
       */
      private List<NetworkLabelSpec> getNetworkLabelSpecs(final List<FarmUpdateSpec.FarmNetworkInterfaceCardSettings> farmNetworkInterfaceCardSettings)
      {
         return farmNetworkInterfaceCardSettings.stream().filter(Objects::nonNull)
               .filter(nic -> nic.getNetworkLabelAssignmentSpecs() != null && !nic.getNetworkLabelAssignmentSpecs().isEmpty())
               .map(nicSetting -> getNetworkLabelSpecs(nicSetting.getNetworkLabelAssignmentSpecs(), nicSetting))
               .flatMap(Collection::stream).collect(Collectors.toList());
      }

      /**
       * Builds the specs the same way as the create path, except that the enabled flag comes from
       * getEnabled.
       */
      private List<NetworkLabelSpec> getNetworkLabelSpecs(final List<FarmUpdateSpec.NetworkLabelAssignmentSettings> labelAssignmentSettings,
            final FarmUpdateSpec.FarmNetworkInterfaceCardSettings farmNicSettings)
      {
         return labelAssignmentSettings.stream()
                .filter(Objects::nonNull)
                .map(labelAssignmentSetting -> getNetworkLabelSpec(farmNicSettings.getNetworkInterfaceCardName(),
                      labelAssignmentSetting.getNetworkLabelName(), labelAssignmentSetting.getEnabled(), 
                      labelAssignmentSetting.getMaxLabelType(), labelAssignmentSetting.getMaxLabel()))
                .collect(Collectors.toList());
      }

   }
}

/*
 * Collects the attribute transforms that inventory entity definitions use to convert between
 * stored attributes and the values the REST layer exposes. All nested classes but one are
 * read-only or write-only multi-attribute transforms, or single-attribute transforms whose get
 * maps a stored value to an API value and whose update maps it back. Several of them read
 * attributes beyond the ones they are built with, such as the virtual center id or DN, or the pool
 * or farm source. Those attributes must therefore be present on the partial object when get or set
 * runs. The remaining one keeps per-object values in a weakly keyed map instead of in a stored
 * attribute.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.coreadmin.vccache.CachedResourcePool;
import com.solbevo.vdi.coreadmin.vccache.NotInCacheException;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.transform.AbstractReadOnlyMultiAttrTransform;
import com.solbevo.vdi.dal.transform.AbstractSingleAttrTransform;
import com.solbevo.vdi.dal.transform.AbstractTransform;
import com.solbevo.vdi.dal.transform.AbstractWriteOnlyMultiAttrTransform;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.config.ApplicationContextProvider;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.utils.Constants;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.external.model.CustomizationSpecInfo;
import com.solbevo.vdi.rest.external.service.CustomizationSpecService;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.FarmEnums;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;

public final class CommonAttrTransforms {
    private static final Logger LOGGER = Logger.getLogger(CommonAttrTransforms.class);

    /**
     * Throws so the holder class cannot be instantiated, even reflectively.
     */
    private CommonAttrTransforms() {
        throw new IllegalStateException("Transform class");
    }

    // Stub type to store a generic value in the transform attributes.
    // This can be used to store or transfer data across different layers,
    // Should only be used when more suitable alternatives aren't available.
    public static class FakeAttributeTransform<T> extends AbstractTransform<T> {
        public FakeAttributeTransform() {
            super();
        }
        // Take care not to make this a hard reference, as that may prevent
        // the contained data from getting reclaimed if other hard accessors
        // are dropped
        private final Map<DALObjectStore.DALPartialObject, T> valueByObject =
                Collections.synchronizedMap(new WeakHashMap<DALObjectStore.DALPartialObject, T>());

        /**
         * Returns null for any object that was never given a value, or whose entry has been
         * dropped from the weak map.
         */
        @Override
        public T get(DALObjectStore.DALPartialObject po) {
            return valueByObject.get(po);
        }
        /**
         * Keys by the partial object itself, so an entry lives only as long as the object remains
         * reachable elsewhere.
         */
        public void set(DALObjectStore.DALPartialObject po, T value) {
            valueByObject.put(po, value);
        }
    }
    static class ImageSourceTransform extends AbstractReadOnlyMultiAttrTransform<InventoryEnums.ImageSource> {
        public ImageSourceTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        /**
         * Yields IMAGE_CATALOG when any constructor-supplied attribute holds a value. Otherwise it
         * yields VIRTUAL_CENTER unless the pool source is AWS_CORE, in which case it yields null.
         */
        @Override
        public InventoryEnums.ImageSource get(DALObjectStore.DALPartialObject po) {
            // Any single non-null attribute among those passed to the constructor is enough to
            // count as an image-catalog pool.
            boolean hasIMStream = getAttrDefns().stream()
                .anyMatch(attrDfn -> po.get(attrDfn) != null);
            DesktopPoolEnums.DesktopPoolSource source = po.get(DesktopPoolEntityDefinition.POOL_SOURCE);
            
            if (hasIMStream) {
                return InventoryEnums.ImageSource.IMAGE_CATALOG;
            } else if(!DesktopPoolEnums.DesktopPoolSource.AWS_CORE.equals(source)) {
                return InventoryEnums.ImageSource.VIRTUAL_CENTER;
            }
            return null;
        }
    }

    static class FarmImageSourceTransform extends AbstractReadOnlyMultiAttrTransform<InventoryEnums.ImageSource> {

        public FarmImageSourceTransform(final AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        @Override
        public InventoryEnums.ImageSource get(final DALObjectStore.DALPartialObject po) {
            final FarmEnums.FarmSource farmSource = po.get(FarmEntityDefinition.FARM_SOURCE);
            // The virtual center branch needs no current stream DN, plus either a parent VM MOID
            // or no pending stream DN. For example, a farm with no current stream, a pending
            // stream and no parent VM MOID lands in the else branch as IMAGE_CATALOG.
            if (po.get(FarmEntityDefinition.CURRENT_IM_STREAM_DN) == null
                    && (po.get(FarmEntityDefinition.IC_CURRENT_PARENT_VM_MOID) != null
                    || po.get(FarmEntityDefinition.PENDING_IM_STREAM_DN) == null)) {
                // A null farm source is treated like any non-AWS_CORE source and yields
                // VIRTUAL_CENTER.
                return !FarmEnums.FarmSource.AWS_CORE.equals(farmSource)
                        ? InventoryEnums.ImageSource.VIRTUAL_CENTER : null;
            } else {
                return InventoryEnums.ImageSource.IMAGE_CATALOG;
            }
        }
    }
    static class ResourcePoolIdWriteTransform extends AbstractWriteOnlyMultiAttrTransform<String> {
        public ResourcePoolIdWriteTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }
        @Override
        public void set(DALObjectStore.DALPartialObject po, String value) {
            String vcDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
            // With no virtual center DN the call is a no-op and the path is left as it was.
            if (vcDn != null) {
                String vcCn = LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.getObjectId(vcDn);
                
                try {
                    CachedResourcePool cachedResourcePool = CachedResourcePool.get(vcCn, value);
                    String resourcePoolPath = cachedResourcePool.getFullVcPath();
                    po.set(InventoryEntityDefinition.RESOURCE_POOL_PATH, resourcePoolPath);
                }
                catch (NotInCacheException e) {
                    LOGGER.debug("Could not fetch resource pool", e);
                }
            }
        }
    }

    static class SysprepCustomizationSpecIdTransform extends AbstractReadOnlyMultiAttrTransform<String> {
        public SysprepCustomizationSpecIdTransform(final AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }
        @Override
        public String get(final DALObjectStore.DALPartialObject po) {
            final String sysprepName = po.get(InventoryEntityDefinition.CUSTOM_SPEC_NAME);
            String id = null;
            if (!RestStringUtils.isBlank(sysprepName)) {
                id = CustomizationSpecService.generateUUIDString(
                        po.get(InventoryEntityDefinition.VIRTUAL_CENTER_ID), sysprepName);
            }
            return id;
        }
    }

    static class ICSysprepCustomizationSpecIdTransform extends AbstractReadOnlyMultiAttrTransform<String> {
        public ICSysprepCustomizationSpecIdTransform(final AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }
        @Override
        public String get(final DALObjectStore.DALPartialObject po) {
            final String sysprepName = po.get(InventoryEntityDefinition.IC_CUSTOM_SPEC_NAME);
            String id = null;
            if (!RestStringUtils.isBlank(sysprepName)) {
                id = CustomizationSpecService.generateUUIDString(
                        po.get(InventoryEntityDefinition.VIRTUAL_CENTER_ID), sysprepName);
            }
            return id;
        }
    }
    static class SysprepCustomizationSpecIdWriteTransform extends AbstractWriteOnlyMultiAttrTransform<String> {
        public SysprepCustomizationSpecIdWriteTransform(final AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }
        @Override
        public void set(final DALObjectStore.DALPartialObject po, final String specId) {
            po.set(InventoryEntityDefinition.CUSTOM_SPEC_NAME, getCustomSpecName(po, specId));
        }

        /**
         * Fetches the service bean from the application context on every call, lists the specs of
         * the object's virtual center, and returns the name of the first spec whose id equals
         * specId.
         */
        private String getCustomSpecName(final DALObjectStore.DALPartialObject po, final String specId) {
            final CustomizationSpecService customizationSpecService = ApplicationContextProvider
                    .getApplicationContext().getBean(CustomizationSpecService.class);
            final List<CustomizationSpecInfo> specInfos = customizationSpecService
                    .listCustomizationSpecs(po.get(InventoryEntityDefinition.VIRTUAL_CENTER_ID));
            final Optional<String> specNameOptional = specInfos.stream()
                    .filter(specInfo -> specInfo.getId().equals(specId))
                    .map(CustomizationSpecInfo::getName).findFirst();

            if (!specNameOptional.isPresent()) {
                // An id that matches no spec on that virtual center aborts the write with
                // EntityNotFoundException instead of storing a null name.
                throw new EntityNotFoundException("inventory.customization-spec.find.error", null, specId, null);
            }
            return specNameOptional.get();
        }
    }

    static class ICSysprepCustomizationSpecIdWriteTransform extends SysprepCustomizationSpecIdWriteTransform {
        public ICSysprepCustomizationSpecIdWriteTransform(final AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }
        @Override
        public void set(final DALObjectStore.DALPartialObject po, final String specId) {
            // Reuses the parent's lookup, including its not-found exception, but stores the name
            // in the IC spec name attribute.
            po.set(InventoryEntityDefinition.IC_CUSTOM_SPEC_NAME, super.getCustomSpecName(po, specId));
        }
    }

    static class AccessGroupTransform extends AbstractSingleAttrTransform<String, String> {
        public AccessGroupTransform(AttrDefn<String> storedAttr) {
            super(storedAttr);
        }
        @Override
        protected String get(String storedValue) { return (storedValue == null ? Constants.getGroupLocalDn() : storedValue); }
        @Override
        protected String update(String newValue, String storedValue) { 
            return (Constants.getGroupLocalDn().equalsIgnoreCase(newValue) ? null : newValue); 
        }
    }

    static class FederationAccessGroupTransform extends AbstractSingleAttrTransform<String, String> {
        public FederationAccessGroupTransform(AttrDefn<String> storedAttr) {
            super(storedAttr);
        }
        @Override
        protected String get(String storedValue) { 
            return (storedValue == null ? Constants.getGroupGlobalDn() : storedValue); 
        }
        @Override
        protected String update(String newValue, String storedValue) {
            // Mirrors AccessGroupTransform, but the default is the global group DN: it is read
            // back for null and stored as null when written.
            if (Constants.getGroupGlobalDn().equalsIgnoreCase(newValue)) {
                return null;
            }
            else {
                return newValue;
            }
        }
    }

    static class ShortcutLocationsSetTransform extends AbstractSingleAttrTransform<Set<InventoryEnums.ShortcutLocations>, Set<String>> {
        private static final String START_MENU_VALUE = "launcher";
        private static final String DESKTOP_VALUE = "desktop";
        public ShortcutLocationsSetTransform(AttrDefn<Set<String>> storedAttr) { 
            super(storedAttr);
        }
        @Override
        protected Set<InventoryEnums.ShortcutLocations> get(Set<String> storedValue) {
            Set<InventoryEnums.ShortcutLocations> retVal = null;
            if (storedValue != null) {
                retVal = EnumSet.noneOf(InventoryEnums.ShortcutLocations.class); 
                if (storedValue.contains(DESKTOP_VALUE)) {
                    retVal.add(InventoryEnums.ShortcutLocations.DESKTOP);
                }
                if (storedValue.contains(START_MENU_VALUE)) {
                    retVal.add(InventoryEnums.ShortcutLocations.START_MENU);
                }
            }
            return retVal;
        }
        @Override 
        protected Set<String> update(Set<InventoryEnums.ShortcutLocations> newValue, Set<String> storedValue) {
            Set<String> retVal = null;
            if (newValue != null) {
                // Builds a case-insensitive TreeSet, so lookups on the written set ignore case. An
                // empty input gives an empty set rather than null.
                retVal = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
                if (newValue.contains(InventoryEnums.ShortcutLocations.DESKTOP)) {
                    retVal.add(DESKTOP_VALUE);
                }
                if (newValue.contains(InventoryEnums.ShortcutLocations.START_MENU)) {
                    retVal.add(START_MENU_VALUE);
                }
            }
            return retVal; 
        }
    }

    static class ComputeProfileTransform extends AbstractSingleAttrTransform<ComputeProfileEntity, String> {
        private static final String CPU = "CPU";
        private static final String RAM = "RAM";
        private static final String CORES_PER_SOCKET = "CORES_PER_SOCKET";
        private static final String VGPU_PROFILE = "VGPU_PROFILE";

        public ComputeProfileTransform(AttrDefn<String> storedAttr) {
            super(storedAttr);
        }

        @Override
        protected ComputeProfileEntity get(final String computeProfileStoredValue) {
            if (computeProfileStoredValue == null) {
                return null;
            }

            try {
                final String[] computeProfileElements = computeProfileStoredValue.split(",");
                // Any other part count, such as one extra comma, makes the stored value unreadable
                // and yields null rather than an exception.
                if (computeProfileElements.length != 4) {
                    return null;
                }

                final String numCpusString = computeProfileElements[0];
                final String ramMbString = computeProfileElements[1];
                final String numCoresPerSocketString = computeProfileElements[2];
                final String vgpuProfileString = computeProfileElements[3];

                final int numCpus = getValueFromKeyValuePair(numCpusString);
                final int ramMb = getValueFromKeyValuePair(ramMbString);
                final int numCoresPerSocket = getValueFromKeyValuePair(numCoresPerSocketString);
                String vgpuGridProfile = vgpuProfileString.substring(vgpuProfileString.indexOf('=') + 1);
                // An empty or blank profile after '=' is normalized to null.
                vgpuGridProfile = RestStringUtils.isBlank(vgpuGridProfile) ? null : vgpuGridProfile;

                return new ComputeProfileEntity(numCpus, ramMb, numCoresPerSocket, vgpuGridProfile);
            } catch (final IllegalArgumentException e) {
                LOGGER.trace("Invalid stored compute profile", e);
                return null;
            }
        }

        /**
         * Without an '=' indexOf returns -1, so the whole part is parsed. Any text that is not a
         * plain integer then throws NumberFormatException.
         */
        private static int getValueFromKeyValuePair(final String keyValuePair) {
            return Integer.parseInt(keyValuePair.substring(keyValuePair.indexOf('=') + 1));
        }

        @Override
        protected String update(final ComputeProfileEntity computeProfileEntity, final String computeProfileStoredValue) {
            if (computeProfileEntity == null) {
                return null;
            }
            InventoryUtil.validateComputeProfileData(computeProfileEntity.getNumCpus(), computeProfileEntity.getRamMb(),
                computeProfileEntity.getNumCoresPerSocket());
            // Only RAM uses the '#' pattern. This writes it without grouping separators, so 4096
            // becomes "4096" rather than "4,096", whose extra comma would give five parts on read
            // and make get return null. A null vGPU profile is written as an empty value after
            // '='.
            return MessageFormat.format("{0}={1},{2}={3,number,#},{4}={5},{6}={7}",
                CPU, computeProfileEntity.getNumCpus(),
                RAM, computeProfileEntity.getRamMb(),
                CORES_PER_SOCKET, computeProfileEntity.getNumCoresPerSocket(),
                VGPU_PROFILE, computeProfileEntity.getVgpuGridProfile() == null ? "" : computeProfileEntity.getVgpuGridProfile());
        }
    }

    static class AllowedAccessPathTransform extends AbstractSingleAttrTransform<InventoryEnums.AccessPath, Integer> {
        public AllowedAccessPathTransform(AttrDefn<Integer> storedAttr) {
            super(storedAttr);
        }
        @Override
        protected InventoryEnums.AccessPath get(Integer storedValue) {
            InventoryEnums.AccessPath path;
            if (storedValue == null) {
                path = InventoryEnums.AccessPath.BOTH;
            } else {
                switch (storedValue) {
                case 1:
                    path = InventoryEnums.AccessPath.INTERNAL;
                    break;
                case 2:
                    path = InventoryEnums.AccessPath.EXTERNAL;
                    break;
                default:
                    path = InventoryEnums.AccessPath.BOTH;
                }
            }
            return path;
        }
        @Override
        protected Integer update(InventoryEnums.AccessPath newValue, Integer storedValue) {
            // Null is stored as 0, the same value BOTH writes, so it reads back as BOTH.
            if (newValue == null) { 
                return 0; // stored as BOTH
            }
            return switch (newValue) {
            case BOTH:
                yield 0;
            case INTERNAL:
                yield 1;
            case EXTERNAL:
                yield 2;
            };
        }
    }


}

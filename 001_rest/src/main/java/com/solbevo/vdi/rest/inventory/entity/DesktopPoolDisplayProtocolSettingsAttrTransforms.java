/*
 * Two write-only transforms turn the display protocol settings of a pool create or update request
 * into stored pool attributes on a DALPartialObject. Both write nothing for pools that
 * DesktopPoolUtil does not report as managed, or whose source is AWS_CORE, and both force the
 * renderer to MANAGE_BY_VSPHERE_CLIENT for instant clone engine sources. A vSphere-managed
 * renderer goes to handlePCoIPVSphereManagedDisplayProtocolSettings, which writes the graphics
 * type and vGPU profile. Any other renderer goes to handlePCoIPDisplayProtocolSettings, which
 * derives maximum width, height and VRAM size from the monitor count and resolution. The update
 * path also takes the vGPU values from the partial object and accepts a missing resolution.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.transform.AbstractWriteOnlyMultiAttrTransform;
import com.solbevo.vdi.rest.external.model.VirtualCenterEnums;
import com.solbevo.vdi.rest.external.model.VirtualCenterEnums.Renderer3D;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpec;
import com.solbevo.vdi.rest.inventory.util.DesktopPoolUtil;

import java.util.HashMap;

/**
 * Static holder for the create and update transforms and the helpers they share; the private
 * constructor throws, so it is never instantiated.
 */
public class DesktopPoolDisplayProtocolSettingsAttrTransforms {



    /**
     * Writes the display protocol settings of a managed desktop pool on create.
     */
    public static class DesktopPoolDisplayProtocolSettingsCreateTransform extends
            AbstractWriteOnlyMultiAttrTransform<DesktopPoolCreateSpec.DesktopPoolDisplayProtocolSettings> {
        /**
         * {@inheritDoc}
         */
        public DesktopPoolDisplayProtocolSettingsCreateTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);

        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void set(DALPartialObject po, DesktopPoolCreateSpec.DesktopPoolDisplayProtocolSettings displayProtocolSettings) {

            // Returns before any attribute is set when the pool is not managed or its source is
            // AWS_CORE, so such requests leave every display attribute unwritten.
            if (!DesktopPoolUtil.isManagedDesktop(po.get(DesktopPoolEntityDefinition.POOL_TYPE),
                    po.get(DesktopPoolEntityDefinition.POOL_SOURCE_WRITE))
                    || DesktopPoolEnums.DesktopPoolSource.AWS_CORE.equals(po.get(DesktopPoolEntityDefinition.POOL_SOURCE_WRITE))) {
                return;
            }
            // Instant clone sources always leave the 3D renderer to vSphere
            boolean isInstantCloneEngineSource =
                    DesktopPoolUtil.isInstantCloneEngineSource(po.get(DesktopPoolEntityDefinition.POOL_SOURCE_WRITE));
            // This changes the request object itself, so the renderer check below sees the forced
            // value instead of what the caller sent.
            if (isInstantCloneEngineSource) {
                displayProtocolSettings.setRenderer3d(VirtualCenterEnums.Renderer3D.MANAGE_BY_VSPHERE_CLIENT);
            }
            if (VirtualCenterEnums.Renderer3D.MANAGE_BY_VSPHERE_CLIENT == displayProtocolSettings.getRenderer3d()) {
                handlePCoIPVSphereManagedDisplayProtocolSettings(po, displayProtocolSettings.isGridVgpusEnabled(),
                        displayProtocolSettings.getVgpuGridProfile());
            } else {
                // The resolution is passed as its "WIDTHxHEIGHT" string, which the helper splits
                // on the first 'x'.
                handlePCoIPDisplayProtocolSettings(po, displayProtocolSettings.getRenderer3d(),
                        displayProtocolSettings.getMaxNumberOfMonitors(),
                        displayProtocolSettings.getMaxResolutionOfAnyOneMonitor().getResolution(),
                        displayProtocolSettings.getVramSizeMb());
            }
        }

    }


    public static class DesktopPoolDisplayProtocolSettingsUpdateTransform extends
            AbstractWriteOnlyMultiAttrTransform<DesktopPoolUpdateSpec.DesktopPoolDisplayProtocolSettings> {

        /**
         * {@inheritDoc}
         */
        public DesktopPoolDisplayProtocolSettingsUpdateTransform(AttrDefn<?>... storedAttrs) {
            super(storedAttrs);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void set(DALPartialObject po, DesktopPoolUpdateSpec.DesktopPoolDisplayProtocolSettings displayProtocolSettings) {

            if (!DesktopPoolUtil.isManagedDesktop(po.get(DesktopPoolEntityDefinition.POOL_TYPE),
                    po.get(DesktopPoolEntityDefinition.POOL_SOURCE_WRITE))
                    || DesktopPoolEnums.DesktopPoolSource.AWS_CORE.equals(po.get(DesktopPoolEntityDefinition.POOL_SOURCE_WRITE))) {
                return;
            }
            // Instant clone sources always leave the 3D renderer to vSphere
            boolean isInstantCloneEngineSource =
                    DesktopPoolUtil.isInstantCloneEngineSource(po.get(DesktopPoolEntityDefinition.POOL_SOURCE_WRITE));
            if (isInstantCloneEngineSource) {
                displayProtocolSettings.setRenderer3d(VirtualCenterEnums.Renderer3D.MANAGE_BY_VSPHERE_CLIENT);
            }
            if (VirtualCenterEnums.Renderer3D.MANAGE_BY_VSPHERE_CLIENT == displayProtocolSettings.getRenderer3d()) {
                // On update the request's vGPU profile and GRID flag are replaced by the values
                // already held in the partial object, so the helper writes those values back
                // rather than the request's.
                displayProtocolSettings.setVgpuGridProfile(po.get(DesktopPoolEntityDefinition.VGPU_PROFILE));
                displayProtocolSettings.setGridVgpusEnabled(po.get(DesktopPoolEntityDefinition.GRID_VGPUS_ENABLED));
                handlePCoIPVSphereManagedDisplayProtocolSettings(po, displayProtocolSettings.isGridVgpusEnabled(),
                        displayProtocolSettings.getVgpuGridProfile());
            } else {
                handlePCoIPDisplayProtocolSettings(po, displayProtocolSettings.getRenderer3d(),
                        displayProtocolSettings.getMaxNumberOfMonitors(),
                        displayProtocolSettings.getMaxResolutionOfAnyOneMonitor() == null ? null
                                : displayProtocolSettings.getMaxResolutionOfAnyOneMonitor().getResolution(),
                        displayProtocolSettings.getVramSizeMb());

            }
        }

    }

    /**
     * Clears the extra config first. Graphics type becomes 1 only when gridVgpusEnabled is TRUE,
     * so null counts as 0. A non-blank profile replaces the cleared config with an empty map and
     * stores the profile, while a null or blank one leaves VGPU_PROFILE unwritten and the extra
     * config null.
     */
    private static void handlePCoIPVSphereManagedDisplayProtocolSettings(DALPartialObject po, Boolean gridVgpusEnabled,
            String vgpuGridProfile) {
        po.set(DesktopPoolEntityDefinition.VCENTER_EXTRA_CONFIG, null);
        po.set(DesktopPoolEntityDefinition.VCENTER_GRAPHICS_TYPE, Boolean.TRUE.equals(gridVgpusEnabled) ? 1 : 0);
        if (vgpuGridProfile != null && !vgpuGridProfile.isBlank()) {
            po.set(DesktopPoolEntityDefinition.VCENTER_EXTRA_CONFIG, new HashMap<>());
            po.set(DesktopPoolEntityDefinition.VGPU_PROFILE, vgpuGridProfile);
        }
    }

    private static void handlePCoIPDisplayProtocolSettings(DALPartialObject po, Renderer3D renderer3d, Integer maxNumberOfMonitors,
            String maxResolution, Integer vramSizeMb) {

        // Both callers send only non-vSphere renderers here, so from them this always resets the
        // graphics type to 0.
        if (renderer3d != Renderer3D.MANAGE_BY_VSPHERE_CLIENT) {
            po.set(DesktopPoolEntityDefinition.VCENTER_GRAPHICS_TYPE, 0);
        }
        Integer maxMonitors = maxNumberOfMonitors;
        Integer maxWidth = null;
        Integer maxHeight = null;
        Long vRAMSizeKb = null;
        // Width is scaled by the monitor count and height is doubled; for example "1920x1080" with
        // 2 monitors gives maxWidth 3840 and maxHeight 2160.
        if (null != maxResolution) {
            int idx = maxResolution.indexOf('x');
            String width = maxResolution.substring(0, idx);
            String height = maxResolution.substring(idx + 1);
            maxWidth = Integer.parseInt(width) * (maxMonitors.intValue());
            maxHeight = Integer.parseInt(height) * 2;
        }

        boolean isDisabled = Renderer3D.DISABLED == renderer3d;
        if (isDisabled) {
            // With 3D disabled, VRAM is sized from the derived resolution instead of the requested
            // vramSizeMb.
            vRAMSizeKb = setVRamSizeForDisabled(maxHeight, maxWidth);
        } else {
            // The requested size is in MB but stored in KB: 128 MB becomes 131072.
            vRAMSizeKb = vramSizeMb * 1024L;
        }

        // Creates an empty extra config only when none is set, so an existing map is kept.
        if (po.get(DesktopPoolEntityDefinition.VCENTER_EXTRA_CONFIG) == null) {
            po.set(DesktopPoolEntityDefinition.VCENTER_EXTRA_CONFIG, new HashMap<>());
        }

        po.set(DesktopPoolEntityDefinition.ENABLE_3D, !isDisabled);
        po.set(DesktopPoolEntityDefinition.VRAM_SIZE, vRAMSizeKb);
        po.set(DesktopPoolEntityDefinition.MAX_MONITOR, maxMonitors);

        // Width and height are written even when null, which happens when no resolution was given.
        po.set(DesktopPoolEntityDefinition.MAX_WIDTH, maxWidth);
        po.set(DesktopPoolEntityDefinition.MAX_HEIGHT, maxHeight);

        // The renderer is only stored when 3D is enabled and not managed by the vSphere client
        if (!isDisabled && renderer3d != Renderer3D.MANAGE_BY_VSPHERE_CLIENT) {
            po.set(DesktopPoolEntityDefinition.RENDERER_3D, renderer3d);
        }

    }

    /**
     * Assumes 4 bytes per pixel and returns KB; 3840 by 2160 gives 3840*2160*4/1024 = 32400. With
     * no width it returns 0.
     */
    private static Long setVRamSizeForDisabled(Integer maxHeight, Integer maxWidth) {
        Long vRamSize = null;
        if (maxWidth != null) {
            vRamSize = (maxWidth * maxHeight * 4 / 1024L);
        } else {
            vRamSize = 0L;
        }
        return vRamSize;
    }

    /**
     * Throws so that this static holder cannot be instantiated, even through reflection.
     */
    private DesktopPoolDisplayProtocolSettingsAttrTransforms() {
        throw new IllegalStateException("Desktop Pool Display Protocol Settings attribute transforms class");
    }

}

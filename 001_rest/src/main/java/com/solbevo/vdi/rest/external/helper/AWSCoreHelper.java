/*
 * Converts AWS account data into REST model objects for one capacity provider. Each public list
 * method builds an SDK handler from the provider's region, id and key, fetches raw AWS items, and
 * maps each through a matching private prepare method. Regions instead come from the SDK's
 * built-in region list, needing no account. Region validation reuses that list.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.aws.sdk.handler.AwsSdkHandler;
import com.solbevo.vdi.aws.sdk.handler.WorkspacesClientSettings;
import com.solbevo.vdi.aws.sdk.model.AwsBundle;
import com.solbevo.vdi.aws.sdk.model.AwsDirectory;
import com.solbevo.vdi.aws.sdk.model.AwsImage;
import com.solbevo.vdi.aws.sdk.model.AwsKmsKeyInfo;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.external.model.AWSBundleImageEnums;
import com.solbevo.vdi.rest.external.model.AWSBundleInfo;
import com.solbevo.vdi.rest.external.model.AWSDirectoryInfo;
import com.solbevo.vdi.rest.external.model.AWSImageInfo;
import com.solbevo.vdi.rest.external.model.AWSKmsKeyInfo;
import com.solbevo.vdi.rest.external.model.AWSRegionInfo;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import software.amazon.awssdk.regions.Region;

public class AWSCoreHelper {
    private static final Logger LOGGER = Logger.getLogger(AWSCoreHelper.class);
    private static AWSCoreHelper instance;

    private AWSCoreHelper() {}

    public static AWSCoreHelper getInstance() {
        if (instance != null) {
            return instance;
        }
        // The instance field is never assigned here, so every call returns a fresh helper; this
        // works because the helper holds no per-call state.
        return new AWSCoreHelper();
    }

    public List<AWSImageInfo> listImages(CapacityProvider capacityProvider) {

        AwsSdkHandler sdkHandler = AwsSdkHandler.getAwsSdkHandler(new WorkspacesClientSettings(capacityProvider.getRegion(), capacityProvider.getProviderId(),
                capacityProvider.getProviderKey()));

        // A null result from the handler becomes an empty list, so the method returns an empty
        // list rather than throwing.
        List<AwsImage> awsImages = Optional.ofNullable(sdkHandler.getImages()).orElseGet(Collections::emptyList);

        return awsImages.stream().map(this::prepareImageInfo).collect(Collectors.toList());
    }

    public List<AWSBundleInfo> listBundles(CapacityProvider capacityProvider) {
        AwsSdkHandler sdkHandler = AwsSdkHandler.getAwsSdkHandler(new WorkspacesClientSettings(capacityProvider.getRegion(), capacityProvider.getProviderId(),
                capacityProvider.getProviderKey()));
        final List<AwsBundle> awsBundles = Optional.ofNullable(sdkHandler.getBundles()).orElseGet(Collections::emptyList);

        return awsBundles.stream().map(this::prepareBundleInfo).collect(Collectors.toList());
    }
    public List<AWSKmsKeyInfo> listKmsKeys(CapacityProvider capacityProvider) {
        AwsSdkHandler sdkHandler = AwsSdkHandler.getAwsSdkHandler(new WorkspacesClientSettings(capacityProvider.getRegion(), capacityProvider.getProviderId(),
                capacityProvider.getProviderKey()));
        // Stream.toList() returns an unmodifiable list, unlike the Collectors.toList() results of
        // the other list methods.
        return sdkHandler.getApplicableKmsKeys().stream().map(this::prepareKmsKeyInfo).toList();
    }

    public List<AWSDirectoryInfo> listDirectories(CapacityProvider capacityProvider) {
        AwsSdkHandler sdkHandler = AwsSdkHandler.getAwsSdkHandler(new WorkspacesClientSettings(capacityProvider.getRegion(), capacityProvider.getProviderId(),
                capacityProvider.getProviderKey()));
        // Directories are mapped to id, name and alias only; other directory details are not
        // copied.
        return sdkHandler.getDirectories().stream().map(this::prepareDirectoryInfo).collect(Collectors.toList());
    }

    private AWSImageInfo prepareImageInfo(AwsImage awsImage) {
        AWSImageInfo providerImage = new AWSImageInfo();

        providerImage.setId(awsImage.imageId);
        providerImage.setName(awsImage.name);
        providerImage.setDescription(awsImage.description);
        // valueOf needs the AWS state string to match a constant name exactly; an unmatched or
        // null state throws, which aborts the whole listing.
        providerImage.setState(AWSBundleImageEnums.AWSResourceState.valueOf(awsImage.state));

        return providerImage;
    }

    private AWSBundleInfo prepareBundleInfo(AwsBundle awsBundle) {
        final AWSBundleInfo providerBundle = new AWSBundleInfo();

        providerBundle.setId(awsBundle.bundleId);
        providerBundle.setName(awsBundle.name);
        providerBundle.setDescription(awsBundle.description);
        providerBundle.setState(AWSBundleImageEnums.AWSResourceState.valueOf(awsBundle.state));

        // fromString yields an empty Optional for an unrecognised or absent value, and both map to
        // UNKNOWN. The warning fires only when a raw value existed, so a null hardware maps to
        // UNKNOWN without logging, while a value the enum does not recognise is logged along with
        // the bundle id.
        AWSBundleImageEnums.AWSBundleHardware fspHardware = AWSBundleImageEnums.AWSBundleHardware.fromString(awsBundle.hardware)
                .orElse(AWSBundleImageEnums.AWSBundleHardware.UNKNOWN);
        if (fspHardware == AWSBundleImageEnums.AWSBundleHardware.UNKNOWN && awsBundle.hardware != null) {
            LOGGER.warn("Unknown AWS bundle hardware type: {}, bundleId={}", awsBundle.hardware, awsBundle.bundleId);
        }
        providerBundle.setHardware(fspHardware);

        AWSBundleImageEnums.AWSBundleOperatingSystem providerBundleOperatingSystem = AWSBundleImageEnums.AWSBundleOperatingSystem.fromString(awsBundle.operatingSystem)
                .orElse(AWSBundleImageEnums.AWSBundleOperatingSystem.UNKNOWN);
        // Same rule as for hardware: a null operating system silently becomes UNKNOWN, and any
        // other value fromString cannot resolve becomes UNKNOWN with a warning.
        if ((providerBundleOperatingSystem == AWSBundleImageEnums.AWSBundleOperatingSystem.UNKNOWN) && (awsBundle.operatingSystem != null)) {
            LOGGER.warn("Unknown AWS bundle operating system: " + awsBundle.operatingSystem + ", bundleId=" + awsBundle.bundleId);
        }
        providerBundle.setOperatingSystem(providerBundleOperatingSystem);
        providerBundle.setLastUpdateTime(awsBundle.lastUpdateDateTime);
        return providerBundle;
    }

    private AWSKmsKeyInfo prepareKmsKeyInfo(AwsKmsKeyInfo awsKmsKeyInfo) {
        final AWSKmsKeyInfo kmsKeyInfo = new AWSKmsKeyInfo();
        kmsKeyInfo.setKeyId(awsKmsKeyInfo.keyId);
        kmsKeyInfo.setKeyArn(awsKmsKeyInfo.keyArn);
        kmsKeyInfo.setDescription(awsKmsKeyInfo.description);
        kmsKeyInfo.setAlias(awsKmsKeyInfo.aliases);
        // The SDK key-manager enum is mapped by constant name, so both enums must share names or
        // valueOf throws; a null key manager becomes UNKNOWN.
        kmsKeyInfo.setKeyManager(awsKmsKeyInfo.keyManager != null ?
                AWSKmsKeyInfo.KeyManager.valueOf(awsKmsKeyInfo.keyManager.name()) : AWSKmsKeyInfo.KeyManager.UNKNOWN);
        return kmsKeyInfo;
    }
    private AWSDirectoryInfo prepareDirectoryInfo(AwsDirectory awsDirectory) {
        final AWSDirectoryInfo directoryInfo = new AWSDirectoryInfo();
        directoryInfo.setId(awsDirectory.directoryId);
        directoryInfo.setName(awsDirectory.directoryName);
        directoryInfo.setAlias(awsDirectory.alias);

        return directoryInfo;
    }

    public List<AWSRegionInfo> listRegions() {
        // Region.regions() lists every region the SDK knows; global regions are dropped because
        // they are not per-location choices.
        return Region.regions().stream()
                .filter(region -> !region.isGlobalRegion())
                .map(this::prepareRegionInfo)
                .collect(Collectors.toList());
    }
    private AWSRegionInfo prepareRegionInfo(Region region) {
        final AWSRegionInfo regionInfo = new AWSRegionInfo();
        regionInfo.setId(region.id());
        // Some regions have no metadata, so their name falls back to an empty string instead of
        // throwing.
        regionInfo.setName(region.metadata() != null ? region.metadata().description() : "");
        return regionInfo;
    }

    /**
     * Matching ignores case, so "US-EAST-1" is accepted when the SDK lists "us-east-1". The region
     * list is rebuilt on every call, and a null argument simply matches nothing.
     */
    public boolean isValidRegion(final String region) {
        return getInstance().listRegions().stream()
                .anyMatch(awsRegionInfo -> awsRegionInfo.getId().equalsIgnoreCase(region));
    }
}

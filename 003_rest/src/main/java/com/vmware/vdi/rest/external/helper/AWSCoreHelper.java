package com.vmware.vdi.rest.external.helper;

import com.vmware.vdi.aws.sdk.handler.AwsSdkHandler;
import com.vmware.vdi.aws.sdk.model.AwsBundle;
import com.vmware.vdi.aws.sdk.model.AwsDirectory;
import com.vmware.vdi.rest.external.model.AWSBundleInfo;
import com.vmware.vdi.rest.external.model.AWSDirectoryInfo;
import com.vmware.vdi.rest.external.model.AWSRegionInfo;

import java.util.List;
import java.util.stream.Collectors;

import software.amazon.awssdk.regions.Region;

/**
 * Contains AWS action logic
 */
public class AWSCoreHelper {
   /**
    * Shared instance, returned by getInstance only when set; this class never assigns it.
    */
   private static AWSCoreHelper awsCoreHelper;

   /**
    * Private so that instances come only from getInstance.
    */
   private AWSCoreHelper() {
   }

   /**
    * Returns the shared instance if one was set, otherwise a new helper. The helper holds no
    * state, so separate instances behave the same.
    */
   public static AWSCoreHelper getInstance() {
      if (awsCoreHelper != null)
         return awsCoreHelper;
      else
         return new AWSCoreHelper();
   }

   /**
    * For a given AWS region, lists all workspaces bundles for a particular region.
    *
    * @return the list of bundles of a particular region.
    */
   public List<AWSBundleInfo> listBundles(final String region) {
      // Each call asks the SDK handler for the given region. SDK errors pass to the caller
      // unchanged, which is how validateAwsAccess detects missing access.
      return AwsSdkHandler.getAwsSdkHandler(region).getBundles().stream()
            .map(this::prepareBundleInfo).collect(Collectors.toList());
   }

   /**
    * For a given AWS region, lists all workspaces directories for a particular region.
    *
    * @return the list of directories of a particular region.
    */
   public List<AWSDirectoryInfo> listDirectories(final String region) {
      return AwsSdkHandler.getAwsSdkHandler(region).getDirectories().stream()
            .map(this::prepareDirectoryInfo).collect(Collectors.toList());
   }

   private AWSBundleInfo prepareBundleInfo(final AwsBundle bundle) {
      AWSBundleInfo bundleInfo = new AWSBundleInfo();
      bundleInfo.setId(bundle.bundleId);
      bundleInfo.setName(bundle.name);
      bundleInfo.setDescription(bundle.description);
      bundleInfo.setState(bundle.state);
      bundleInfo.setHardware(bundle.hardware);
      bundleInfo.setOperatingSystem(bundle.operatingSystem);
      bundleInfo.setLastUpdateTime(bundle.lastUpdateDateTime);
      return bundleInfo;
   }

   private AWSDirectoryInfo prepareDirectoryInfo(final AwsDirectory directory) {
      AWSDirectoryInfo directoryInfo = new AWSDirectoryInfo();
      directoryInfo.setId(directory.directoryId);
      directoryInfo.setName(directory.directoryName);
      directoryInfo.setAlias(directory.alias);
      return directoryInfo;
   }

   /**
    * Lists all AWS Regions excluding global regions.
    *
    * @return the list of regions.
    */
   public List<AWSRegionInfo> listRegions() {
      // Global regions are left out so that only regional endpoints can be chosen for a capacity
      // provider.
      return Region.regions().stream()
            .filter(region -> !region.isGlobalRegion())
            .map(this::prepareRegionInfo).collect(Collectors.toList());
   }

   private AWSRegionInfo prepareRegionInfo(final Region region) {
      AWSRegionInfo regionInfo = new AWSRegionInfo();
      regionInfo.setId(region.id());
      // A region may have no metadata. In that case the name is an empty string rather than null.
      regionInfo.setName(region.metadata() != null ? region.metadata().description() : "");
      return regionInfo;
   }

   /**
    * Validates AWS region
    *
    * @param region the region to be validated.
    * @return true if it is a valid region or else false.
    */
   public boolean isValidRegion(final String region) {
      // The match ignores case, so "US-EAST-1" is accepted when "us-east-1" is listed. A null
      // region never matches and returns false.
      return getInstance().listRegions().stream()
            .anyMatch(awsRegionInfo -> awsRegionInfo.getId().equalsIgnoreCase(region));
   }
}

/*
 * Stand-in for the host: the host's wrapper over the workspaces SDK. It reaches no network: each region's images, bundles, directories and keys are held in memory (a region starts with none), and the workspace quota is a setting (vdi.aws.workspaces.limit, default 50).
 */
package com.solbevo.vdi.aws.sdk.handler;

import com.solbevo.vdi.aws.sdk.exception.AwsSdkException;
import com.solbevo.vdi.aws.sdk.model.AwsBundle;
import com.solbevo.vdi.aws.sdk.model.AwsDirectory;
import com.solbevo.vdi.aws.sdk.model.AwsImage;
import com.solbevo.vdi.aws.sdk.model.AwsKmsKeyInfo;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import software.amazon.awssdk.services.workspaces.model.WorkspaceImage;

public class AwsSdkHandler {

    private static final Map<String, AwsSdkHandler> REGIONS = new ConcurrentHashMap<>();

    private final List<AwsImage> images = new CopyOnWriteArrayList<>();
    private final List<AwsBundle> bundles = new CopyOnWriteArrayList<>();
    private final List<AwsDirectory> directories = new CopyOnWriteArrayList<>();
    private final List<AwsKmsKeyInfo> kmsKeys = new CopyOnWriteArrayList<>();

    public static AwsSdkHandler getAwsSdkHandler(WorkspacesClientSettings settings) {
        if (settings.getRegion() == null || settings.getAccessKeyId() == null) {
            throw new AwsSdkException("region and access key are required");
        }
        return REGIONS.computeIfAbsent(settings.getRegion(), region -> new AwsSdkHandler());
    }

    public List<AwsImage> getImages() {
        return List.copyOf(images);
    }

    public List<AwsBundle> getBundles() {
        return List.copyOf(bundles);
    }

    public List<AwsDirectory> getDirectories() {
        return List.copyOf(directories);
    }

    public List<AwsKmsKeyInfo> getApplicableKmsKeys() {
        return List.copyOf(kmsKeys);
    }

    public WorkspaceImage getImageById(String imageId) {
        return images.stream().filter(i -> i.imageId.equals(imageId)).findFirst()
                .map(i -> WorkspaceImage.builder().imageId(i.imageId).name(i.name).description(i.description)
                        .state(i.state).build())
                .orElse(null);
    }

    public AwsBundle getBundleById(String bundleId) {
        return bundles.stream().filter(b -> b.bundleId.equals(bundleId)).findFirst().orElse(null);
    }

    public AwsDirectory getDirectoryById(String directoryId) {
        return directories.stream().filter(d -> d.directoryId.equals(directoryId)).findFirst().orElse(null);
    }

    /** True while the region's quota leaves room for the requested number of workspaces. */
    public boolean canCreateAdditionalWorkspaces(int requested, String region) {
        return requested <= Integer.getInteger("vdi.aws.workspaces.limit", 50);
    }
}

/*
 * Stand-in for the host: a desktop pool's kinds. Type is the stored pool type code of a pool
 * (delivery model, machine source, persistence); GenericType the same for capacity-provider pools
 * (disk type, model, user assignment, persistence). AdamPoolManager reads pools from the directory.
 */
package com.solbevo.vdi.adamwrapper.objects;

public class DesktopPool {

    public enum DeliveryModel {
        Provisioned, OnRequest, Manual, Individual, TerminalService, Transfer
    }

    public enum DesktopSource {
        VC, SVI, INSTANT, UNMANAGED, AWSCORE, TerminalService, TerminalServiceSVI
    }

    public enum Persistence {
        Persistent, NonPersistent
    }

    public enum UserAssignment {
        DEDICATED, FLOATING
    }

    public enum DiskType {
        FULL_CLONE, LINKED_CLONE
    }

    public enum ImageState {
        READY, READY_HELD, PUBLISHING, FAILED, UNPUBLISHED
    }

    public enum NgvcOperationType {
        InitialPublish, SchedulePushImage, RecurringSchedulePushImage, CancelScheduledPushImage,
        InfrastructureChange, NgvcFinalUnpublish
    }

    /** The image operation pending on an instant-clone pool, and whether its new image is held. */
    public static class NgvcOperation {
        public enum NgvcRecurringMaintenancePeriod {
            DAILY, WEEKLY, MONTHLY
        }

        private boolean pendingParentImageHeld;

        public boolean isPendingParentImageHeld() {
            return pendingParentImageHeld;
        }
    }

    public enum Type {
        Manual(0, DeliveryModel.Manual, DesktopSource.VC, Persistence.NonPersistent),
        Persistent(1, DeliveryModel.Provisioned, DesktopSource.VC, Persistence.Persistent),
        NonPersistent(2, DeliveryModel.Provisioned, DesktopSource.VC, Persistence.NonPersistent),
        SviPersistent(3, DeliveryModel.Provisioned, DesktopSource.SVI, Persistence.Persistent),
        SviNonPersistent(4, DeliveryModel.Provisioned, DesktopSource.SVI, Persistence.NonPersistent),
        ManualVCPersistent(5, DeliveryModel.Manual, DesktopSource.VC, Persistence.Persistent),
        ManualUnmanagedPersistent(6, DeliveryModel.Manual, DesktopSource.UNMANAGED, Persistence.Persistent),
        ManualUnmanagedNonPersistent(7, DeliveryModel.Manual, DesktopSource.UNMANAGED, Persistence.NonPersistent),
        TerminalService(8, DeliveryModel.TerminalService, DesktopSource.TerminalService, Persistence.NonPersistent),
        IndividualVC(9, DeliveryModel.Individual, DesktopSource.VC, Persistence.Persistent),
        IndividualUnmanaged(10, DeliveryModel.Individual, DesktopSource.UNMANAGED, Persistence.Persistent),
        TransferServer(11, DeliveryModel.Transfer, DesktopSource.VC, Persistence.NonPersistent),
        OnRequestVcPersistent(12, DeliveryModel.OnRequest, DesktopSource.VC, Persistence.Persistent),
        OnRequestVcNonPersistent(13, DeliveryModel.OnRequest, DesktopSource.VC, Persistence.NonPersistent),
        OnRequestSviPersistent(14, DeliveryModel.OnRequest, DesktopSource.SVI, Persistence.Persistent),
        OnRequestSviNonPersistent(15, DeliveryModel.OnRequest, DesktopSource.SVI, Persistence.NonPersistent),
        TerminalServiceSviNonPersistent(16, DeliveryModel.TerminalService, DesktopSource.TerminalServiceSVI, Persistence.NonPersistent),
        InstantPersistent(17, DeliveryModel.Provisioned, DesktopSource.INSTANT, Persistence.Persistent),
        InstantNonPersistent(18, DeliveryModel.Provisioned, DesktopSource.INSTANT, Persistence.NonPersistent),
        InstantTerminalServiceNonPersistent(19, DeliveryModel.TerminalService, DesktopSource.INSTANT, Persistence.NonPersistent),
        OnRequestInstantPersistent(20, DeliveryModel.OnRequest, DesktopSource.INSTANT, Persistence.Persistent),
        OnRequestInstantNonPersistent(21, DeliveryModel.OnRequest, DesktopSource.INSTANT, Persistence.NonPersistent),
        AWSCoreNonPersistent(22, DeliveryModel.Provisioned, DesktopSource.AWSCORE, Persistence.NonPersistent),
        AWSCorePersistent(23, DeliveryModel.Provisioned, DesktopSource.AWSCORE, Persistence.Persistent),
        AWSCoreInstantTerminalServiceNonPersistent(24, DeliveryModel.TerminalService, DesktopSource.AWSCORE, Persistence.NonPersistent);

        private final int code;
        private final DeliveryModel model;
        private final DesktopSource source;
        private final Persistence persistence;

        Type(int code, DeliveryModel model, DesktopSource source, Persistence persistence) {
            this.code = code;
            this.model = model;
            this.source = source;
            this.persistence = persistence;
        }

        public DeliveryModel getModel() {
            return model;
        }

        public DesktopSource getSource() {
            return source;
        }

        public Persistence getPersistence() {
            return persistence;
        }

        /** The type with the stored code, or null. */
        public static Type fromCode(String code) {
            for (Type t : values()) {
                if (String.valueOf(t.code).equals(code == null ? null : code.trim())) {
                    return t;
                }
            }
            return null;
        }
    }

    public enum GenericType {
        FULL_CLONE_PROVISIONED_DEDICATED_PERSISTENCE(DiskType.FULL_CLONE, DeliveryModel.Provisioned, UserAssignment.DEDICATED, Persistence.Persistent),
        FULL_CLONE_PROVISIONED_DEDICATED_NON_PERSISTENCE(DiskType.FULL_CLONE, DeliveryModel.Provisioned, UserAssignment.DEDICATED, Persistence.NonPersistent),
        FULL_CLONE_PROVISIONED_FLOATING_PERSISTENCE(DiskType.FULL_CLONE, DeliveryModel.Provisioned, UserAssignment.FLOATING, Persistence.Persistent),
        FULL_CLONE_PROVISIONED_FLOATING_NON_PERSISTENCE(DiskType.FULL_CLONE, DeliveryModel.Provisioned, UserAssignment.FLOATING, Persistence.NonPersistent),
        LINKED_CLONE_PROVISIONED_DEDICATED_PERSISTENCE(DiskType.LINKED_CLONE, DeliveryModel.Provisioned, UserAssignment.DEDICATED, Persistence.Persistent),
        LINKED_CLONE_PROVISIONED_DEDICATED_NON_PERSISTENCE(DiskType.LINKED_CLONE, DeliveryModel.Provisioned, UserAssignment.DEDICATED, Persistence.NonPersistent),
        LINKED_CLONE_PROVISIONED_FLOATING_PERSISTENCE(DiskType.LINKED_CLONE, DeliveryModel.Provisioned, UserAssignment.FLOATING, Persistence.Persistent),
        LINKED_CLONE_PROVISIONED_FLOATING_NON_PERSISTENCE(DiskType.LINKED_CLONE, DeliveryModel.Provisioned, UserAssignment.FLOATING, Persistence.NonPersistent),
        LINKED_CLONE_RDS_DEDICATED_NON_PERSISTENCE(DiskType.LINKED_CLONE, DeliveryModel.TerminalService, UserAssignment.DEDICATED, Persistence.NonPersistent),
        FULL_CLONE_RDS_DEDICATED_NON_PERSISTENCE(DiskType.FULL_CLONE, DeliveryModel.TerminalService, UserAssignment.DEDICATED, Persistence.NonPersistent);

        private final DiskType diskType;
        private final DeliveryModel model;
        private final UserAssignment userAssignment;
        private final Persistence persistence;

        GenericType(DiskType diskType, DeliveryModel model, UserAssignment userAssignment, Persistence persistence) {
            this.diskType = diskType;
            this.model = model;
            this.userAssignment = userAssignment;
            this.persistence = persistence;
        }

        public DiskType getDiskType() {
            return diskType;
        }

        public DeliveryModel getModel() {
            return model;
        }

        public UserAssignment getUserAssignment() {
            return userAssignment;
        }

        public Persistence getPersistence() {
            return persistence;
        }
    }

    /** A pool's current or pending golden image, as the pool entry records it. */
    public static class Image {
        private String parentVMPath;
        private String parentVmMOID;
        private String parentVMSnapshotPath;
        private String parentVMSnapshotMOID;
        private ImageState parentImageState;

        public String getParentVMPath() {
            return parentVMPath;
        }

        public String getParentVmMOID() {
            return parentVmMOID;
        }

        public String getParentVMSnapshotPath() {
            return parentVMSnapshotPath;
        }

        public String getParentVMSnapshotMOID() {
            return parentVMSnapshotMOID;
        }

        public ImageState getParentImageState() {
            return parentImageState;
        }
    }

    /** The pool type with this model, source and persistence; IllegalArgumentException if none. */
    public static Type buildType(DeliveryModel model, DesktopSource source, Persistence persistence) {
        for (Type t : Type.values()) {
            if (t.getModel() == model && t.getSource() == source && t.getPersistence() == persistence) {
                return t;
            }
        }
        throw new IllegalArgumentException("no pool type for " + model + "/" + source + "/" + persistence);
    }

    /** The generic pool type with these parts; IllegalArgumentException if none. */
    public static GenericType buildType(DeliveryModel model, Persistence persistence, UserAssignment userAssignment,
            DiskType diskType) {
        for (GenericType t : GenericType.values()) {
            if (t.getModel() == model && t.getPersistence() == persistence && t.getUserAssignment() == userAssignment
                    && t.getDiskType() == diskType) {
                return t;
            }
        }
        throw new IllegalArgumentException("no pool type for " + model + "/" + persistence + "/" + userAssignment + "/" + diskType);
    }
}

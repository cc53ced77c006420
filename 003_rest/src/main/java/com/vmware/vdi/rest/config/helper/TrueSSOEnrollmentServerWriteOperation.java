package com.vmware.vdi.rest.config.helper;

/**
 * C is the creation data and S is the existing server's details that are passed when it is
 * removed.
 */
public interface TrueSSOEnrollmentServerWriteOperation<C, S> {
   /*
    * Create Enroll server.
    *
    * @param data Data containing information to be used to create Enroll server.
    * @return Id of the newly created Enroll server.
    */
   String addEnrollmentServer(C data);

   /*
    * Delete Enroll server
    *
    * @param Enroll server Id
    * @param Enroll server details
    */
   void removeEnrollmentServer(String ESId, S existingEnrollmentServer);

}

package com.solbevo.vdi.rest.config.helper;

/**
 * Write Opertion for Customization Specification
 */
public interface CustomizationSpecificationWriteOperation<C, U, I> {
    
    /**
     * Create new customization specification
     * @param createSpec
     * @return 
     */
    public String createCustomizationSpecification(final C createSpec);
    
    /**
     * Update an existing Customization Specification
     * @param customSpecificationID
     * @param updateSpec
     * @param custSpecInfo 
     */
    public void updateCustomizationSpecification(final String customSpecificationID, 
                                                    final U updateSpec, final I custSpecInfo);
    
     /**
     * Delete an existing Customization Specification
     * @param customSpecificationID 
     */
    public void deleteCustomizationSpecification(final String customSpecificationID);
    
}

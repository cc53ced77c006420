package com.solbevo.vdi.rest.config.helper;

import java.util.List;

/**
 * Read Operation for Windows Customization Specification
 * @param <T> 
 */
public interface CustomizationSpecificationReadOperation<T>{
    /**
     * @return list of all Customization Specifications
     */
    public List<T>  listCustomizationSpecifications(); 
    
     /**
     * @return A single Customizatio Specification
     */
    public T getCustomizationSpecification(String customSpecificationID); 
}

/*
 * Registers VDIContext and DefaultDALContext as Spring beans by returning what their static
 * accessors give, so other beans can inject them.
 */
package com.solbevo.vdi.rest.common.config;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMConnectionFailedException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DefaultDALContext;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DefaultContextConfiguration
{
    /**
     * If getDefaultContext throws ADAMConnectionFailedException, creating this bean fails and
     * application context startup fails with it.
     */
    @Bean
    public VDIContext vdiContext() throws ADAMConnectionFailedException{
        return VDIContext.getDefaultContext();
    }
    
    @Bean
    public DefaultDALContext defaultDALContext(){
        return DefaultDALContext.get();
    }
}

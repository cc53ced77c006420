package com.vmware.vdi.rest.common.filter;

import com.vmware.vdi.logger.NDC;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Log Filter intercepts all REST API calls to push a new NDC context
 */
@Order(0)
@Component
public class LogFilter extends OncePerRequestFilter {

	private static final String X_VMW_REQUEST_ID = "X-VMW-REQUEST-ID";

	/**
	 * pushes the value from X-VMW-REQUEST-ID header into NDC context
	 * @see org.springframework.web.filter.OncePerRequestFilter#doFilterInternal(jakarta.servlet.http.HttpServletRequest, jakarta.servlet.http.HttpServletResponse, jakarta.servlet.FilterChain)
	 */
	@Override
	protected void doFilterInternal(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse,
			FilterChain filterChain) throws IOException, ServletException {

		// A missing or empty header leaves the NDC without a pushed value for this request.
		String vmwRequestId = httpServletRequest.getHeader(X_VMW_REQUEST_ID);
		if(vmwRequestId != null && !vmwRequestId.isEmpty()){
			NDC.push(vmwRequestId);
		}

		// NDC.remove runs only if the chain returns normally; an exception thrown here skips it.
		filterChain.doFilter(httpServletRequest, httpServletResponse);

		// Clears the NDC context for this thread once the request has been handled.
		NDC.remove();

	}
}

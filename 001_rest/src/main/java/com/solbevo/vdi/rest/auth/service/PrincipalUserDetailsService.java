package com.solbevo.vdi.rest.auth.service;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.entity.PrincipalUser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

/**
 * Principal user login details are stored in a concurrentHashMap containing KEY
 * => identification of user session id and VALUE => PrincipalUser object
 * holding the user details of that session. Expired sessions are removed
 * periodically by a scheduled cleanup task.
 */
@Service
public class PrincipalUserDetailsService implements UserDetailsService, DisposableBean {

	/**
	 * concurrentHashMap containing key(user session) & value (logged-in user
	 * details).
	 */
	private static final Map<String, PrincipalUser> userSessionMap = new ConcurrentHashMap<String, PrincipalUser>();
	/**
	 * Logger for all the messages logged in this file.
	 */
	private static final Logger LOG = Logger.getLogger(PrincipalUserDetailsService.class);
	/**
	 * Single threaded scheduler for cleaning up expired user sessions.
	 */
	private static final ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();

	/**
	 * Property value is read as whole minutes and parsed with Long.parseLong, so a non-numeric
	 * value fails bean construction with NumberFormatException.
	 */
	private static final String CLEANUP_FREQ_IN_MIN = "auth.sessionCleanUp.frequencyInMin";
	private static final String DEFAULT_CLEANUP_FREQ = "60";

	/**
	 * First cleanup runs one minute after construction, then waits the configured frequency after
	 * each run finishes.
	 */
	private static final long CLEANUP_TASK_STARTING_DELAY_IN_MIN = 1;
	private static final long CLEANUP_TASK_SHUTDOWN_WAIT_IN_MIN = 1;

	private static final TimeUnit TIME_UNIT = TimeUnit.MINUTES;

	@Autowired
	public PrincipalUserDetailsService(final Environment env) {
		// A zero or negative frequency makes scheduleWithFixedDelay throw
		// IllegalArgumentException, so startup fails rather than running without cleanup.
		final long frequency = Long.parseLong(env.getProperty(CLEANUP_FREQ_IN_MIN, DEFAULT_CLEANUP_FREQ));
		// The executor and map are static while the task is bound to this instance; a second
		// instance would schedule a second task over the same map.
		final Runnable cleanupTask = this::sessionCleanUpTask;
		scheduledExecutor.scheduleWithFixedDelay(cleanupTask, CLEANUP_TASK_STARTING_DELAY_IN_MIN, frequency, TIME_UNIT);
	}

	@Override
	public void destroy() throws Exception {
		// Order matters: shutdown lets a running cleanup finish, awaitTermination waits at most
		// one minute, and shutdownNow in finally interrupts whatever is left even if the wait is
		// interrupted.
		LOG.info("Terminating User Session Cleanup thread");
		try {
			scheduledExecutor.shutdown();
			scheduledExecutor.awaitTermination(CLEANUP_TASK_SHUTDOWN_WAIT_IN_MIN, TimeUnit.MINUTES);
		} finally {
			scheduledExecutor.shutdownNow();
		}
	}

	/**
	 * Retrieves the user details of the logged in user from the user session
	 * identification. Invoked when environment details are required upon a
	 * REST Resource invocation.
	 */

	@Override
	public UserDetails loadUserByUsername(final String userSessionId) {
		// A null session id makes ConcurrentHashMap.get throw NullPointerException instead of
		// UsernameNotFoundException.
		final UserDetails userDetails = userSessionMap.get(userSessionId);
		if (userDetails == null) {
			throw new UsernameNotFoundException(
					"Did not found User details for the given token session id. Perform login again");
		}
		return userDetails;
	}

	/**
	 * Store details for a logged-in user in PrincipalUser concurrentHashMap from
	 * user session identification.
	 */

	public void storePrincipalUserSession(final PrincipalUser principalUser) {
		// A repeated session id replaces the earlier entry without releasing its VDIContext.
		userSessionMap.put(principalUser.getUserSessionId(), principalUser);
	}

	/**
	 * Releases the entry's VDIContext before removing the entry, so the context is released only
	 * while the map still holds it.
	 */
	public void cleanUpUserSession(final Map.Entry<String, PrincipalUser> sessionIdPrincipalUserEntry) {
		final VDIContext vdiContext = sessionIdPrincipalUserEntry.getValue().getUserVDIContext();
		if (vdiContext != null) {
			vdiContext.releaseVDIContext();
		}
		logoutUserSession(sessionIdPrincipalUserEntry.getKey());
	}

	/**
	 * Removes the entry only; the VDIContext held by the PrincipalUser is not released here.
	 */
	public void logoutUserSession(final String userSessionId) {
		userSessionMap.remove(userSessionId);
	}

	private void sessionCleanUpTask() {
		LOG.debug("Size of user session map BEFORE cleanUp task : {}", userSessionMap.size());
		final long currentTime = System.currentTimeMillis();
		// Streaming over a ConcurrentHashMap view is weakly consistent, so entries can be removed
		// during iteration without ConcurrentModificationException; sessions added during the run
		// may or may not be seen.
		userSessionMap.entrySet().stream().filter(e -> e.getValue().getSessionExpiryInMillis() < currentTime)
				.forEach(e -> {
					try {
						cleanUpUserSession(e);
					} catch (final RuntimeException ex) {
						LOG.info("Failed to clean up an expired user session: " + ex);
					}
				});
		LOG.debug("Size of user session map AFTER cleanUp task : {}", userSessionMap.size());
	}
}

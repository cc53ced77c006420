/*
 * Extends the V10 application pool helper with isolated-session support, passing each read,
 * create, update, diff and validate call to that helper and handling the isolated-session maximum
 * around it. On read, isolated mode is derived from the stored ISOLATED_SESSIONS value rather than
 * stored on its own. On create and update, the spec's maximum is normalised and written to
 * ISOLATED_SESSIONS. Validation rejects isolated mode combined with an app launch limit, a
 * multi-session mode other than DISABLED, pre-launch, or a maximum below one.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.inventory.entity.ApplicationPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolCreateSpecV6;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolCreateSpecV7;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolEnums;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV10;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV11;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolUpdateSpecV6;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolUpdateSpecV7;

import java.util.Objects;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ApplicationPoolHelperV11<T extends ApplicationPoolInfoV11, S extends ApplicationPoolCreateSpecV7, U extends ApplicationPoolUpdateSpecV7>
      implements
      ApplicationPoolHelper<T, S, U> {

   private final ApplicationPoolHelperV10<ApplicationPoolInfoV10, ApplicationPoolCreateSpecV6, ApplicationPoolUpdateSpecV6> applicationPoolHelperV10;
   /**
    * These three constants are only used as message arguments for the BadPayloadException errors
    * in validateIsolatedSession.
    */
   private static final String ISOLATED_MODE = "isolated_mode";
   private static final String DISABLED = "disabled";
   private static final String ZERO = "0";

   @Autowired
   public ApplicationPoolHelperV11(
         ApplicationPoolHelperV10<ApplicationPoolInfoV10, ApplicationPoolCreateSpecV6, ApplicationPoolUpdateSpecV6> applicationPoolHelperV10) {
      this.applicationPoolHelperV10 = applicationPoolHelperV10;
   }

   @Override
   public void postProcessRead(T info,
                               DALObjectStore.DALPartialObject po) {
      applicationPoolHelperV10.postProcessRead(
            info,
            po);

      // Isolated mode is true only when the stored value is non-null and positive. For example, 3
      // gives true, and null or 0 gives false. The null check short-circuits before the numeric
      // comparison, which would otherwise fail unboxing a null.
      info.setIsolatedMode(
            po.get(ApplicationPoolEntityDefinition.ISOLATED_SESSIONS) != null &&
                  po.get(ApplicationPoolEntityDefinition.ISOLATED_SESSIONS) > 0);

      // The raw stored value is copied as is, so a pool with nothing stored reports a null
      // maximum.
      info.setMaxIsolatedSessions(
            po.get(ApplicationPoolEntityDefinition.ISOLATED_SESSIONS));
   }

   @Override
   public void postProcessCreate(S spec,
                                 DALObjectStore.DALPartialObject po) {

      // If isolated mode is disabled, then we reset the max_isolated session
      if (spec.isIsolatedMode()) {

         // Setting maxIsolatedSession as 1 if it is not set
         if (spec.getMaxIsolatedSessions() == null) {
            // Defaulting to 1 ensures a positive value is stored, so a later read reports isolated
            // mode as true.
            spec.setMaxIsolatedSessions(1);
         }

      } else {
         // With isolated mode off, any client-supplied maximum is discarded and null is stored,
         // which a later read turns into isolated mode false.
         spec.setMaxIsolatedSessions(null);
      }

      applicationPoolHelperV10.postProcessCreate(
            spec,
            po);

      // This is set after the V10 helper has run, so this value is what the object holds for
      // ISOLATED_SESSIONS.
      po.set(
            ApplicationPoolEntityDefinition.ISOLATED_SESSIONS,
            spec.getMaxIsolatedSessions());
   }

   @Override
   public void postProcessUpdate(U spec,
                                 DALObjectStore.DALPartialObject po) {
      // If isolated mode is disabled, then we reset the max_isolated session
      if (spec.isIsolatedMode()) {

         // Setting maxIsolatedSession as 1 if it is not set
         if (spec.getMaxIsolatedSessions() == null) {
            // Same normalisation as on create: a maximum of 1 when isolated mode is on and no
            // value was given.
            spec.setMaxIsolatedSessions(1);
         }

      } else {
         // Clearing the maximum keeps the stored value consistent with isolated mode being off.
         spec.setMaxIsolatedSessions(null);
      }

      applicationPoolHelperV10.postProcessUpdate(
            spec,
            po);

      po.set(
            ApplicationPoolEntityDefinition.ISOLATED_SESSIONS,
            spec.getMaxIsolatedSessions());
   }

   @Override
   public DiffUtils.DiffHandler getDiffHandler() {

      return new DiffUtils.DiffHandler() {

         @Override
         public <T1, T2> void handle(DiffBuilder builder,
                                     T1 oldModel,
                                     T2 newModel) {

            // The V10 differences are appended first; this handler only adds the isolatedSessions
            // entry.
            applicationPoolHelperV10.getDiffHandler().handle(
                  builder,
                  oldModel,
                  newModel);

            // The casts assume the old model is a V11 info and the new one a V7 update spec; any
            // other types throw ClassCastException.
            ApplicationPoolInfoV11 oldInfo = (ApplicationPoolInfoV11) oldModel;
            ApplicationPoolUpdateSpecV7 newSpec = (ApplicationPoolUpdateSpecV7) newModel;

            // Objects.equals treats two nulls as equal, so nothing is appended when neither side
            // has a maximum. A change from 2 to 4 appends isolatedSessions with old 2 and new 4.
            if (!Objects.equals(
                  oldInfo.getMaxIsolatedSessions(),
                  newSpec.getMaxIsolatedSessions())) {
               builder
                     .append(
                           "isolatedSessions",
                           oldInfo.getMaxIsolatedSessions(),
                           newSpec.getMaxIsolatedSessions());
            }
         }
      };
   }

   @Override
   public void validateCreateSpec(final ApplicationPoolCreateSpecV7 createSpecV7) {
      // The V10 rules are checked before the isolated-session rules, so a V10 violation is the
      // error reported.
      applicationPoolHelperV10.validateCreateSpec(createSpecV7);
      validateIsolatedSession(
            createSpecV7.isIsolatedMode(),
            createSpecV7.isAppLaunchLimitEnabled(),
            createSpecV7.getMultiSessionMode(),
            createSpecV7.getEnablePreLaunch(),
            createSpecV7.getMaxIsolatedSessions());
   }

   @Override
   public void validateUpdateSpec(final ApplicationPoolUpdateSpecV7 updateSpecV7) {
      applicationPoolHelperV10.validateUpdateSpec(updateSpecV7);
      validateIsolatedSession(
            updateSpecV7.isIsolatedMode(),
            updateSpecV7.isAppLaunchLimitEnabled(),
            updateSpecV7.getMultiSessionMode(),
            updateSpecV7.getEnablePreLaunch(),
            updateSpecV7.getMaxIsolatedSessions());
   }

   /**
    * Every check applies only when isolated mode is requested; with it off, any combination of
    * these values passes.
    */
   private void validateIsolatedSession(final boolean isIsolated,
                                        final boolean appLaunchLimitEnabled,
                                        final ApplicationPoolEnums.MultiSessionMode multiSessionMode,
                                        final boolean isPreLaunchEnabled,
                                        final Integer maxIsolatedSessions) {

      if (isIsolated) {
         if (appLaunchLimitEnabled) {
            // The message arguments name the offending property, the value it must have
            // ("disabled"), and the isolated_mode=true setting it conflicts with.
            throw new BadPayloadException(
                  "inventory.application-pool.enable_property.set.isolated_session_mode.disabled.unset.error",
                  new Object[] {
                        "app_launch_limit",
                        DISABLED,
                        ISOLATED_MODE,
                        Boolean.TRUE
                              .toString()
                  });
         }

         // DISABLED is the receiver here, so a null multi-session mode counts as not disabled and
         // is rejected.
         if (!ApplicationPoolEnums.MultiSessionMode.DISABLED.equals(multiSessionMode)) {
            throw new BadPayloadException(
                  "inventory.application-pool.enable_property.set.isolated_session_mode.disabled.unset.error",
                  new Object[] {
                        "multi_mode",
                        DISABLED,
                        ISOLATED_MODE,
                        Boolean.TRUE
                              .toString()
                  });
         }

         if (isPreLaunchEnabled) {
            throw new BadPayloadException(
                  "inventory.application-pool.enable_property.set.isolated_session_mode.disabled.unset.error",
                  new Object[] {
                        "enable_pre_launch",
                        DISABLED,
                        ISOLATED_MODE,
                        Boolean.TRUE
                              .toString()
                  });
         }

         // A null maximum passes, since postProcessCreate and postProcessUpdate default it to 1.
         // Zero or a negative value is rejected; for example 0 fails and 1 passes.
         if (maxIsolatedSessions != null && maxIsolatedSessions < 1) {
            throw new BadPayloadException(
                  "inventory.application-pool.enable_property.set.isolated_mode.max_isolated_session.invalid.error",
                  new Object[] {
                        "max_isolated_session",
                        ZERO,
                        ISOLATED_MODE,
                        Boolean.TRUE
                              .toString()
                  });
         }
      }
   }
}

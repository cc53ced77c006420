/*
 * Converts pool blackout windows between REST model objects and a stored list of strings, one
 * string per day and window. The create and update transforms encode each requested window through
 * populateBlackoutTimes as "<day number>:HH:mm;<minutes>" and collect the strings. The read
 * transform parses stored strings back into start time, end time and day lists. The shared BiMap
 * links each weekday to its number 1 to 7 and is read in both directions. ALL is expanded into
 * seven per-day strings when written, while a stored string without a day prefix is read back as
 * ALL.
 */
package com.solbevo.vdi.rest.inventory.entity;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.transform.AbstractSingleAttrTransform;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.ViewStorageAcceleratorBlackoutTimeDays;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV2;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpec;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

public class BlackoutToStringTransform {
    /**
     * Only static members and nested transforms are used, so instantiation is refused.
     */
    private BlackoutToStringTransform(){
        throw new IllegalStateException("Blackout times transform class");
    }
    private static final Logger LOGGER = Logger.getLogger(BlackoutToStringTransform.class);
    /**
     * Bidirectional so the writer can look up a day's number and the reader can look up the day
     * for a parsed number; filled once in the static block below.
     */
    private static final BiMap<ViewStorageAcceleratorBlackoutTimeDays, Integer> map = HashBiMap.create(7);
    static {
        map.put(ViewStorageAcceleratorBlackoutTimeDays.MONDAY, 1);
        map.put(ViewStorageAcceleratorBlackoutTimeDays.TUESDAY, 2);
        map.put(ViewStorageAcceleratorBlackoutTimeDays.WEDNESDAY, 3);
        map.put(ViewStorageAcceleratorBlackoutTimeDays.THURSDAY, 4);
        map.put(ViewStorageAcceleratorBlackoutTimeDays.FRIDAY, 5);
        map.put(ViewStorageAcceleratorBlackoutTimeDays.SATURDAY, 6);
        map.put(ViewStorageAcceleratorBlackoutTimeDays.SUNDAY, 7);
    }

    /**
     * Read direction only: turns stored strings into InfoV2 settings.
     */
    public static class BlackoutToStringReadTransform extends AbstractSingleAttrTransform<List<DesktopPoolInfoV2.ViewStorageAcceleratorBlackoutTimeSettings>, List<String>> {
        public BlackoutToStringReadTransform(AttrDefn<List<String>> storedAttr) {
            super(storedAttr);
        }
        @Override
        protected List<DesktopPoolInfoV2.ViewStorageAcceleratorBlackoutTimeSettings> get(List<String> storedValue) {
            // A missing stored attribute yields null, not an empty list.
            if (storedValue == null) {
                return null;
            }

            List<DesktopPoolInfoV2.ViewStorageAcceleratorBlackoutTimeSettings> times = new ArrayList<>();

            for (String val: storedValue) {
                try {
                    DesktopPoolInfoV2.ViewStorageAcceleratorBlackoutTimeSettings time = new DesktopPoolInfoV2.ViewStorageAcceleratorBlackoutTimeSettings();
                    // The colon position tells the two shapes apart: day numbers are one digit, so
                    // a prefixed string has its first colon at index 1, while a bare "HH:mm"
                    // string has it at index 2.
                    int firstColon = val.indexOf(':');

                    String hrMin;
                    if (firstColon == 1) {
                        // "<day>:HH:mm;<duration>" - single day prefix
                        List<ViewStorageAcceleratorBlackoutTimeDays> days = new ArrayList<>();

                        // Each stored string carries one day, so the result holds a one-element
                        // day list, e.g. "1:09:30;105" gives MONDAY.
                        days.add(map.inverse().get(Integer.parseInt(val.substring(0, firstColon))));
                        time.setDays(days);

                        hrMin = val.substring(firstColon + 1);
                    } else if (firstColon == 2) {
                        // "HH:mm;<duration>" - no day prefix, applies to all days
                        List<ViewStorageAcceleratorBlackoutTimeDays> days = new ArrayList<>();

                        days.add(ViewStorageAcceleratorBlackoutTimeDays.ALL);
                        time.setDays(days);

                        hrMin = val;
                    } else {
                        // Strings matching neither shape are dropped without logging.
                        continue;
                    }

                    // For "09:30;105" this gives "09:30" and "105", then hour 9, minute 30 and a
                    // duration of 105 minutes.
                    String[] startEnd = hrMin.split(";");
                    String[] fromTime = startEnd[0].split(":");

                    int fromHour = Integer.parseInt(fromTime[0]);
                    int fromMin = Integer.parseInt(fromTime[1]);
                    int duration = Integer.parseInt(startEnd[1]);

                    // The end time adds the duration to the start minute and carries whole hours:
                    // 30 + 105 = 135 gives 2 extra hours and 15 minutes, so 09:30 ends at 11:15.
                    int durationHour = Math.floorDiv(fromMin + duration, 60);
                    int endMin = Math.floorMod(fromMin + duration, 60);

                    time.setStartTime(LocalTime.parse(startEnd[0]));
                    // Hour and minute are zero-padded so LocalTime.parse accepts the "HH:mm" form.
                    time.setEndTime(LocalTime.parse(String.format("%02d", (fromHour + durationHour)) + ":" + String.format("%02d", endMin)));
                    times.add(time);
                } catch (Exception e) {
                    LOGGER.error("Invalid blackout string format.", e);
                }
            }

            return times;
        }

        @Override
        protected List<String> update(List<DesktopPoolInfoV2.ViewStorageAcceleratorBlackoutTimeSettings> newValue, List<String> storedValue) {
            return null;
        }
    }

    /**
     * Write direction for pool creation; the stored list is built only from the new settings and
     * storedValue is ignored.
     */
    public static class BlackoutToStringCreateTransform extends AbstractSingleAttrTransform<List<DesktopPoolCreateSpec.ViewStorageAcceleratorBlackoutTimeSettings>, List<String>> {
        public BlackoutToStringCreateTransform(AttrDefn<List<String>> storedAttr) {
            super(storedAttr);
        }
        @Override
        protected List<DesktopPoolCreateSpec.ViewStorageAcceleratorBlackoutTimeSettings> get(List<String> storedValue) {
            return null;
        }
        @Override
        protected List<String> update(List<DesktopPoolCreateSpec.ViewStorageAcceleratorBlackoutTimeSettings> blackoutTimeSettings, List<String> storedValue) {
            List<String> blackoutTimes = null;
            // Null or empty input returns null rather than an empty list.
            if (blackoutTimeSettings != null && !blackoutTimeSettings.isEmpty()) {
                blackoutTimes = new ArrayList<>();
                for (DesktopPoolCreateSpec.ViewStorageAcceleratorBlackoutTimeSettings time : blackoutTimeSettings) {
                    populateBlackoutTimes(blackoutTimes, time.getStartTime(), time.getEndTime(), time.getDays());
                }
            }
            return blackoutTimes;
        }
    }

    /**
     * Same encoding as the create transform, applied to the update spec's settings.
     */
    public static class BlackoutToStringUpdateTransform extends AbstractSingleAttrTransform<List<DesktopPoolUpdateSpec.ViewStorageAcceleratorBlackoutTimeSettings>, List<String>> {
        public BlackoutToStringUpdateTransform(AttrDefn<List<String>> storedAttr) {
            super(storedAttr);
        }
        @Override
        protected List<DesktopPoolUpdateSpec.ViewStorageAcceleratorBlackoutTimeSettings> get(List<String> storedValue) {
            return null;
        }
        @Override
        protected List<String> update(List<DesktopPoolUpdateSpec.ViewStorageAcceleratorBlackoutTimeSettings> blackoutTimeSettings, List<String> storedValue) {
            List<String> blackoutTimes = null;
            if (blackoutTimeSettings != null && !blackoutTimeSettings.isEmpty()) {
                blackoutTimes = new ArrayList<>();
                for (DesktopPoolUpdateSpec.ViewStorageAcceleratorBlackoutTimeSettings time : blackoutTimeSettings) {
                    populateBlackoutTimes(blackoutTimes, time.getStartTime(), time.getEndTime(), time.getDays());
                }
            }
            return blackoutTimes;
        }
    }


    // Each entry is stored as "<day>:HH:mm;<duration in minutes>"
    private static void populateBlackoutTimes(List<String> blackoutTimes, LocalTime startTime, LocalTime endTime, List<ViewStorageAcceleratorBlackoutTimeDays> days) {
        LocalTime fromTime = startTime;
        LocalTime toTime = endTime;

        int fromHour = fromTime.getHour();
        int fromMin = fromTime.getMinute();
        int toHour = toTime.getHour();
        int toMin = toTime.getMinute();
        StringBuilder sb = new StringBuilder();
        // The leading colon lets each day number be prepended directly, giving
        // "<day>:HH:mm;<minutes>".
        sb.append(':');
        sb.append(String.format("%02d", fromHour)).append(':');
        sb.append(String.format("%02d", fromMin)).append(';');
        // Duration is the difference in minutes since midnight: 11:15 minus 09:30 is 675 - 570 =
        // 105.
        sb.append(((toHour * 60 + toMin) - (fromHour * 60 + fromMin)));
        String timeStr = sb.toString();
        for (ViewStorageAcceleratorBlackoutTimeDays day : days) {
            if (day.equals(ViewStorageAcceleratorBlackoutTimeDays.ALL)) {
                // ALL writes one entry for each day number 1 through 7 with the same window.
                for (int i = 1; i <= 7; ++i) {
                    blackoutTimes.add(i + timeStr);
                }
            } else {
                String dayTime = map.get(day) + timeStr;

                // If a single day's identical window is already in the list, whether from this
                // setting or an earlier one, the whole payload is rejected with a
                // BadPayloadException.
                if (blackoutTimes.contains(dayTime)) {
                    Object[] blackoutTimesArgs = {"blackout_times"};
                    throw new BadPayloadException("inventory.blackout_times.duplicate.error", blackoutTimesArgs);
                }

                blackoutTimes.add(map.get(day) + timeStr);
            }
        }
    }
}

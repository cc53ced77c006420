/*
 * Stand-in for the host: what a query of the AD domain looks for (users, groups or computers; text
 * matches on name, description, phone, email, UPN, GUID; SIDs; domains searched) and how many
 * results it returns at most (0: no limit).
 */
package com.solbevo.vdi.adamwrapper.objects;

import java.util.HashSet;
import java.util.Set;

public class DirectoryQueryParams {

    public enum MatchType {
        Exact, AtStart, Contains
    }

    private boolean includeUsers;
    private boolean includeGroups;
    private boolean matchComputers;
    private String nameMatch;
    private MatchType nameMatchType;
    private String descriptionMatch;
    private MatchType descriptionMatchType;
    private String phoneMatch;
    private MatchType phoneMatchType;
    private String emailMatch;
    private MatchType emailMatchType;
    private String upnMatch;
    private MatchType upnMatchType;
    private String guidMatch;
    private MatchType guidMatchType;
    private Set<String> locations;
    private Set<String> sidsToMatch;
    private int maxPrincipalsToReturn;
    private boolean sortResultsEnabled = true;

    public DirectoryQueryParams() {
    }

    public DirectoryQueryParams(boolean includeUsers, boolean includeGroups, String nameMatch, MatchType nameMatchType,
            String descriptionMatch, MatchType descriptionMatchType, String location) {
        this.includeUsers = includeUsers;
        this.includeGroups = includeGroups;
        this.nameMatch = nameMatch;
        this.nameMatchType = nameMatchType;
        this.descriptionMatch = descriptionMatch;
        this.descriptionMatchType = descriptionMatchType;
        setLocation(location);
    }

    /** Searches only this domain (DNS or NetBIOS name); blank searches all. */
    public void setLocation(String location) {
        locations = null;
        if (location != null && !location.isBlank()) {
            addLocation(location);
        }
    }

    public void addLocation(String location) {
        if (locations == null) {
            locations = new HashSet<>();
        }
        locations.add(location);
    }

    public void addSidToMatch(String sid) {
        if (sidsToMatch == null) {
            sidsToMatch = new HashSet<>();
        }
        sidsToMatch.add(sid);
    }

    public boolean isIncludeUsers() {
        return includeUsers;
    }

    public boolean isIncludeGroups() {
        return includeGroups;
    }

    public void setMatchComputers(boolean matchComputers) {
        this.matchComputers = matchComputers;
    }

    public String getNameMatch() {
        return nameMatch;
    }

    public void setNameMatch(String nameMatch) {
        this.nameMatch = nameMatch;
    }

    public MatchType getNameMatchType() {
        return nameMatchType;
    }

    public void setNameMatchType(MatchType nameMatchType) {
        this.nameMatchType = nameMatchType;
    }

    public String getDescriptionMatch() {
        return descriptionMatch;
    }

    public void setDescriptionMatch(String descriptionMatch) {
        this.descriptionMatch = descriptionMatch;
    }

    public MatchType getDescriptionMatchType() {
        return descriptionMatchType;
    }

    public void setDescriptionMatchType(MatchType descriptionMatchType) {
        this.descriptionMatchType = descriptionMatchType;
    }

    public String getPhoneMatch() {
        return phoneMatch;
    }

    public void setPhoneMatch(String phoneMatch) {
        this.phoneMatch = phoneMatch;
    }

    public MatchType getPhoneMatchType() {
        return phoneMatchType;
    }

    public void setPhoneMatchType(MatchType phoneMatchType) {
        this.phoneMatchType = phoneMatchType;
    }

    public String getEmailMatch() {
        return emailMatch;
    }

    public void setEmailMatch(String emailMatch) {
        this.emailMatch = emailMatch;
    }

    public MatchType getEmailMatchType() {
        return emailMatchType;
    }

    public void setEmailMatchType(MatchType emailMatchType) {
        this.emailMatchType = emailMatchType;
    }

    public String getUpnMatch() {
        return upnMatch;
    }

    public void setUpnMatch(String upnMatch) {
        this.upnMatch = upnMatch;
    }

    public MatchType getUpnMatchType() {
        return upnMatchType;
    }

    public void setUpnMatchType(MatchType upnMatchType) {
        this.upnMatchType = upnMatchType;
    }

    public String getGuidMatch() {
        return guidMatch;
    }

    public void setGuidMatch(String guidMatch) {
        this.guidMatch = guidMatch;
    }

    public MatchType getGuidMatchType() {
        return guidMatchType;
    }

    public void setGuidMatchType(MatchType guidMatchType) {
        this.guidMatchType = guidMatchType;
    }

    public Set<String> getLocations() {
        return locations;
    }

    public void setLocations(Set<String> locations) {
        this.locations = locations;
    }

    public Set<String> getSidsToMatch() {
        return sidsToMatch;
    }

    public void setSidsToMatch(Set<String> sidsToMatch) {
        this.sidsToMatch = sidsToMatch;
    }

    public int getMaxPrincipalsToReturn() {
        return maxPrincipalsToReturn;
    }

    public void setMaxPrincipalsToReturn(int maxPrincipalsToReturn) {
        this.maxPrincipalsToReturn = maxPrincipalsToReturn;
    }

    public boolean isSortResultsEnabled() {
        return sortResultsEnabled;
    }

    public void setSortResultsEnabled(boolean sortResultsEnabled) {
        this.sortResultsEnabled = sortResultsEnabled;
    }
}

/*
 * Lists directory computer accounts for a REST caller. It reads the pagination and search-filter
 * context from QueryContextHolder and turns them into DirectoryQueryParams, walking the filter
 * tree recursively. It then runs the computer query, maps each AdComputer to ADComputerInfo and
 * sorts the list. Optionally it drops machines whose DNS host name DesktopTracker already knows,
 * and finally cuts out the requested page. Invalid sizes, filter shapes or values raise
 * BadPayloadException before any query runs, and query failures other than code 0x01 become
 * UnexpectedServerException.
 */
package com.solbevo.vdi.rest.external.service;

import com.solbevo.vdi.adamwrapper.ad.DirectoryQueryManager;
import com.solbevo.vdi.adamwrapper.ad.DomainInfo;
import com.solbevo.vdi.adamwrapper.exceptions.DirectoryQueryException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.AdComputer;
import com.solbevo.vdi.adamwrapper.objects.DirectoryQueryParams;
import com.solbevo.vdi.adamwrapper.objects.QueryResult;
import com.solbevo.vdi.adamwrapper.utilities.Utility;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.PaginationContext;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.PaginationUtils;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.external.model.ADComputerInfo;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class ADComputerService {

    /**
     * Doubles as the query limit when no pagination is given and as the largest page size a caller
     * may request.
     */
    static final int MAX_COMPUTERS_PAGE_SIZE = 100;
    private static final String DOMAIN = "domain";
    private static final String SID = "sid";
    private static final String SAM_ACCOUNT_NAME = "samAccountName";
    private static final String CN = "cn";
    private static final String OBJECT_GUID = "objectGuid";
    private static final Logger log = Logger.getLogger(ADComputerService.class);
    private final ADUtilService adUtilService;
    private final SortingHelper<ADComputerInfo> sortingHelper;

    public ADComputerService(ADUtilService adUtilService) {
        this.adUtilService = adUtilService;
        this.sortingHelper = new SortingHelper<>();
    }

    /**
     * Parameters are built before the directory call, so an oversize page or a rejected filter
     * fails without querying.
     */
    public List<ADComputerInfo> listAdComputers(boolean excludeRegisteredMachines) {
        var paginationContext = QueryContextHolder.getPaginationContext();
        var searchFilterContext = QueryContextHolder.getSearchFilterContext();
        var queryParams = buildQueryParams(paginationContext, searchFilterContext, excludeRegisteredMachines);
        var vdiContext = adUtilService.getUserVDIContext();

        try {
            var queryResult = DirectoryQueryManager.Factory.getInstance().queryComputers(queryParams, vdiContext);
            // hasMore comes from the raw query limit, which may include the extra records fetched
            // for exclusion; the header is only set for paginated requests.
            if (queryResult.hasMore() && paginationContext.isPresent()) {
                QueryContextHolder.setMoreRecordsResponseHeader();
            }

            // Sorting happens before exclusion and paging, so every page is cut from the same
            // ordered list.
            List<ADComputerInfo> result = queryResult.getResults().stream()
                    .map(this::mapToADComputerInfo)
                    .sorted(sortingHelper.createComparator(QueryContextHolder.getSortingContextHolder()))
                    .collect(Collectors.toList());

            if(excludeRegisteredMachines) {
                excludeRegisteredMachines(result);
            }

            if (paginationContext.isPresent()) {
                result = PaginationUtils.extractPaginatedList(result, paginationContext.get().getPage(), paginationContext.get().getSize());
            } else {
                // Without pagination the list is capped, e.g. 130 results are trimmed to the first
                // 100.
                result = result.subList(0, Math.min(MAX_COMPUTERS_PAGE_SIZE, result.size()));
            }

            return result;
        } catch (DirectoryQueryException e) {
            // Error code 0x01 is treated as an empty result rather than a failure, so the caller
            // gets an empty list.
            if (e.getErrorCode() == 0x01) {
                log.trace("No results were found while querying AD computers.");
                return List.of();
            }

            log.error("Error querying AD computers: {}", e.getMessage());
            // The stack trace is logged only at debug level; the error line carries just the
            // message.
            log.debug("Error querying AD computers: {}", e.getMessage(), e);
            throw new UnexpectedServerException("external.ad-computer.read.unexpected.error", null, e);
        }
    }

    /**
     * The limit set here is the number of records fetched from the directory, not the number
     * returned; the page itself is cut later in memory.
     */
    private DirectoryQueryParams buildQueryParams(Optional<PaginationContext> paginationContext,
                                                  Optional<SearchFilterContext> searchFilterContext, boolean excludeRegisteredMachines) {
        var queryParams = new DirectoryQueryParams();
        queryParams.setMatchComputers(true);

        if (paginationContext.isEmpty()) {
            // If pagination is not provided, the default page size is set to MAX_COMPUTERS_PAGE_SIZE.
            queryParams.setMaxPrincipalsToReturn(MAX_COMPUTERS_PAGE_SIZE);
        } else {
            // If pagination is provided, the page records are extracted in memory.
            // if size > MAX_COMPUTERS_PAGE_SIZE, we throw an error
            var size = paginationContext.get().getSize();
            if (size > MAX_COMPUTERS_PAGE_SIZE) {
                throw new BadPayloadException("external.ad-computer.list.size.max.error", new Object[]{MAX_COMPUTERS_PAGE_SIZE});
            }
            // we fetch all items up to the end of the requested page
            var page = paginationContext.get().getPage();
            // All records up to the end of the page are fetched so the in-memory slice has data,
            // e.g. page 3 with size 20 requests 60 records.
            queryParams.setMaxPrincipalsToReturn(page * size);
        }


        if(excludeRegisteredMachines) {
            //fetch 1.5 times more records. At least one extra record to indicate there are more records
            var maxItems = queryParams.getMaxPrincipalsToReturn();
            // Over-fetches to make up for machines removed later, using integer division: 60
            // becomes 60 + 30 + 1 = 91, and the unpaginated 100 becomes 151.
            queryParams.setMaxPrincipalsToReturn(maxItems + maxItems / 2 + 1);
        }

        if (searchFilterContext.isEmpty()) {
            return queryParams;
        }

        applyFilter(searchFilterContext.get().getFilter(), queryParams);
        return queryParams;
    }

    /**
     * Every filter writes into the same params object, so the members of an And filter add up into
     * one combined query. Filters of any other kind leave the params unchanged.
     */
    private void applyFilter(Filter.BaseFilter baseFilter, DirectoryQueryParams queryParams) {
        if (baseFilter instanceof Filter.AndFilter andFilter) {
            andFilter.getFilters().forEach(subFilter -> applyFilter(subFilter, queryParams));
        } else if (baseFilter instanceof Filter.OrFilter orFilter) {
            // An Or filter is accepted only if each member is an equals filter on domain or sid.
            // Each member is then applied just like an And member, adding another location or SID
            // to the lists the query matches against.
            orFilter.getFilters().forEach(subFilter -> {
                if (subFilter instanceof Filter.EqualsFilter equalsFilter) {
                    if (DOMAIN.equalsIgnoreCase(equalsFilter.getName()) || SID.equalsIgnoreCase(equalsFilter.getName())) {
                        applyFilter(subFilter, queryParams);
                    } else {
                        throw new BadPayloadException("external.ad-computer.list.or.filter.field.unsupported.error", new Object[]{DOMAIN, SID});
                    }
                } else {
                    throw new BadPayloadException("external.ad-computer.list.or.filter.type.unsupported.error", null);
                }
            });
        } else if (baseFilter instanceof Filter.SingleMemberValueFilters filter) {
            applySingleMemberValueFilter(queryParams, filter);
        }
    }

    /**
     * A null value is rejected first, and then the filter type is mapped to a directory match
     * type; any type other than equals, contains or starts-with is rejected.
     */
    private void applySingleMemberValueFilter(DirectoryQueryParams queryParams, Filter.SingleMemberValueFilters filter) {
        if (filter.getValue() == null) {
            throw new BadPayloadException("external.ad-computer.list.filter.value.null.error", null);
        }

        DirectoryQueryParams.MatchType matchType = switch (filter.getType()) {
            case EQUALS -> DirectoryQueryParams.MatchType.Exact;
            case CONTAINS -> DirectoryQueryParams.MatchType.Contains;
            case STARTS_WITH -> DirectoryQueryParams.MatchType.AtStart;
            default ->
                    throw new BadPayloadException("external.ad-computer.list.filter.type.unsupported.error", new Object[]{filter.getName()});
        };

        String value = (String) filter.getValue();
        switch (filter.getName()) {
            case OBJECT_GUID -> {
                if (matchType != DirectoryQueryParams.MatchType.Exact) {
                    throw new BadPayloadException("common.filter.type.unsupported.error", null);
                }
                // The GUID is converted to hex form for the query; if the conversion yields a
                // blank string, the caller's value is used unchanged.
                String guidMatch = Utility.convertGuidToHexForm(value);
                queryParams.setGuidMatch(RestStringUtils.isBlank(guidMatch) ? value : guidMatch);
                queryParams.setGuidMatchType(DirectoryQueryParams.MatchType.Exact);
            }

            // Both field names set the same single name match, so a later name filter overwrites
            // an earlier one.
            case SAM_ACCOUNT_NAME, CN -> {
                queryParams.setNameMatch(value);
                queryParams.setNameMatchType(matchType);
            }

            case DOMAIN -> {
                if (matchType != DirectoryQueryParams.MatchType.Exact) {
                    throw new BadPayloadException("external.ad-computer.list.filter.type.unsupported.error", new Object[]{filter.getName()});
                }
                // The domain may be given by NetBIOS or DNS name but is stored as its DNS name.
                queryParams.addLocation(getDomain(value));
            }

            case SID -> {
                if (matchType != DirectoryQueryParams.MatchType.Exact) {
                    throw new BadPayloadException("external.ad-computer.list.filter.type.unsupported.error", new Object[]{filter.getName()});
                }
                // SIDs accumulate, so several sid filters add several values to match.
                queryParams.addSidToMatch(value);
            }

            default ->
                    throw new BadPayloadException("common.field.filter.unsupported.error", new Object[]{filter.getName(), filter.getType().getTypeStr()});
        }
    }


    /**
     * Resolves the name through the directory manager; an unknown domain is reported as a bad
     * payload instead of returning null.
     */
    private String getDomain(String value) {
        var domainInfo = DirectoryQueryManager.Factory.getInstance().getDomainInfoByNetbiosOrDnsName(value);
        if (domainInfo == null) {
            throw new BadPayloadException("external.ad-domain.find.error", null);
        }
        return domainInfo.getDnsName();
    }

    /**
     * Copies the directory attributes one-to-one. The GUID uses its formatted form, and the
     * container comes from the computer's folder.
     */
    private ADComputerInfo mapToADComputerInfo(AdComputer adComputer) {
        var computerInfo = new ADComputerInfo();
        computerInfo.setSid(adComputer.getObjectSid());
        computerInfo.setSamAccountName(adComputer.getLoginName());
        computerInfo.setCn(adComputer.getCn());
        computerInfo.setObjectGuid(adComputer.getFormattedObjectGuid());
        computerInfo.setDomain(adComputer.getDomain());
        computerInfo.setDnsHostName(adComputer.getDnsHostName());
        computerInfo.setOperatingSystem(adComputer.getOperatingSystem());
        computerInfo.setOperatingSystemVersion(adComputer.getOperatingSystemVersion());
        computerInfo.setContainer(adComputer.getInFolder());
        computerInfo.setLongDisplayName(adComputer.getLongDisplayName());
        return computerInfo;
    }

    /**
     * Removes entries from the given list in place. Computers without a DNS host name are always
     * kept, and nothing is removed if no machine names are known.
     */
    private void excludeRegisteredMachines(List<ADComputerInfo> result) {
        var registeredDnsNames = fetchAllMachineDnsNames();
        if(registeredDnsNames.isEmpty()) {
            return;
        }
        result.removeIf(adComputerInfo -> {
            if(adComputerInfo.getDnsHostName() == null) {
                return false;
            }
            return registeredDnsNames.contains(adComputerInfo.getDnsHostName());
        });
    }

    /**
     * Gathers the host-number value of every tracked machine and skips nulls. They go into a
     * case-insensitive TreeSet, so HOST.CORP and host.corp count as the same name.
     */
    private Set<String> fetchAllMachineDnsNames() {
        return DesktopTracker.getInstance().getAllMachines().stream()
                .map(MachineInformation::getIpHostNumber)
                .filter(Objects::nonNull)
                .collect(Collectors.toCollection(() -> new TreeSet<>(String.CASE_INSENSITIVE_ORDER)));
    }

}

/*
 * Copies the line service part of a route section into an immutable tree of serializable wrappers:
 * NKLineService holds a vendor and NKInfo entries, each NKInfo holds NKStatus entries, and each
 * NKStatus holds NKImpact entries. Every constructor copies its scalar values from the matching
 * response message and wraps each repeated child by calling the child class's constructor. A
 * repeated field with no items becomes Collections.emptyList(), and any other becomes a new
 * ArrayList. All fields are final and set only in constructors, and getters return the stored
 * lists and dates themselves.
 */
package jp.co.weltalin.android.navikit.route.detailsearch.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jp.co.weltalin.android.navikit.proto.TotalNaviResponse;
import jp.co.weltalin.android.navikit.route.detailsearch.CompactDateParser;

public class NKLineService implements Serializable {
    private final String vendor;
    private final List<NKInfo> infoList;

    public NKLineService(TotalNaviResponse.Result.Section.LineService lineService) {
        this.vendor = lineService.getVendor();
        // With zero items, the shared immutable empty list is used, so adding to getInfoList()
        // fails in that case but succeeds on a non-empty ArrayList.
        if (lineService.getInfoCount() == 0) {
            this.infoList = Collections.emptyList();
        } else {
            List<NKInfo> infoList = new ArrayList<>();
            for (TotalNaviResponse.Result.Section.LineService.Info info : lineService.getInfoList()) {
                infoList.add(new NKInfo(info));
            }
            this.infoList = infoList;
        }
    }

    /**
     * Returns the internal list, not a copy; changes made through it alter this object.
     */
    public List<NKInfo> getInfoList() {
        return infoList;
    }

    public String getVendor() {
        return vendor;
    }

    /**
     * Keeps the raw text of the info entry next to its numeric country, rail area, company, rail
     * and range identifiers, copied unchanged.
     */
    public static class NKInfo implements Serializable {
        private final int companyId;
        private final int countryId;
        private final int railAreaId;
        private final List<NKStatus> statusList;
        private final String raw;
        private final int railId;
        private final int rangeId;

        public NKInfo(TotalNaviResponse.Result.Section.LineService.Info info) {
            this.raw = info.getRaw();
            this.countryId = info.getCountryId();
            this.railAreaId = info.getRailAreaId();
            this.companyId = info.getCompanyId();
            this.railId = info.getRailId();
            this.rangeId = info.getRangeId();
            // Same empty-versus-ArrayList rule as the outer list, applied to the statuses of this
            // entry.
            if (info.getStatusCount() == 0) {
                this.statusList = Collections.emptyList();
            } else {
                List<NKStatus> statusList = new ArrayList<>();
                for (TotalNaviResponse.Result.Section.LineService.Info.Status status : info.getStatusList()) {
                    statusList.add(new NKStatus(status));
                }
                this.statusList = statusList;
            }
        }

        public int getCompanyId() {
            return companyId;
        }

        public int getCountryId() {
            return countryId;
        }

        public int getRailAreaId() {
            return railAreaId;
        }

        public int getRailId() {
            return railId;
        }

        public int getRangeId() {
            return rangeId;
        }

        public String getRaw() {
            return raw;
        }

        public List<NKStatus> getStatusList() {
            return statusList;
        }
    }

    public static class NKStatus implements Serializable {
        private final String causeName;
        private final String code;
        private final String longText;
        private final String message;
        private final Date publishTime;
        private final String railName;
        private final String situation;
        private final String impactRange;
        private final List<NKImpact> impactList;
        private final boolean infectionFlag;
        private final String statusSup1;
        private final String statusSup2;
        private final String upDownCode;

        /**
         * All text fields are copied as given; only publishTime is converted, from the response's
         * compact date text into a Date.
         */
        public NKStatus(TotalNaviResponse.Result.Section.LineService.Info.Status status) {
            this.upDownCode = status.getUpDownCode();
            this.code = status.getCode();
            this.message = status.getMessage();
            this.longText = status.getLongText();
            this.infectionFlag = status.getInfectionFlag();
            // The parsed Date is stored and later returned as the same mutable instance by
            // getPublishTime.
            this.publishTime = CompactDateParser.parse(status.getPublishTime());
            this.railName = status.getRailName();
            this.causeName = status.getCauseName();
            this.statusSup1 = status.getStatusSup1();
            this.statusSup2 = status.getStatusSup2();
            this.situation = status.getSituation();
            this.impactRange = status.getImpactRange();
            // Impacts follow the same rule: an immutable empty list for zero items, otherwise a
            // new ArrayList of NKImpact.
            if (status.getImpactCount() == 0) {
                this.impactList = Collections.emptyList();
            } else {
                List<NKImpact> impactList = new ArrayList<>();
                for (TotalNaviResponse.Result.Section.LineService.Info.Status.Impact impact : status.getImpactList()) {
                    impactList.add(new NKImpact(impact));
                }
                this.impactList = impactList;
            }
        }

        public String getCauseName() {
            return causeName;
        }

        public String getCode() {
            return code;
        }

        public List<NKImpact> getImpactList() {
            return impactList;
        }

        public String getImpactRange() {
            return impactRange;
        }

        public String getLongText() {
            return longText;
        }

        public String getMessage() {
            return message;
        }

        public Date getPublishTime() {
            return publishTime;
        }

        public String getRailName() {
            return railName;
        }

        public String getSituation() {
            return situation;
        }

        public String getStatusSup1() {
            return statusSup1;
        }

        public String getStatusSup2() {
            return statusSup2;
        }

        public String getUpDownCode() {
            return upDownCode;
        }

        public boolean isInfectionFlag() {
            return infectionFlag;
        }
    }

    /**
     * Holds up to three affected stations as fixed name and ID pairs rather than a list; the IDs
     * come from the response's RStationId accessors.
     */
    public static class NKImpact implements Serializable {
        private final String stationId1;
        private final String stationId2;
        private final String stationId3;
        private final String stationName1;
        private final String stationName2;
        private final String stationName3;

        public NKImpact(TotalNaviResponse.Result.Section.LineService.Info.Status.Impact impact) {
            this.stationName1 = impact.getStationName1();
            this.stationId1 = impact.getRStationId1();
            this.stationName2 = impact.getStationName2();
            this.stationId2 = impact.getRStationId2();
            this.stationName3 = impact.getStationName3();
            this.stationId3 = impact.getRStationId3();
        }

        public String getStationId1() {
            return stationId1;
        }

        public String getStationId2() {
            return stationId2;
        }

        public String getStationId3() {
            return stationId3;
        }

        public String getStationName1() {
            return stationName1;
        }

        public String getStationName2() {
            return stationName2;
        }

        public String getStationName3() {
            return stationName3;
        }
    }

}

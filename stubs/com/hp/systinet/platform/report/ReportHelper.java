package com.hp.systinet.platform.report;

import com.hp.systinet.repository.sdm.generated.artifacts.sys.ReportArtifact;

/**
 * Stand-in for the host platform: sets the category and result code of a report artifact.
 */
public final class ReportHelper {

    public enum ReportCategory {
        BULK_OPERATION
    }

    public enum ReportResultCode {
        ERROR
    }

    private ReportHelper() {
    }

    public static void setReportCategory(ReportArtifact report, ReportCategory category) {
        report.setReportCategory(category);
    }

    public static void setReportResultCode(ReportArtifact report, ReportResultCode resultCode) {
        report.setReportResultCode(resultCode);
    }
}

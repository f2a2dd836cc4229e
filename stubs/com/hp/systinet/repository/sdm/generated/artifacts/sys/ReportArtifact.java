package com.hp.systinet.repository.sdm.generated.artifacts.sys;

import com.hp.systinet.platform.report.ReportHelper;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * Stand-in for the host platform: the repository artifact of a report, which holds its category
 * and result code.
 */
public class ReportArtifact extends ArtifactBase {

    private static final long serialVersionUID = 1L;

    private ReportHelper.ReportCategory reportCategory;
    private ReportHelper.ReportResultCode reportResultCode;

    public ReportArtifact(Uuid uuid, String name) {
        super(uuid, "reportArtifact", name);
    }

    public ReportHelper.ReportCategory getReportCategory() {
        return reportCategory;
    }

    public void setReportCategory(ReportHelper.ReportCategory reportCategory) {
        this.reportCategory = reportCategory;
    }

    public ReportHelper.ReportResultCode getReportResultCode() {
        return reportResultCode;
    }

    public void setReportResultCode(ReportHelper.ReportResultCode reportResultCode) {
        this.reportResultCode = reportResultCode;
    }
}

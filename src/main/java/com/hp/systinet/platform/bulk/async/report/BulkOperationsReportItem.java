/*
 * One row of a bulk operation report, holding the artifact's uuid, its ResultStatus, a result
 * message and the artifact type. Limits are applied as values come in. A result message is cut to
 * 700 characters and an artifact name to 255, while an artifact type over 63 characters is
 * rejected with TooLongValueException.
 */
package com.hp.systinet.platform.bulk.async.report;

import com.hp.systinet.platform.sccore.TooLongValueException;
import com.hp.systinet.report.ExecutionReportItemBase;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * Bulk operation report item.
 *
 *
 */
public class BulkOperationsReportItem extends ExecutionReportItemBase {

    /**
     * Maximum stored result message length; for example, a 1000-character message keeps only its
     * first 700.
     */
    private static final int RESULT_INFO_LENGTH = 700;
    private static final int ARTIFACT_TYPE_LENGTH = 63;

    private Uuid uuid;

    private String resultInfo;

    private ResultStatus result;

    private String artifactType;

    public BulkOperationsReportItem() {
    }

    /**
     * This constructor stores resultInfo as given, without the 700-character cut applied by
     * setResultInfo.
     */
    public BulkOperationsReportItem(Uuid uuid, ResultStatus result, String resultInfo) {
        this.uuid = uuid;
        this.result = result;
        this.resultInfo = resultInfo;
    }

    public BulkOperationsReportItem(ArtifactBase artifact, ResultStatus result, String resultInfo, String artifactLabel) {
        this.uuid = artifact.get_uuid();
        this.result = result;
        setResultInfo(resultInfo);
        // A null label falls back to the artifact's SDM name. In either case, a value over 63
        // characters makes the constructor throw.
        setArtifactType(artifactLabel == null ? artifact.get_artifactSdmName() : artifactLabel);
        String name = artifact.getName();
        // names longer than 255 characters are truncated
        if (name != null && name.length() > 255) {
            name = name.substring(0, 255);
        }
        setName(name);
    }

    public Uuid getUuid() {
        return uuid;
    }

    public void setUuid(final Uuid uuid) {
        this.uuid = uuid;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    /**
     * A null message is stored as null.
     */
    public void setResultInfo(final String resultInfo) {
        String result = resultInfo;
        if (resultInfo != null && resultInfo.length() > RESULT_INFO_LENGTH) {
            result = resultInfo.substring(0, RESULT_INFO_LENGTH);
        }
        this.resultInfo = result;
    }

    public ResultStatus getResult() {
        return result;
    }

    public void setResult(final ResultStatus result) {
        this.result = result;
    }

    public String getArtifactType() {
        return artifactType;
    }

    /**
     * Over-long types are rejected rather than truncated, so callers must handle
     * TooLongValueException.
     */
    public void setArtifactType(final String artifactType) {
        if (artifactType != null && artifactType.length() > ARTIFACT_TYPE_LENGTH) {
            throw new TooLongValueException(ARTIFACT_TYPE_LENGTH);
        }
        this.artifactType = artifactType;
    }

}

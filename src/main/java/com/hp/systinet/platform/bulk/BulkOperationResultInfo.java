/*
 * Collects the outcome of each artifact in a bulk operation into five uuid lists: successful,
 * failed, skipped, uncertain and not processed. While report generation is on, it also turns each
 * outcome into a report item and writes it through the ExecutionReportWriter. Report rows take
 * artifact data from the preloaded artifacts map, or else from a narrow repository lookup.
 * finishReport builds a localized summary, which is cached once the finished flag is set, and
 * writes the summary and counts to the writer. The running flag, cleared by stop, is polled by the
 * worker through isRunning. When generateReport is true, the report writer must be set before any
 * outcome or count is recorded.
 */
package com.hp.systinet.platform.bulk;

import com.hp.systinet.platform.ArtifactUILinkFactory;
import com.hp.systinet.platform.bulk.async.BulkMailNotification;
import com.hp.systinet.platform.bulk.async.report.BulkOperationsReportItem;
import com.hp.systinet.platform.bulk.async.report.ResultStatus;
import com.hp.systinet.pushnotification.api.legacy.LegacyNotificationConverter;
import com.hp.systinet.report.ExecutionReportWriter;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.exceptions.RepositoryException;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.SdmUiLabelResolver;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.ReportArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.spring.BeanFactoryHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;
import org.hp.systinet.localization.L10n;

/**
 * Execution result of bulk operation.
 */
public final class BulkOperationResultInfo implements Stoppable {

    private ReportArtifact report = null;

    private RepositoryService repositoryService;

    private ExecutionReportWriter reportWriter;

    private Date startDate;

    private SdmUiLabelResolver labelResolver;

    /**
     * Volatile so that a stop() from another thread is seen by the worker that polls isRunning.
     */
    private volatile boolean running = true;

    public static final String BULK_OPERATION_REPORT_NAME = "bulkOperation";

    /**
     * None of the add methods check for duplicates, so a uuid recorded twice appears twice and is
     * counted twice in the summary.
     */
    private List<Uuid> successful = new ArrayList<Uuid>();

    private List<Uuid> failed = new ArrayList<Uuid>();

    private List<Uuid> skipped = new ArrayList<Uuid>();

    private List<Uuid> notprocessed = new ArrayList<Uuid>();

    private List<Uuid> uncertain = new ArrayList<Uuid>();

    /**
     * Map of artifacts that are in bulk. Sometimes it can be result of bulk of artifacts that will be later deleted.
     */
    protected Map<Uuid, ArtifactBase> artifacts = null;

    /**
     * Additional informations for some items in report.
     */
    protected Map<String, String> additionalInfos = new HashMap<String, String>();

    /**
     * Read and written only through synchronized methods, so counter updates from worker and
     * reader threads do not interleave.
     */
    private int totalCount = 0;

    private int currentCount = 0;

    private Uuid reportUuid;

    private String userName;

    /**
     * Indicates, if execution result info is already filled.
     */
    protected volatile boolean finished;

    /**
     * Indicates if report will be generated. Default true.
     */
    protected boolean generateReport = true;

    /**
     * Name of report.
     */
    private String reportName = new BulkL10n("defaultReportName").getString();

    /**
     * Result string generated from details of report.
     */
    private String resultInfo = null;

    /**
     * Report rows need only these three properties, so repository lookups in createReportItem
     * fetch nothing more.
     */
    public static final ArtifactPartSelector RESULT_ROW_SELECTOR = new ArtifactPartSelector(new String[]{"name", "description", "_deleted"});

    /**
     * Creates empty instance with running flag set and current execution date.
     */
    public BulkOperationResultInfo(RepositoryService repositoryService) {
        // Report generation is on, but labelResolver stays null, so report items never carry an
        // artifact type label.
        this(repositoryService, true);
    }

    /**
     * Creates empty instance with running flag set and current execution date.
     *
     * @param repositoryService repository service
     * @param generateReport    generates report or not
     */
    public BulkOperationResultInfo(RepositoryService repositoryService, boolean generateReport) {
        this.repositoryService = repositoryService;
        this.generateReport = generateReport;
        startDate = new Date();
    }

    /**
     * Creates empty instance with running flag set and current execution date.
     */
    public BulkOperationResultInfo(RepositoryService repositoryService, SdmUiLabelResolver labelResolver) {
        // generateReport keeps its field default of true; this is the constructor Executor uses.
        this.report = null;
        this.repositoryService = repositoryService;
        this.labelResolver = labelResolver;
        startDate = new Date();
    }

    /**
     * Gets name of the report.
     *
     * @return name of the report
     */
    public String getReportName() {
        return reportName;
    }

    /**
     * Sets name of the report.
     *
     * @param reportName name of the report
     */
    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    /**
     * Gets, if bulk operation is finished.
     *
     * @return any bulk operation is finished
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * Sets, if this bulk operation is finished.
     *
     * @param finished set finished flag
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Informs about success processing of given artifact.
     * Method calls addSuccessful(uuid, null).
     *
     * @param uuid artifact uuid
     */
    public void addSuccessful(Uuid uuid) {
        addSuccessful(uuid, null);
    }

    /**
     * Informs about success processing of given artifact.
     *
     * @param uuid       artifact uuid
     * @param info additional info
     */
    public void addSuccessful(Uuid uuid, String info){
        // The report item is written before the uuid enters the list, so an exception from the
        // writer leaves the list unchanged.
        storeItem(uuid, ResultStatus.SUCCESSFUL, info);
        successful.add(uuid);
        // The info is keyed by the uuid's string form; a later call with non-empty info for the
        // same uuid overwrites it, while null or empty info keeps the earlier entry.
        if (!StringUtils.isEmpty(info)) {
            additionalInfos.put(uuid.toString(), info);
        }
    }

    /**
     * Inform that status is uncertain.
     *
     * @param uuid artifact uuid
     */
    public void addUncertain(Uuid uuid){
        addUncertain(uuid, null);
    }

    /**
     * Inform that status is uncertain.
     *
     * @param uuid artifact uuid
     * @param info additional info
     */
    public void addUncertain(Uuid uuid, String info){
        storeItem(uuid, ResultStatus.UNCERTAIN, info);
        uncertain.add(uuid);
        if (!StringUtils.isEmpty(info)) {
            additionalInfos.put(uuid.toString(), info);
        }
    }

    /**
     * Informs about fail processing of given artifact.
     * Method calls addFailed(uuid, null).
     *
     * @param uuid artifact uuid
     */
    public void addFailed(Uuid uuid){
        addFailed(uuid, null);
    }

    /**
     * Informs about fail processing of given artifact.
     *
     * @param uuid       artifact uuid
     * @param info additional info
     */
    public void addFailed(Uuid uuid, String info){
        storeItem(uuid, ResultStatus.FAILED, info);
        failed.add(uuid);
        if (!StringUtils.isEmpty(info)) {
            additionalInfos.put(uuid.toString(), info);
        }

    }

    public void addSuccessful(Collection<Uuid> uuid) {
        addSuccessful(uuid, null);
    }

    /**
     * All items are built first and then written in one createMultiple call rather than one create
     * per uuid.
     */
    public void addSuccessful(Collection<Uuid> uuid, String info) {
        storeItems(uuid, ResultStatus.SUCCESSFUL, info);
        successful.addAll(uuid);
        if (!StringUtils.isEmpty(info)) {
            for (Uuid u : uuid) {
                additionalInfos.put(u.toString(), info);
            }
        }
    }

    public void addUncertain(Collection<Uuid> uuid) {
        addUncertain(uuid, null);
    }

    public void addUncertain(Collection<Uuid> uuid, String info) {
        storeItems(uuid, ResultStatus.UNCERTAIN, info);
        uncertain.addAll(uuid);
        if (!StringUtils.isEmpty(info)) {
            for (Uuid u : uuid) {
                additionalInfos.put(u.toString(), info);
            }
        }
    }

    public void addFailed(Collection<Uuid> uuid) {
        addFailed(uuid, null);
    }

    public void addFailed(Collection<Uuid> uuid, String info) {
        storeItems(uuid, ResultStatus.FAILED, info);
        failed.addAll(uuid);
        if (!StringUtils.isEmpty(info)) {
            for (Uuid u : uuid) {
                additionalInfos.put(u.toString(), info);
            }
        }
    }

    public List<Uuid> getSuccessful() {
        return successful;
    }

    public List<Uuid> getUncertain() {
        return uncertain;
    }

    public List<Uuid> getFailed() {
        return failed;
    }

    public List<Uuid> getSkipped() {
        return skipped;
    }

    public List<Uuid> getNotProcessed() {
        return notprocessed;
    }

    public void addSkipped(Uuid uuid) {
        addSkipped(uuid, null);
    }

    public void addSkipped(Collection<Uuid> uuid) {
        addSkipped(uuid, null);
    }

    public void addSkipped(Uuid uuid, String info) {
        storeItem(uuid, ResultStatus.SKIPPED, info);
        skipped.add(uuid);
        if (!StringUtils.isEmpty(info)) {
            additionalInfos.put(uuid.toString(), info);
        }
    }

    public void addSkipped(Collection<Uuid> uuid, String info) {
        storeItems(uuid, ResultStatus.SKIPPED, info);
        skipped.addAll(uuid);
        if (!StringUtils.isEmpty(info)) {
            for (Uuid u : uuid) {
                additionalInfos.put(u.toString(), info);
            }
        }
    }

    /**
     * Uses the two-argument storeItems, which skips building items, and so skips repository
     * lookups, when no report is generated.
     */
    protected void addNotProcessed(Collection<Uuid> uuid) {
        storeItems(uuid, ResultStatus.NOTPROCESSED);
        notprocessed.addAll(uuid);
    }

    /**
     * Finishes report immediately.
     */
    public void finishReport() throws ValidationException, MarshalException, IOException, MappingException {
        // Called for its side effect of caching resultInfo; if the finished flag is not yet set,
        // resultInfo stays null and the name and description are not written.
        getResultInfo();
        if (generateReport) {
            // A blank summary, meaning no outcome was recorded, leaves the report name and
            // description as they were, but the processed count is still written.
            if (!StringUtils.isBlank(resultInfo)) {
                reportWriter.setName(reportName);
                reportWriter.setDescription(resultInfo);
            }
            // The processed count is set to the total count, not to currentCount.
            reportWriter.setProcessedCount(getTotalCount());
        }
    }

    public void finishReport(List<Uuid> lst) throws ValidationException, MarshalException, IOException, MappingException {
        // A copy is made so the caller's list is untouched; removeAll drops every occurrence.
        // Example: lst [A,B,C,D] with A successful and C failed leaves [B,D] as not processed.
        List<Uuid> notProcessed = new ArrayList<Uuid>(lst);
        notProcessed.removeAll(getSuccessful());
        notProcessed.removeAll(getFailed());
        notProcessed.removeAll(getSkipped());
        notProcessed.removeAll(getUncertain());


        addNotProcessed(notProcessed);

        // Must run after addNotProcessed; a summary cached by an earlier getResultInfo call would
        // not include the not-processed count.
        finishReport();
    }

    public Date getStartDate() {
        return startDate;
    }

    /**
     * With generateReport false nothing is written, so reportWriter may stay null in that mode.
     */
    public void storeItem(BulkOperationsReportItem item) {
        if (generateReport) {
            getReportWriter().create(item);
        }
    }

    public void storeItems(List<BulkOperationsReportItem> item){
        if (generateReport) {
            getReportWriter().createMultiple(item);
        }
    }

    private BulkOperationsReportItem createReportItem(Uuid uuid, ResultStatus status, String info) {
        ArtifactBase artifact;
        // The preloaded map wins; a null map or a missing entry falls back to the repository, and
        // a RepositoryException yields an item built from the uuid alone.
        if (artifacts != null && artifacts.get(uuid) != null) {
            artifact = artifacts.get(uuid);
        } else {
            try {
                artifact = repositoryService.getArtifact(uuid, RESULT_ROW_SELECTOR);
            } catch (RepositoryException e) {
                artifact = null;
            }
        }

        // A label is added only when both the artifact and a label resolver are available.
        if (artifact != null && labelResolver != null) {
            return new BulkOperationsReportItem(artifact, status, info, labelResolver.getArtifactLabel(artifact.get_artifactSdmName()).getString());
        } else {
            return new BulkOperationsReportItem(uuid, status, info);
        }

    }

    /**
     * Items are built only when a report is generated; otherwise an empty list reaches storeItems,
     * which writes nothing.
     */
    private void storeItems(Collection<Uuid> uuid, ResultStatus status) {
        List<BulkOperationsReportItem> items = new ArrayList<BulkOperationsReportItem>();
        if (generateReport) {
            for (Uuid u : uuid) {
                items.add(createReportItem(u, status, null));
            }
        }
        storeItems(items);
    }

    private void storeItem(Uuid uuid, ResultStatus status, String info) {
        storeItem(createReportItem(uuid, status, info));
    }

    /**
     * Builds an item for every uuid, including any repository lookups, before storeItems decides
     * whether to write them.
     */
    private void storeItems(Collection<Uuid> uuid, ResultStatus status, String info) {
        List<BulkOperationsReportItem> items = new ArrayList<BulkOperationsReportItem>();
        for (Uuid u : uuid) {
            items.add(createReportItem(u, status, info));
        }
        storeItems(items);
    }

    public ReportArtifact getReport() {
        return report;
    }

    /**
     * Without a report, the answer is false and the writer is never touched.
     */
    public boolean isNotificationRequested() {
        if (generateReport) {
            return reportWriter.isNotificationEnabled();
        } else {
            return false;
        }
    }

    public String toString() {
        return getResultInfo();
    }

    /**
     * Until the finished flag is set, this returns the localized not-finished text. After that,
     * the summary is built once and cached. Example: 3 successful and 1 failed give two localized
     * parts joined by the delimiter text and ended with '.'. If every list is empty, resultInfo
     * stays null, "" is returned, and the summary is recomputed on the next call.
     */
    public String getResultInfo() {
        if (!isFinished()) {
            return new BulkL10n("task_description_notfinished").getString();
        } else {
            if (resultInfo == null) {
                List<String> infos = new ArrayList<String>();
                if (getSuccessful().size() > 0)
                    infos.add(new BulkL10n("general_result_info_sucess").arg(getSuccessful().size()).getString());
                if (getFailed().size() > 0)
                    infos.add(new BulkL10n("general_result_info_fail").arg(getFailed().size()).getString());
                if (getSkipped().size() > 0)
                    infos.add(new BulkL10n("general_result_info_skipped").arg(getSkipped().size()).getString());
                if (getUncertain().size() > 0)
                    infos.add(new BulkL10n("general_result_info_uncertain").arg(getUncertain().size()).getString());
                if (getNotProcessed().size() > 0)
                    infos.add(new BulkL10n("general_result_info_notprocessed").arg(getNotProcessed().size()).getString());

                if (!infos.isEmpty()) {
                    StringBuilder res = new StringBuilder();
                    boolean fst = true;
                    for (String item : infos) {
                        if (fst) {
                            fst = false;
                        } else {
                            res.append(new BulkL10n("general_result_info_delim").getString());
                        }
                        res.append(item);
                    }

                    res.append('.');
                    resultInfo = res.toString();
                }
            }

            return resultInfo == null ? "" : resultInfo;
        }
    }

    /**
     * Needs userName and reportUuid to be set, as Executor does. The mail gets the report name,
     * then the current date and time, the summary and the report URL.
     */
    public void notifyUser() {
        LegacyNotificationConverter converter = (LegacyNotificationConverter)BeanFactoryHelper.getBean(LegacyNotificationConverter.class);
        BulkMailNotification notification = new BulkMailNotification(getUserName(),
                new String[]{getReportName()},
                new String[]{
                        L10n.getDateTimeInstance().format(new Date()),
                        getResultInfo(),
                        getReportUrl()
                });
        converter.sendMailNotification(notification);
    }

    public String getReportUrl() {
        // The linker is looked up from the bean factory by name on each call; getReportUuid must
        // be non-null by this point.
        ArtifactUILinkFactory linker = (ArtifactUILinkFactory) BeanFactoryHelper.getBean("ui-sc-components.artifactLinker");
        return linker.getArtifactURL(getReportUuid(), 0).toString();
    }

    public synchronized int getTotalCount() {
        return totalCount;
    }


    /**
     * The writer's total is updated only when a report is generated; the local total is set either
     * way.
     */
    public synchronized void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        if (generateReport) {
            reportWriter.setTotalCount(totalCount);
        }
    }

    public synchronized int getCurrentCount() {
        return currentCount;
    }

    /**
     * Unlike setProcessedCount, this changes only the local counter and does not push it to the
     * writer.
     */
    public synchronized void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    /**
     * Both values change under one lock, so a reader never sees a new total paired with an old
     * current count.
     */
    public synchronized void setTotalAndCurrent(int total, int current) {
        this.totalCount = total;
        this.currentCount = current;
        if (generateReport) {
            reportWriter.setTotalCount(total);
        }
    }

    public synchronized void setProcessedCount(int count) {
        this.currentCount = count;
        if (generateReport) {
            reportWriter.setProcessedCount(count);
        }
    }

    /**
     * Example: currentCount 5, by 3 and save true gives 8, and the writer's processed count
     * becomes 8; with save false only the local value changes. The nested setProcessedCount
     * re-enters the same monitor.
     */
    public synchronized void incrementCurrentCount(int by, boolean save) {
        this.currentCount+=by;
        if (save && generateReport) {
            setProcessedCount(currentCount);
        }
    }

    public synchronized void incrementCurrentCount(int by) {
        incrementCurrentCount(by, true);
    }

    public ExecutionReportWriter getReportWriter() {
        return reportWriter;
    }

    public void setReportWriter(ExecutionReportWriter reportWriter) {
        this.reportWriter = reportWriter;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setReportUuid(Uuid uuid) {
        reportUuid = uuid;
    }

    public Uuid getReportUuid() {
        return reportUuid;
    }

    public Map<Uuid, ArtifactBase> getArtifacts() {
        return artifacts;
    }

    public void setArtifacts(Map<Uuid, ArtifactBase> artifacts) {
        this.artifacts = artifacts;
    }

    /**
     * Replaces any earlier map; if two artifacts share a uuid, the later one wins.
     */
    public void setArtifacts(Collection<ArtifactBase> artifacts) {
        this.artifacts = new HashMap<Uuid, ArtifactBase>();
        for (ArtifactBase artifact : artifacts) {
            this.artifacts.put(artifact.get_uuid(), artifact);
        }
    }

    /**
     * Merges into the existing map, creating it when absent, so repeated calls accumulate
     * artifacts.
     */
    public void addArtifacts(Collection<ArtifactBase> artifacts) {
        if (this.artifacts==null) {
            this.artifacts = new HashMap<Uuid, ArtifactBase>();
        }
        for (ArtifactBase artifact : artifacts) {
            this.artifacts.put(artifact.get_uuid(), artifact);
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Only clears the flag; the operation stops only when its loop next checks isRunning.
     */
    public void stop() {
        this.running = false;
    }

    public void start() {
        this.running = true;
    }

    /**
     * The only writer call guarded against a null writer, so progress text set before a writer
     * exists is silently dropped.
     */
    public void setProgressInfo(String progressInfo) {
        if (reportWriter!=null) {
            reportWriter.setProgressInfo(progressInfo);
        }
    }
}

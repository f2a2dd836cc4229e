package com.hp.systinet.platform.bulk;

import com.hp.systinet.platform.Selection;
import com.hp.systinet.platform.userevent.task.TaskEventType;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactTreeRecord;
import com.hp.systinet.repository.util.ArtifactTreeLister;
import com.hp.systinet.repository.util.PropertiesUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Common information for bulk execution like name of report or selection bag.
 */
public class BulkOperationSettingsImpl implements BulkOperationSettings, BulkOperationFactory {

    /**
     * Receives warnings from related-artifact lookups that are skipped.
     */
    private static final Log log = LogFactory.getLog(BulkOperationSettingsImpl.class);

    /**
     * Name of the report.
     */
    protected String reportName = "";

    /**
     * UUID of generated report. Needed for protection.
     */
    protected volatile Uuid generatedReportUuid = null;

    /**
     * Flag indicating, if report is removed.
     */
    private boolean reportRemoved = false;

    /**
     * Default event type, used unless a subclass or setter replaces it.
     */
    protected TaskEventType taskEventType = TaskEventType.OTHER_BULK_OPERATION;

    /**
     * Flag indicating, if this bulk should notify user after finish.
     */
    protected boolean notification = false;

    /**
     * List of bulked uuids.
     */
    private List<Uuid> uuids = null;

    /**
     * Indicates, if bulk operation includes sub-artifacts.
     */
    protected boolean includeSubartifacts = false;

    /**
     * Selection which wraps the list of bulked uuids.
     */
    protected Selection<Uuid> selectionBag;

    /**
     * Get name of the report.
     *
     * @return name of the report
     */
    public String getReportName() {

        // A blank name falls back to a localized default that includes the uuid count, for example
        // 5 uuids passed as the argument. This call also resolves the uuids.
        return StringUtils.isBlank(reportName) ? new BulkL10n("general_report_name").arg(getUuids().size()).getString() : reportName;
    }

    /**
     * Gets list of bulked uuids. If not set yet, it is created from selection bag. Uuid of generated report is removed from the list.
     *
     * @return list of uuids
     */
    public List<Uuid> getUuids() {
        // An empty list counts as unset and is rebuilt from the selection bag. A null bag leaves
        // an empty list.
        if (uuids == null || uuids.isEmpty()) {
            // uuids not set - get them from selection bag
            uuids = new ArrayList<Uuid>();

            if (selectionBag != null) {
                for (Object t : selectionBag.getSelected()) {
                    if (t instanceof String) {
                        uuids.add(PropertiesUtil.toUuid((String) t));
                    } else if (t instanceof Uuid) {
                        uuids.add((Uuid) t);
                    } else {
                        // Selections may hold only String or Uuid elements.
                        throw new IllegalArgumentException();
                    }
                }
            }
        }

        // The generated report is removed at most once, because the flag stays set after the first
        // removal. List.remove drops only its first occurrence.
        if (generatedReportUuid != null && !reportRemoved) {
            uuids.remove(generatedReportUuid);
            reportRemoved = true;
        }

        return uuids;
    }

    public void setUuids(Collection<Uuid> uuids) {
        // Null or empty input is ignored, keeping the list already set.
        if (uuids != null && !uuids.isEmpty()) {
            this.uuids = new ArrayList<Uuid>(uuids);
        }
    }

    /**
     * Gets flag, if bulk operation includes sub-artifacts of artifacts in bulk.
     *
     * @return flag, if bulk operation includes sub-artifacts of artifacts in bulk
     */
    public boolean isIncludeSubartifacts() {
        return includeSubartifacts;
    }

    /**
     * Sets flag, if bulk operation includes sub-artifacts of artifacts in bulk.
     *
     * @param includeSubartifacts flag, if bulk operation includes sub-artifacts of artifacts in bulk
     */
    public void setIncludeSubartifacts(boolean includeSubartifacts) {
        this.includeSubartifacts = includeSubartifacts;
    }

    /**
     * Set name of report.
     *
     * @param reportName name of report
     */
    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    /**
     * Gets size of list of artifacts to be bulked.
     *
     * @return number of artifacts to be bulked
     */
    public int getUuidsSize() {
        // getUuids assigns this.uuids itself; the reassignment only repeats it.
        if (uuids==null) {
            uuids = getUuids();
        }
        // we have to be sure that report is not in list
        if (generatedReportUuid != null && !reportRemoved) {
            uuids.remove(generatedReportUuid);
            reportRemoved = true;
        }
        return uuids.size();
    }

    /**
     * Get selection bag that wraps list of bulked uuids
     *
     * @return selection bag
     */
    public Selection<Uuid> getSelectionBag() {
        return selectionBag;
    }

    /**
     * Sets selection bag that wraps the list of artifacts to bulk.
     *
     * @param selectionBag selection bag of artifacts to bulk
     */
    public void setSelectionBag(Selection selectionBag) {
        this.selectionBag = selectionBag;
    }

    /**
     * Gets notification request.
     *
     * @return notification is enabled or not
     */
    public boolean isNotification() {
        return notification;
    }

    /**
     * Set notification flag.
     *
     * @param notification notification flag
     */
    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    /**
     * Set uuid of generated report
     *
     * @param uuid uuid of generated report
     */
    public void setGeneratedReportUuid(Uuid uuid) {
        generatedReportUuid = uuid;
    }

    /**
     * Get task event type
     *
     * @return event type
     */
    public TaskEventType getTaskEventType() {
        return taskEventType;
    }

    /**
     * Set task event type
     *
     * @param taskEventType
     */
    public void setTaskEventType(TaskEventType taskEventType) {
        this.taskEventType = taskEventType;
    }


    /**
     * Gets bulk operation object implementing given operation and this settings
     *
     * @return bulk operation
     */
    public BulkOperation getBulkOperation() {
        // Subclasses must override this for Executor.execute(settings) to work.
        throw new UnsupportedOperationException();
    }

    /**
     * Sets, if bulk operation should include sub-artifacts. Use setIncludeSubartifacts(boolean) instead.
     *
     * @param related
     */
    @Deprecated
    public void setRelated(boolean related) {
        this.includeSubartifacts = related;
    }

    /**
     * Sortable wrapper for tree lister
     */
    @Deprecated
    private static class MyArtifactTreeLister implements Comparable<MyArtifactTreeLister>, ArtifactTreeLister {
        /**
         * Wraps a lister so that listers can be sorted by tree priority.
         */
        private ArtifactTreeLister atl;

        public MyArtifactTreeLister(ArtifactTreeLister atl) {
            this.atl = atl;
        }

        public List<? extends ArtifactTreeRecord> listArtifactsForest(Uuid type) {
            return atl.listArtifactsForest(type);
        }

        public List<Uuid> forestToList(List<? extends ArtifactTreeRecord> treeList) {
            return atl.forestToList(treeList);
        }

        public Integer getTreePriority() {
            return atl.getTreePriority();
        }

        public int compareTo(MyArtifactTreeLister o) {
            // Ascending order, so the lowest priority value comes first.
            return atl.getTreePriority().compareTo(o.getTreePriority());
        }
    }

    @Deprecated
    public void setExtendsSelection(boolean extendsSelection) {
        setRelated(extendsSelection);
    }

    /**
     * Extends selection with dependent artifacts, if sub-artifacts are included. Otherwise does nothing; to extend regardless of this flag, use extendWithRelated
     *
     * @param treeLister Tree lister
     */
    @Deprecated
    public void extendSelection(ArtifactTreeLister treeLister) {
        // Does nothing unless sub-artifacts are included.
        if (isIncludeSubartifacts()) {
            extendWithRelated(treeLister);
        }
    }

    /**
     * Extends selection with dependent artifacts, if sub-artifacts are included. Otherwise does nothing.
     *
     * @param treeListers
     */
    @Deprecated
    public void extendSelection(List<ArtifactTreeLister> treeListers) {
        if (isIncludeSubartifacts()) {
            extendWithRelated(treeListers);
        }
    }

    /**
     * Extends list of bulked uuids with dependent artifacts
     *
     * @param treeLister
     */
    @Deprecated
    public void extendWithRelated(ArtifactTreeLister treeLister) {
        List<MyArtifactTreeLister> listers = new ArrayList<MyArtifactTreeLister>();
        listers.add(new MyArtifactTreeLister(treeLister));
        extendUsingListers(listers);
    }

    /**
     * Extends list of bulked uuids with dependent artifacts, using listers ordered by tree priority
     *
     * @param treeListers
     */
    @Deprecated
    public void extendWithRelated(List<ArtifactTreeLister> treeListers) {
        List<MyArtifactTreeLister> mytreeListers = new ArrayList<MyArtifactTreeLister>();

        for (ArtifactTreeLister treeLister : treeListers) {
            mytreeListers.add(new MyArtifactTreeLister(treeLister));
        }

        // Listers are tried from the lowest tree priority value upward.
        Collections.sort(mytreeListers);
        extendUsingListers(mytreeListers);
    }

    @Deprecated
    private void extendUsingListers(List<MyArtifactTreeLister> mytreeListers) {
        //extend existing list of uuids
        if (this.uuids==null) {
            // Called for its side effect of filling this.uuids.
            getUuids();
        }

        // The set merges duplicates from overlapping trees, and the original order is lost.
        Set<Uuid> uuSet = new HashSet<Uuid>(this.uuids.size());
        for (Uuid single : this.uuids) {
            uuSet.add(single);
            for (ArtifactTreeLister treeLister : mytreeListers) {
                try {
                    List<? extends ArtifactTreeRecord> tree = treeLister.listArtifactsForest(single);
                    List<Uuid> extendedlist = treeLister.forestToList(tree);
                    uuSet.addAll(extendedlist);
                    // Stops at the first lister whose result has more than one uuid; later listers
                    // are not consulted for this uuid.
                    if (extendedlist.size() > 1)
                        break; //priority - take first matched relations types only
                } catch (Exception e) {  //skip (invalid) related uuids
                    // A failing lister is logged and the next one is tried; the uuid itself stays
                    // in the set.
                    log.warn(e.getMessage(), e);
                }
            }
        }

        // The new order follows HashSet iteration, not the selection order.
        this.uuids = new ArrayList<Uuid>(uuSet);
    }
}

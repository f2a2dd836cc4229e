package com.hp.systinet.platform.bulk;

import com.hp.systinet.platform.Selection;
import com.hp.systinet.platform.userevent.task.TaskEventType;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.util.ArtifactTreeLister;

import java.util.Collection;
import java.util.List;

/**
 * Common information for bulk execution like name of report or selection bag.
 */
public interface BulkOperationSettings {

    /**
     * Gets all uuids for this bulk operation.
     *
     * @return list containing uuids
     */
    public List<Uuid> getUuids();

    /**
     * Gets size of related uuids.
     *
     * @return size of list of related uuids
     */
    public int getUuidsSize();

    /**
     * Gets seltection bag containing list of uuids to be bulked.
     *
     * @return selection of uuids
     */
    public Selection<Uuid> getSelectionBag();

    /**
     * Gets name of bulk operation report.
     *
     * @return name of report
     */
    public String getReportName();

    /**
     * Extends seltection bag which wraps the list of bulked uuids with using of artifact tree extensions.
     *
     * @param treeLister Lister used for tree extension
     */
    public void extendSelection(ArtifactTreeLister treeLister);

    /**
     * Extends seltection bag which wraps the list of bulked uuids with using of artifact tree extensions.
     *
     * @param treeListers Lister used for tree extensions
     */
    public void extendSelection(List<ArtifactTreeLister> treeListers);

    /**
     * Gets flag, if bulk operations include sub-artifacts.
     *
     * @return flag, if bulk operations include sub-artifacts
     */
    public boolean isIncludeSubartifacts();

    /**
     * Gets flag, if bulk operation will notify user about finish.
     *
     * @return flag, if bulk operation will notify user about finish
     */
    public boolean isNotification();

    /**
     * Sets uuid of generated report. It is needed to protect report against bulking.
     *
     * @param uuid uuid of generated report
     */
    public void setGeneratedReportUuid(Uuid uuid);

    /**
     * Gets task event type.
     */
    public TaskEventType getTaskEventType();

    /**
     * In the implementation, a null or empty collection is ignored and the previous uuids are
     * kept; otherwise the uuids are copied.
     */
    public void setUuids(Collection<Uuid> uuids);

    /**
     * Raw type. Its elements are read back as String or Uuid by getUuids in the implementation,
     * and any other type fails there.
     */
    public void setSelectionBag(Selection selectionBag);
}

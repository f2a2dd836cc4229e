/*
 * Base class for bulk operations. executeAsynchronously fetches the selected uuids ten at a time
 * and checks each found artifact against the acceptors, either alone or through a subartifact
 * traversal. It sorts the results into accepted, rejected (failed, skipped or not found) and
 * uncertain sets, then adjusts the counts on the result info. The remaining work list goes either
 * to executeInChunks, which calls operate per chunk and then finishes the report, or to execute.
 * processResultStatuses merges repository ResultStatus objects into the same result info.
 */
package com.hp.systinet.platform.bulk;

import com.hp.systinet.platform.RepositoryProxy;
import com.hp.systinet.platform.RepositoryProxy.ResultHandler;
import com.hp.systinet.platform.bulk.annotations.Chunked;
import com.hp.systinet.platform.bulk.annotations.Extendable;
import com.hp.systinet.platform.bulk.traversal.ArtifactAcceptor;
import com.hp.systinet.platform.bulk.traversal.ArtifactAcceptor.AcceptorResult;
import com.hp.systinet.platform.bulk.traversal.ArtifactAcceptor.RESULT;
import com.hp.systinet.platform.bulk.traversal.Extender;
import com.hp.systinet.platform.bulk.traversal.ExtenderDefintion;
import com.hp.systinet.platform.bulk.traversal.ExtenderProgress;
import com.hp.systinet.platform.bulk.traversal.ExtenderResult;
import com.hp.systinet.platform.report.ReportFinishingException;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.repository.structures.FailInfo;
import com.hp.systinet.repository.structures.ResultStatus;
import com.hp.systinet.repository.util.ArtifactTreeLister;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

public abstract class AbstractBulkOperation implements BulkOperation {

  // Logging support
  private static Log log = LogFactory.getLog(AbstractBulkOperation.class);

  /**
   * Used only by inTransaction; it can be injected or set through setTransactionManager.
   */
  @Autowired
  private PlatformTransactionManager transactionManager;

  @Deprecated
  private ArtifactTreeLister extender;

  /**
   * Serves two roles: a full traversal of an artifact and its subartifacts (getArtifacts), and a
   * single acceptance check of one artifact (accepts).
   */
  @Autowired
  private Extender selectionExtender;

  @Autowired
  private RepositoryProxy repositoryProxy;

  /**
   * Defaults to an empty list, so both acceptor getters return an empty view until setAcceptors is
   * called.
   */
  private List<ArtifactAcceptor> acceptors = Collections.emptyList();

  public void processResultStatus(
      BulkOperationResultInfo resultInfo, ResultStatus rs) {
    processResultStatuses(resultInfo, Arrays.asList(rs));
  }

  public void processResultStatus(
      BulkOperationResultInfo resultInfo, ResultStatus rs, List<Uuid> processed) {
    // The processed list is ignored; this behaves exactly like the two-argument overload.
    processResultStatuses(resultInfo, Arrays.asList(rs));
  }

  public void processTwoResultStatuses(BulkOperationResultInfo resultInfo,
      ResultStatus rs1, ResultStatus rs2) {
    processResultStatuses(resultInfo, Arrays.asList(rs1, rs2));
  }

  /**
   * A uuid that is both ok and failed in any status is reported only as failed, and null statuses
   * are skipped. For example, rs1 ok {A,B} and rs2 failing B twice gives A successful and B failed
   * once. The two fail infos collapse because BulkFailInfo equality uses the uuid alone, and a
   * HashSet keeps the first one added.
   */
  public void processResultStatuses(BulkOperationResultInfo resultInfo,
      Collection<ResultStatus> rss) {
    Set<Uuid> ok = new HashSet<Uuid>();
    Set<BulkFailInfo> failed = new HashSet<BulkFailInfo>();
    Set<Uuid> failedUuids = new HashSet<Uuid>();
    for (ResultStatus rs : rss) {
      if (rs == null)
        continue;
      ok.addAll(rs.getOkIds());
      // Check if an item ID appears in a more than one FailInfo
      for (FailInfo fi : rs.getFailInfos()) {
        failed.add(new BulkFailInfo(fi));
        failedUuids.add(fi.getUuid());
      }
    }
    // Failure wins over success for the same uuid, even when the two come from different statuses.
    ok.removeAll(failedUuids);
    for (FailInfo fi : failed) {
      resultInfo.addFailed(fi.getUuid(), fi.getFailMessage());
    }
    for (Uuid uu : ok) {
      resultInfo.addSuccessful(uu);
    }
  }

  /**
   * Every exception, including one from notifyUser, is rethrown wrapped in
   * ReportFinishingException. finishReport is passed whatever uuid list settings holds at that
   * moment.
   */
  protected void finishReport(BulkOperationResultInfo info,
      BulkOperationSettings settings) {
    try {
      info.setFinished(true);
      // The title is the configured report name followed by a localized suffix built from the
      // total count.
      info.setReportName(settings.getReportName()
          + new BulkL10n("artifactNumberToReportTitle").arg(info
              .getTotalCount()));
      info.finishReport(settings.getUuids());
      if (settings.isNotification() || info.isNotificationRequested())
        info.notifyUser();
    } catch (Exception e) {
      throw new ReportFinishingException(e);
    }
  }

  /**
   * A read-only view that splits the backing list into consecutive chunks of chunkSize, which
   * defaults to 10 and must be positive. Each get copies its slice into a new list. With 23 uuids
   * and size 10, size() is ceil(2.3) = 3, and the chunks hold 10, 10 and 3 uuids.
   */
  protected static final class ChunkedList<T extends List<Uuid>> extends
      AbstractList<List<Uuid>> {
    private int chunkSize = 10;
    private T list;

    public ChunkedList(T list, int chunkSize) {
      super();
      this.chunkSize = chunkSize;
      this.list = list;
    }

    public ChunkedList(T list) {
      super();
      this.list = list;
    }

    @Override
    public List<Uuid> get(int index) {
      // An out-of-range index returns null instead of throwing.
      if (index >= size())
        return null;

      List<Uuid> l = new ArrayList<Uuid>();
      // The loop stops at whichever comes first, the end of the list or the start of the next
      // chunk.
      for (int i = index * chunkSize; i < list.size()
          && i < (index + 1) * chunkSize; i++) {
        l.add(list.get(i));
      }
      return l;
    }

    @Override
    public int size() {
      // The division is done in float and rounded up, so a partial last chunk still counts. The
      // size is recomputed on each call, so it follows the backing list.
      return (int) Math.ceil(((float) list.size()) / chunkSize);
    }
  }

  public void execute(BulkOperationSettings settings, BulkOperationResultInfo info) {
  }

  public void executeAsynchronously(BulkOperationSettings settings,
      BulkOperationResultInfo info) {
    // The list is copied so that settings keeps the original selection until setUuids replaces it
    // at the end.
    List<Uuid> selectedUuids = new ArrayList<Uuid>(settings.getUuids());
    Set<Uuid> accepted = new HashSet<Uuid>();
    Set<Uuid> rejected = new HashSet<Uuid>();
    List<ExtenderResult> postProcess = new ArrayList<ExtenderResult>();
    Set<Uuid> postProcessUuid = new HashSet<Uuid>();
    // The cache is shared by every extender call in this run, so a uuid reached from several roots
    // reuses its first result.
    Map<Uuid, AcceptorResult> resultCache = new HashMap<Uuid, AcceptorResult>();
    // The progress object writes into info while a traversal runs; the counts are restored after
    // each traversal.
    ExtenderProgress progress = new BulkOpExtenderProgress(info);

    List<List<Uuid>> chunkedList = new ChunkedList<List<Uuid>>(selectedUuids);

    for (List<Uuid> uuids : chunkedList) {
      ResultHandler rh = repositoryProxy.getArtifacts(uuids,
          ArtifactPartSelector.RELATIONS);
      // Uuids that are not found are reported failed and never reach the acceptors. Like rejected
      // ones, they leave the work list and count as done.
      addFailed(settings, info, rh.getNotfoundUuids(), null);
      rejected.addAll(rh.getNotfoundUuids());
      info.addArtifacts(rh.getFoundArtifacts());

      // These acceptor lists are fetched again for each chunk.
      List<ArtifactAcceptor> rootAcceptors = getRootAcceptors(settings);
      List<ArtifactAcceptor> subAcceptors = getAcceptors(settings);

      for (ArtifactBase artifact : rh.getFoundArtifacts()) {
        // Traversal happens only for @Extendable classes when subartifacts are requested.
        // Otherwise each artifact is checked alone against the root acceptors.
        if (getClass().isAnnotationPresent(Extendable.class)
            && settings.isIncludeSubartifacts()) {
          // An artifact already rejected, for example through another root's traversal, is not
          // traversed again.
          if (rejected.contains(artifact.get_uuid())) {
            continue;
          }

          int currentBefore = info.getCurrentCount();
          int totalBefore = info.getTotalCount();
          ExtenderDefintion definition = new ExtenderDefintion(artifact);
          definition.setAcceptors(subAcceptors);
          definition.setRootAcceptors(rootAcceptors);
          definition.setStoppable(info);
          definition.setExtenderProgress(progress);

          Collection<ExtenderResult> results = selectionExtender.getArtifacts(
              definition, resultCache);
          // changing extender progress so set back original parameters
          info.setTotalAndCurrent(totalBefore, currentBefore);
          info.setProcessedCount(currentBefore);

          // rejected.add returns false for a repeated uuid, so each uuid is reported at most once.
          // A FAILED result for an extension is neither reported nor recorded.
          for (ExtenderResult result : results) {
            if (result.isAccepted()) {
              accepted.add(result.getArtifact().get_uuid());
            } else {
              if (result.getResultCode() == RESULT.UNCERTAIN) {
                postProcess.add(result);
                postProcessUuid.add(result.getArtifact().get_uuid());
              } else if (result.getResultCode() == RESULT.FAILED
                  && !result.isExtension()) {
                if (rejected.add(result.getArtifact().get_uuid())) {
                  addFailed(settings, info, result.getArtifact().get_uuid(),
                      result.getCause());
                }
              } else if (result.getResultCode() == RESULT.SKIPPED) {
                if (rejected.add(result.getArtifact().get_uuid()))
                  addSkipped(settings, info, result.getArtifact().get_uuid(),
                      result.getCause());
              }
            }
          }
        } else {
          AcceptorResult accepts = selectionExtender.accepts(artifact,
              rootAcceptors, null);

          // A null or accepted result changes no set, so the artifact simply stays in the work
          // list.
          if (accepts != null && accepts.getResult() == RESULT.UNCERTAIN) {
            postProcess.add(new ExtenderResult(artifact, accepts));
            postProcessUuid.add(artifact.get_uuid());
          } else if (accepts != null && accepts.getResult() == RESULT.FAILED) {
            if (rejected.add(artifact.get_uuid())) {
              addFailed(settings, info, artifact.get_uuid(), accepts.getCause());
            }
          } else if (accepts != null && accepts.getResult() == RESULT.SKIPPED) {
            if (rejected.add(artifact.get_uuid())) {
              addSkipped(settings, info, artifact.get_uuid(),
                  accepts.getCause());
            }
          }
        }
      }
    }
    // The work list drops rejected and uncertain uuids and then gains the accepted ones, which may
    // include subartifacts. Merging through a HashSet removes duplicates but loses the order. For
    // example, [A,B,C] with B rejected and {A,D} accepted becomes {A,C,D} in hash order.
    selectedUuids.removeAll(rejected);
    selectedUuids.removeAll(postProcessUuid);
    if (!accepted.isEmpty()) {
      Set<Uuid> uniqueUuids = new HashSet<Uuid>(selectedUuids);
      uniqueUuids.addAll(accepted);
      selectedUuids = new ArrayList<Uuid>(uniqueUuids);
    }

    if (!postProcess.isEmpty()) {
      // The base processUncertain returns an empty list. Any uuids it does return are appended,
      // and their results leave postProcess so they are not reported as skipped.
      Collection<Uuid> postAccepted = processUncertain(postProcess, accepted);
      selectedUuids.addAll(postAccepted);
      for (Iterator<ExtenderResult> it = postProcess.iterator(); it.hasNext();) {
        ExtenderResult result = it.next();
        if (postAccepted.contains(result.getArtifact().get_uuid())) {
          it.remove();
        }
      }
    }

    // Clears the progress text left behind by the extender.
    info.setProgressInfo("");

    // Rejected uuids count as done at once. For example, a work list of 5, 2 rejected and 2
    // uncertain (one an extension) gives a total of 9 and a current count of 2.
    info.setTotalCount(selectedUuids.size() + rejected.size()
        + postProcess.size());
    info.incrementCurrentCount(rejected.size(), true);

    // Leftover uncertain results that are not extensions are reported skipped and counted as done.
    // Extensions were never in the work list, so they only lower the total. Continuing the
    // example, the total becomes 8 and the current count 3.
    if (!postProcess.isEmpty()) {
      int noOfExtended = 0;
      for (ExtenderResult result : postProcess) {
        if (!result.isExtension()) {
          addSkipped(settings, info, result.getArtifact().get_uuid(),
              result.getCause());
          info.incrementCurrentCount(1, true);
        } else {
          noOfExtended++;
        }
      }
      info.setTotalCount(info.getTotalCount() - noOfExtended);
    }

    // @Chunked subclasses get operate called per chunk of ten. Others get the work list written
    // into settings before execute runs.
    if (getClass().isAnnotationPresent(Chunked.class)) {
      executeInChunks(selectedUuids, settings, info);
    } else {
      settings.setUuids(selectedUuids);
      execute(settings, info);
    }
  }

  /**
   * Each add* hook only forwards to info, and the base versions ignore settings. Subclasses may
   * override them to change how results are recorded.
   */
  protected void addFailed(BulkOperationSettings settings,
      BulkOperationResultInfo info, Uuid uuid, String cause) {
    info.addFailed(uuid, cause);
  }

  protected void addSuccessful(BulkOperationSettings settings,
      BulkOperationResultInfo info, Uuid uuid, String cause) {
    info.addSuccessful(uuid, cause);
  }

  protected void addSkipped(BulkOperationSettings settings,
      BulkOperationResultInfo info, Uuid uuid, String cause) {
    info.addSkipped(uuid, cause);
  }

  protected void addUncertain(BulkOperationSettings settings,
      BulkOperationResultInfo info, Uuid uuid, String cause) {
    info.addUncertain(uuid, cause);
  }

  protected void addFailed(BulkOperationSettings settings,
      BulkOperationResultInfo info, Collection<Uuid> uuid, String cause) {
    info.addFailed(uuid, cause);
  }

  protected void addSuccessful(BulkOperationSettings settings,
      BulkOperationResultInfo info, Collection<Uuid> uuid, String cause) {
    info.addSuccessful(uuid, cause);
  }

  protected void addSkipped(BulkOperationSettings settings,
      BulkOperationResultInfo info, Collection<Uuid> uuid, String cause) {
    info.addSkipped(uuid, cause);
  }

  protected void addUncertain(BulkOperationSettings settings,
      BulkOperationResultInfo info, Collection<Uuid> uuid, String cause) {
    info.addUncertain(uuid, cause);
  }

  /**
   * This method is used to process items that resulted with
   * ArtifactAcceptor.RESULT.UNCERTAIN.
   * <p>
   * Be very careful when modifying the <i>postProcess</i> or the
   * <i>accepted</i> collections!
   * </p>
   * 
   * @param postProcess
   *          list of uncertain artifacts.
   * @param accepted
   *          list of already accepted artifacts
   * @return Collection<Uuid> of additional uuids that should be added to the
   *         processing list
   */
  protected Collection<Uuid> processUncertain(
      Collection<ExtenderResult> postProcess, Collection<Uuid> accepted) {
    // With this default, every uncertain root is later reported skipped.
    return Collections.emptyList();
  }

  /**
   * The running flag is checked before each chunk, and the report is still finished after a stop.
   * When a chunk throws, each of its uuids is retried alone. Any single uuid that throws again is
   * reported failed with its exception message. The current count advances by the chunk size
   * whether the chunk succeeded or not.
   */
  protected void executeInChunks(List<Uuid> uuids,
      BulkOperationSettings options, BulkOperationResultInfo info, int chunkSize) {
    ChunkedList<List<Uuid>> chlist = new ChunkedList<List<Uuid>>(uuids,
        chunkSize);
    for (List<Uuid> list : chlist) {
      if (!info.isRunning())
        break;
      try {
        operate(list, options, info);
      } catch (Exception e) {
        log.error(e.getMessage(), e);
        for (Uuid uuid : list) {
          try {
            operate(Collections.singletonList(uuid), options, info);
          } catch (Exception e2) {
            info.addFailed(uuid, e2.getMessage());
            log.error(e2.getMessage(), e2);
          }
        }
      }
      info.incrementCurrentCount(list.size(), true);
    }
    finishReport(info, options);
  }

  public void executeInChunks(List<Uuid> uuids,
      BulkOperationSettings settings, BulkOperationResultInfo info) {
    executeInChunks(uuids, settings, info, 10);
  }

  protected void operate(List<Uuid> uuids, BulkOperationSettings options,
      BulkOperationResultInfo info) {
    // @Chunked subclasses must override this. Otherwise every chunk and every single retry throws,
    // and all uuids end up reported failed.
    throw new UnsupportedOperationException();
  }

  /**
   * Equality and hash code depend only on the uuid, so a Set holds at most one fail info per uuid.
   */
  protected class BulkFailInfo extends FailInfo {
    private FailInfo fi;

    public BulkFailInfo(FailInfo fi) {
      super(fi.getUuid(), fi.getArtifact(), fi.getException(), fi
          .getFailMessage());
      this.fi = fi;
    }

    @Override
    public boolean equals(Object obj) {
      if (!(obj instanceof BulkFailInfo)) {
        return false;
      }

      BulkFailInfo feq = (BulkFailInfo) obj;
      if (!fi.getUuid().equals(feq.getUuid())) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      return getUuid().hashCode();
    }

  }

  /**
   * Runs t.make inside a TransactionTemplate with default settings. Under Spring's default rules,
   * a runtime exception or error thrown by make rolls the transaction back and propagates.
   */
  protected void inTransaction(final InTransaction t) {
    TransactionTemplate tt = new TransactionTemplate(transactionManager);
    tt.execute(new TransactionCallbackWithoutResult() {

      @Override
      public void doInTransactionWithoutResult(TransactionStatus transactionStatus) {
        t.make();
      }
    });
  }

  protected interface InTransaction {
    public void make();
  }

  public void setTransactionManager(
      PlatformTransactionManager transactionManager) {
    this.transactionManager = transactionManager;
  }

  @Deprecated
  public ArtifactTreeLister getExtender() {
    return extender;
  }

  @Deprecated
  public void setExtender(ArtifactTreeLister extender) {
    this.extender = extender;
  }

  public void setAcceptors(List<ArtifactAcceptor> acceptors) {
    this.acceptors = acceptors;
  }

  /**
   * This and getRootAcceptors return the same configured list and ignore settings. Override them
   * to give roots and subartifacts different acceptors.
   */
  public List<ArtifactAcceptor> getAcceptors(BulkOperationSettings settings) {
    return Collections.unmodifiableList(acceptors);
  }

  public List<ArtifactAcceptor> getRootAcceptors(BulkOperationSettings settings) {
    return Collections.unmodifiableList(acceptors);
  }

  public Extender getSelectionExtender() {
    return selectionExtender;
  }

  /**
   * Forwards extender progress into info. Count updates pass through at once, while progress text
   * is throttled to one update per 4000 ms. Because lastProgressInfoUpdate starts at 0, the first
   * text update always goes through.
   */
  private class BulkOpExtenderProgress implements ExtenderProgress {
    long updateInterval = 4000;
    long lastProgressInfoUpdate = 0;

    private BulkOperationResultInfo info;

    public BulkOpExtenderProgress(BulkOperationResultInfo info) {
      super();
      this.info = info;
    }

    public void setProgress(int current, int total) {
      info.setTotalCount(total);
      info.setCurrentCount(current);
      // The processed count is kept equal to the current count.
      info.setProcessedCount(current);
    }

    public void incrementCurrent(int amount) {
      info.incrementCurrentCount(amount, true);
    }

    public void incrementTotal(int amount) {
      info.setTotalCount(info.getTotalCount() + amount);
    }

    public void setProgressInfo(String progressInfo) {
      long now = System.currentTimeMillis();
      if (now - lastProgressInfoUpdate >= updateInterval) {
        lastProgressInfoUpdate = now;
        info.setProgressInfo(progressInfo);
      }
    }

  }
}

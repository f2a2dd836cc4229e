/*
 * Starts a bulk operation as an asynchronous task run locally by ToolManager, and returns the
 * result-info object that the task fills while it runs. The operation, its settings and a fresh
 * BulkOperationResultInfo are wrapped in a BulkToolInfo and handed to the tool manager. After the
 * task is launched, the report uuid and user name from the conversation are stored on the result
 * info. The repository, label resolver and identifier resolver must be set before execute is
 * called.
 */
package com.hp.systinet.platform.bulk;

import com.hp.systinet.platform.bulk.async.BulkToolInfo;
import com.hp.systinet.repository.IdentifierResolver;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.repository.sdm.SdmUiLabelResolver;
import com.systinet.platform.tool.AsyncConversation;
import com.systinet.platform.tool.ToolException;
import com.systinet.platform.tool.ToolManager;

public class Executor {


    private ArtifactFactory artifactFactory;
    private RepositoryService repository;
    private SdmUiLabelResolver labelResolver;
    private IdentifierResolver identifierResolver;

    /**
     * Executes asynchronous bulk operation.
     *
     * @param settings bulk operation settings. Must extend BulkOperationFactory and return BulkOperation implementation.
     * @return result info containing all informations about bulk operation
     */
    public BulkOperationResultInfo execute(BulkOperationSettings settings) {
        // Settings that are not a factory are rejected. BulkOperationSettingsImpl.getBulkOperation
        // itself throws UnsupportedOperationException, so only types that override it get past
        // this point.
        if (settings instanceof BulkOperationFactory) {
            return execute(((BulkOperationFactory) settings).getBulkOperation(), settings);
        } else {
            throw new IllegalArgumentException();
        }
    }

    public BulkOperationResultInfo execute(BulkOperation op, BulkOperationSettings settings) {
        BulkOperationResultInfo info = new BulkOperationResultInfo(repository, labelResolver);

         ToolManager toolmanager = ToolManager.getInstance();

        BulkToolInfo toolInfo = new BulkToolInfo(op, settings, info);

        try {
            // The task runs asynchronously, so the returned info is usually not finished yet, and
            // callers should poll isFinished.
            AsyncConversation conv =  toolmanager.executeTaskAsyncLocally(settings.getReportName(), " ", toolInfo);
            // The report uuid is stored here because getReportUrl and notifyUser depend on it; a
            // ToolException from launching or resolving is rethrown as BulkOperationException.
            info.setReportUuid(identifierResolver.getArtifactUuid(conv.indexReportArtifactPath));
            info.setUserName(conv.userName);
        } catch (ToolException e) {
            throw new BulkOperationException(e);
        }



        return info;
    }

    public ArtifactFactory getArtifactFactory() {
        return artifactFactory;
    }

    public void setArtifactFactory(ArtifactFactory artifactFactory) {
        this.artifactFactory = artifactFactory;
    }

    public RepositoryService getRepository() {
        return repository;
    }

    public void setRepository(RepositoryService repository) {
        this.repository = repository;
    }

    public void setLabelResolver(SdmUiLabelResolver labelResolver) {
        this.labelResolver = labelResolver;
    }

    public void setIdentifierResolver(IdentifierResolver identifierResolver) {
        this.identifierResolver = identifierResolver;
    }

}

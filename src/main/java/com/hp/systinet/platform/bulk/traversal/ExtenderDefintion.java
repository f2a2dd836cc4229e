/*
 * Holds the inputs for one Extender run: the start artifact, acceptors for reached artifacts,
 * optional separate root acceptors, an optional progress sink and an optional stop signal. Setters
 * return this so calls can be chained.
 */
package com.hp.systinet.platform.bulk.traversal;

import com.hp.systinet.platform.bulk.Stoppable;
import com.hp.systinet.repository.sdm.ArtifactBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class ExtenderDefintion {
	private ArtifactBase artifact;
	/**
	 * Empty by default; with no root acceptors either, Extender returns every traversed artifact
	 * unfiltered.
	 */
	private Collection<ArtifactAcceptor> acceptors = Collections.emptyList();
	private Collection<ArtifactAcceptor> rootAcceptors;
	private ExtenderProgress extenderProgress;
	private Stoppable stoppable;

	public ExtenderDefintion(ArtifactBase artifact) {
		this.artifact = artifact;
	}

	public ArtifactBase getArtifact() {
		return artifact;
	}

	public Collection<ArtifactAcceptor> getAcceptors() {
		return acceptors;
	}

	public ExtenderDefintion setAcceptors(
			Collection<ArtifactAcceptor> acceptors) {
		// Copied, so later changes to the caller's collection do not affect this definition.
		this.acceptors = new ArrayList<ArtifactAcceptor>(acceptors);
		return this;
	}

	public ExtenderDefintion setAcceptor(ArtifactAcceptor acceptor) {
		this.acceptors = Collections.singletonList(acceptor);
		return this;
	}

	public ExtenderProgress getExtenderProgress() {
		return extenderProgress;
	}

	public ExtenderDefintion setExtenderProgress(
			ExtenderProgress extenderProgress) {
		this.extenderProgress = extenderProgress;
		return this;
	}
	
	public ExtenderDefintion setStoppable(Stoppable stoppable) {
		this.stoppable = stoppable;
		return this;
	}
	
	public boolean shouldStop() {
		// Stops only when a Stoppable was set and reports it is no longer running.
		if (stoppable != null && !stoppable.isRunning()) {
			return true;
		}
		return false;
	}

	public Collection<ArtifactAcceptor> getRootAcceptors() {
		// Without explicit root acceptors the root is judged by the same acceptors as every other
		// artifact.
		return (this.rootAcceptors == null ? acceptors : rootAcceptors);
	}
	
	public ExtenderDefintion setRootAcceptors(Collection<ArtifactAcceptor> rootAcceptors) {
		this.rootAcceptors = rootAcceptors;
		return this;
	}
}

/*
 * Pairs an artifact reached by Extender with its acceptor verdict and a flag telling whether it
 * was reached by traversal rather than being the root.
 */
package com.hp.systinet.platform.bulk.traversal;

import com.hp.systinet.repository.sdm.ArtifactBase;

public class ExtenderResult {
	private ArtifactBase artifact;
	private ArtifactAcceptor.AcceptorResult result;
	private boolean extension = false;	
	
	public ExtenderResult(ArtifactBase artifact) {
		this.artifact = artifact;
	}
	
	public ExtenderResult(ArtifactBase artifact, ArtifactAcceptor.AcceptorResult result) {
		this.artifact = artifact;
		this.result = result;
	}

	public ArtifactBase getArtifact() {
		return artifact;
	}

	public String getCause() {
		return result.getCause();
	}
	
	/**
	 * A null verdict means every acceptor accepted outright; UNCERTAIN counts as not accepted.
	 */
	public boolean isAccepted() {
		return result == null || result.getResult() == ArtifactAcceptor.RESULT.OK;
	}
	
	public ArtifactAcceptor.RESULT getResultCode() {
		return result.getResult();
	}
	
	public boolean isExtension() {
		return extension;
	}

	public void setExtension(boolean extension) {
		this.extension = extension;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int _result = 1;
		_result = prime * _result + ((artifact == null) ? 0 : artifact.hashCode());
		return _result;
	}

	/**
	 * Equality is by artifact UUID only, ignoring verdict and extension flag, so Extender's sets
	 * keep one entry per artifact and adding the same artifact again keeps the earlier verdict.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ExtenderResult other = (ExtenderResult) obj;
		if (artifact == null) {
			if (other.artifact != null)
				return false;
		} else if (!artifact.get_uuid().equals(other.artifact.get_uuid()))
			return false;
		return true;
	}

	
}

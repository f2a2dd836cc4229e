package com.hp.systinet.platform.bulk.traversal;

import com.hp.systinet.repository.sdm.ArtifactBase;

/**
 * Used by extender to analyze whether an artifact is accepted. <p>
 * Implement this interface and use it in conjunction with Extender.
 */
public interface ArtifactAcceptor {

	public enum RESULT {
		OK, UNCERTAIN, FAILED, SKIPPED};
		
	final AcceptorResult RESULT_OK = new AcceptorResult();
	
	/**
	 * Defaults to OK with a null cause. It has no setters, so the shared RESULT_OK cannot be
	 * changed.
	 */
	public static class AcceptorResult {
		private RESULT result = RESULT.OK;
		private String cause;
		
		public AcceptorResult() {
		}
		
		public AcceptorResult(RESULT result, String cause) {
			this.result = result;
			this.cause = cause;
		}
		
		public RESULT getResult() {
			return result;
		}
		
		public String getCause() {
			return cause;
		}
	}
	
	/**
	 * Must not return null, because Extender reads getResult() directly.
	 */
	AcceptorResult accepts(ArtifactBase result);
}

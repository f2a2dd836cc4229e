/*
 * Collects the artifacts reachable from a start artifact by traversing the repository with a named
 * traversal rule set, optionally filtering them through acceptors. getArtifacts builds the graph,
 * then either returns every node or walks edges depth-first from the root through addNodes, which
 * asks accepts about each target and recurses only into accepted or uncertain ones. Rejected
 * targets collect in a removed set and accepted ones in an accepted set; since ExtenderResult
 * equality is by artifact UUID, these sets also prevent revisits. All four setters must be called
 * before getArtifacts.
 */
package com.hp.systinet.platform.bulk.traversal;

import com.hp.systinet.platform.bulk.BulkL10n;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.traversal.graph.DirectedGraph;
import com.hp.systinet.repository.traversal.graph.DirectedGraphEdge;
import com.hp.systinet.repository.traversal.graph.DirectedGraphNode;
import com.hp.systinet.repository.traversal.rule.NamedTraversalRuleSet;
import com.hp.systinet.repository.traversal.rule.TraversalRuleSetStorage;
import com.hp.systinet.repository.traversal.rule.crud.NamedTraversalRuleSetCrud;
import com.hp.systinet.repository.traversal.service.ArtifactTraversalService;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Extender {

	/**
	 * Collaborators and the rule-set name, injected through the setters at the end of the class.
	 */
	private ArtifactTraversalService traversalService;
	private TraversalRuleSetStorage ruleSetStorage;
	private NamedTraversalRuleSetCrud ruleSetCrud;
	private String ruleSet;

	public Set<ArtifactBase> getArtifactBases(ExtenderDefintion definition) {
		Set<ExtenderResult> results = getArtifacts(definition, null);
		Set<ArtifactBase> returnValue = new HashSet<ArtifactBase>();
		for (ExtenderResult result : results) {
			returnValue.add(result.getArtifact());
		}
		return returnValue;
	}
	
	/**
	 * Returns the root and every artifact reached from it, each with its acceptor verdict,
	 * rejected ones included; resultCache may be null, otherwise accepts reads and fills it, keyed
	 * by UUID, for non-root artifacts.
	 */
	public Set<ExtenderResult> getArtifacts(ExtenderDefintion definition, 
											Map<Uuid, ArtifactAcceptor.AcceptorResult> resultCache) {
		
		ArtifactBase artifact = definition.getArtifact();
		Collection<ArtifactAcceptor> rootAcceptors = definition.getRootAcceptors();
		Collection<ArtifactAcceptor> acceptors = definition.getAcceptors();
		
		NamedTraversalRuleSet dependencyRuleSet = ruleSetCrud.getTraversalRuleSet(ruleSet);
		DirectedGraph<ArtifactBase> graph = traversalService.traverseRepository(artifact, dependencyRuleSet, ruleSetStorage);

		Set<ExtenderResult> result = new HashSet<ExtenderResult>();
		// process without acceptor
		if (rootAcceptors.isEmpty()) {
			// With no root acceptors (the default, since both acceptor collections start empty)
			// every node is returned and all but the root are marked as extensions.
			List<DirectedGraphNode<ArtifactBase>> nodes = graph.getNodes(null);
			for (DirectedGraphNode<ArtifactBase> node : nodes) {
				if(definition.shouldStop()) {
					return result;
				}
				ExtenderResult item = new ExtenderResult(node.getNodeContent());
				if (node != graph.getRootNode()) {
					item.setExtension(true);
				}
				result.add(item);
			}
			return result;
		}
		
		// process with acceptor
		Set<ExtenderResult> removed = new HashSet<ExtenderResult>();
		Set<ExtenderResult> accepted = new HashSet<ExtenderResult>();
		
		DirectedGraphNode<ArtifactBase> root = graph.getRootNode();
		
		Progress progress = new Progress(definition.getExtenderProgress());
		// The root is judged without the cache; null or UNCERTAIN lets traversal continue with the
		// non-root acceptors, while FAILED or SKIPPED returns only the root with its cause.
		ArtifactAcceptor.AcceptorResult accept = accepts(root.getNodeContent(), rootAcceptors, null);
		if (accept == null) {
			accepted.add(new ExtenderResult(root.getNodeContent()));
			addNodes(root, removed, accepted, acceptors, progress, definition, resultCache);
		} else if (accept.getResult() == ArtifactAcceptor.RESULT.UNCERTAIN) {
			accepted.add(new ExtenderResult(root.getNodeContent(), accept));
			addNodes(root, removed, accepted, acceptors, progress, definition, resultCache);
		} else {
			result.add(new ExtenderResult(root.getNodeContent(), accept));
		} 
		// removed never holds an artifact that is also in accepted, so the union has one entry per
		// artifact.
		result.addAll(accepted);
		result.addAll(removed);
		
		return result;
	}

	// returns null when every acceptor accepts the artifact without doubt
	public ArtifactAcceptor.AcceptorResult accepts(ArtifactBase artifact, Collection<ArtifactAcceptor> acceptors, 
												   Map<Uuid, ArtifactAcceptor.AcceptorResult> resultCache) {
		ArtifactAcceptor.AcceptorResult ret = null;
		if (resultCache != null) {  
			// An OK verdict is cached as a real OK result, so a hit is mapped back to null here.
			ret = resultCache.get(artifact.get_uuid());
			if (ret != null) {
				if (ret.getResult() == ArtifactAcceptor.RESULT.OK)
					return null;
				else
					return ret;
			}
		}
		// The first FAILED or SKIPPED answer returns at once without asking later acceptors;
		// otherwise the last UNCERTAIN answer is kept, so UNCERTAIN(a), OK, UNCERTAIN(b) yields b
		// and UNCERTAIN(a), FAILED(c) yields c.
		for (ArtifactAcceptor acceptor : acceptors) {
			ArtifactAcceptor.AcceptorResult result = acceptor.accepts(artifact);
			if (result.getResult() == ArtifactAcceptor.RESULT.FAILED || result.getResult() == ArtifactAcceptor.RESULT.SKIPPED) {
				if (resultCache != null) {
					resultCache.put(artifact.get_uuid(), result);
				}
				return result;
			}
			if (result.getResult() == ArtifactAcceptor.RESULT.UNCERTAIN) {
				ret = result;
			}
		}
		if (resultCache != null) {
			if (ret == null)
				resultCache.put(artifact.get_uuid(), new ArtifactAcceptor.AcceptorResult(ArtifactAcceptor.RESULT.OK,null));
			else
				resultCache.put(artifact.get_uuid(), ret);
		}
		return ret;
	}

	/**
	 * A target is descended into only the first time it enters accepted, which stops cycles and
	 * shared targets from being walked twice; a target rejected via one edge and later accepted
	 * via another moves from removed to accepted.
	 */
	private void addNodes(DirectedGraphNode<ArtifactBase> root, final Collection<ExtenderResult> removed, final Collection<ExtenderResult> accepted, Collection<ArtifactAcceptor> acceptors, Progress progress, ExtenderDefintion definition, Map<Uuid, ArtifactAcceptor.AcceptorResult> resultCache
	) {
		List<DirectedGraphEdge<ArtifactBase>> edges = root.getEdges(false);
		// The tooltip names the node whose edges are being processed.
		progress.setTooltip(new BulkL10n("extender.processing_P1", root.getNodeContent().getName()).toString());
		for (DirectedGraphEdge<ArtifactBase> edge : edges) {
			if(definition.shouldStop()) {
				return;
			}
			ArtifactBase target = edge.getTargetNode().getNodeContent();
			
			ArtifactAcceptor.AcceptorResult accept = accepts(target, acceptors, resultCache);
			if (accept == null) {
				ExtenderResult result = new ExtenderResult(target);
				result.setExtension(true);
				if (accepted.add(result)) {
					removed.remove(result);
					addNodes(edge.getTargetNode(), removed, accepted, acceptors, progress, definition, resultCache);
				}
			} else {
				if (accept.getResult() == ArtifactAcceptor.RESULT.UNCERTAIN) {	
					ExtenderResult result = new ExtenderResult(target, accept);
					result.setExtension(true);
					if (accepted.add(result)) {
						removed.remove(result);
						addNodes(edge.getTargetNode(), removed, accepted, acceptors, progress, definition, resultCache);
					}
				} else {
					ExtenderResult result = new ExtenderResult(target, accept);
					result.setExtension(true);
					// A rejection never overrides an earlier acceptance of the same artifact.
					if (!accepted.contains(result)) {
						removed.add(result);
					}
				}
			}
		}
	}

	/**
	 * Wraps the optional ExtenderProgress so each call is a no-op when none was given.
	 */
	private class Progress {

		private ExtenderProgress progress;

		public Progress(ExtenderProgress progress) {
			this.progress = progress;
		}

		public void incrementByOne() {
			if (progress != null) {
				progress.incrementCurrent(1);
			}
		}

		public void incrementTotal(int amount) {
			if (progress != null) {
				progress.incrementTotal(amount);
			}
		}
		
		public void setTooltip(String tooltip) {
			if (progress != null) {
				progress.setProgressInfo(tooltip);
			}
		}

	}

	public void setTraversalService(ArtifactTraversalService traversalService) {
		this.traversalService = traversalService;
	}

	public void setRuleSetStorage(TraversalRuleSetStorage ruleSetStorage) {
		this.ruleSetStorage = ruleSetStorage;
	}
	
	public void setRuleSetCrud(NamedTraversalRuleSetCrud ruleSetCrud) {
		this.ruleSetCrud = ruleSetCrud;
	}
	
	public void setRuleSet(String ruleSet) {
		this.ruleSet = ruleSet;
	}
}

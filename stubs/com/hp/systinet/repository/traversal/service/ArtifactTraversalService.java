package com.hp.systinet.repository.traversal.service;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.exceptions.RepositoryException;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.repository.traversal.graph.DirectedGraph;
import com.hp.systinet.repository.traversal.graph.DirectedGraphNode;
import com.hp.systinet.repository.traversal.rule.NamedTraversalRuleSet;
import com.hp.systinet.repository.traversal.rule.TraversalRuleSetStorage;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host platform: walks the repository from an artifact along the relations that
 * a rule set names, into a graph with one node for each artifact reached. A relation to an artifact
 * that the repository does not hold is passed over.
 */
public class ArtifactTraversalService {

    private RepositoryService repository;

    public DirectedGraph<ArtifactBase> traverseRepository(ArtifactBase artifact, NamedTraversalRuleSet ruleSet,
                                                          TraversalRuleSetStorage storage) {
        DirectedGraph<ArtifactBase> graph = new DirectedGraph<ArtifactBase>(artifact);
        Map<Uuid, DirectedGraphNode<ArtifactBase>> nodes = new HashMap<Uuid, DirectedGraphNode<ArtifactBase>>();
        nodes.put(artifact.get_uuid(), graph.getRootNode());
        Deque<DirectedGraphNode<ArtifactBase>> open = new ArrayDeque<DirectedGraphNode<ArtifactBase>>();
        open.add(graph.getRootNode());
        while (!open.isEmpty()) {
            DirectedGraphNode<ArtifactBase> node = open.poll();
            for (String relation : storage.getRelations(ruleSet.getName())) {
                for (Uuid uuid : node.getNodeContent().getRelated(relation)) {
                    DirectedGraphNode<ArtifactBase> target = nodes.get(uuid);
                    if (target == null) {
                        try {
                            target = graph.addNode(repository.getArtifact(uuid, ArtifactPartSelector.RELATIONS));
                        } catch (RepositoryException e) {
                            continue;
                        }
                        nodes.put(uuid, target);
                        open.add(target);
                    }
                    graph.addEdge(node, target);
                }
            }
        }
        return graph;
    }

    public void setRepository(RepositoryService repository) {
        this.repository = repository;
    }
}

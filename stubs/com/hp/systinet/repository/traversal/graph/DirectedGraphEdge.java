package com.hp.systinet.repository.traversal.graph;

/**
 * Stand-in for the host platform: an edge of a directed graph.
 */
public class DirectedGraphEdge<T> {

    private final DirectedGraphNode<T> target;

    public DirectedGraphEdge(DirectedGraphNode<T> target) {
        this.target = target;
    }

    public DirectedGraphNode<T> getTargetNode() {
        return target;
    }
}

package com.hp.systinet.repository.traversal.graph;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform: a node of a directed graph, with its incoming and outgoing edges.
 */
public class DirectedGraphNode<T> {

    private final T content;
    private final List<DirectedGraphEdge<T>> incoming = new ArrayList<DirectedGraphEdge<T>>();
    private final List<DirectedGraphEdge<T>> outgoing = new ArrayList<DirectedGraphEdge<T>>();

    public DirectedGraphNode(T content) {
        this.content = content;
    }

    public T getNodeContent() {
        return content;
    }

    public List<DirectedGraphEdge<T>> getEdges(boolean incomingEdges) {
        return incomingEdges ? incoming : outgoing;
    }
}

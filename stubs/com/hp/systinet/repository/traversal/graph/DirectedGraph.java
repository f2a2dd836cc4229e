package com.hp.systinet.repository.traversal.graph;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Stand-in for the host platform: a directed graph grown from a root node; cycles are allowed.
 */
public class DirectedGraph<T> {

    private final List<DirectedGraphNode<T>> nodes = new ArrayList<DirectedGraphNode<T>>();
    private final DirectedGraphNode<T> root;

    public DirectedGraph(T rootContent) {
        root = addNode(rootContent);
    }

    public DirectedGraphNode<T> addNode(T content) {
        DirectedGraphNode<T> node = new DirectedGraphNode<T>(content);
        nodes.add(node);
        return node;
    }

    public void addEdge(DirectedGraphNode<T> source, DirectedGraphNode<T> target) {
        DirectedGraphEdge<T> edge = new DirectedGraphEdge<T>(target);
        source.getEdges(false).add(edge);
        target.getEdges(true).add(edge);
    }

    public DirectedGraphNode<T> getRootNode() {
        return root;
    }

    /**
     * The nodes whose content the filter accepts; a null filter takes them all.
     */
    public List<DirectedGraphNode<T>> getNodes(Predicate<? super T> filter) {
        List<DirectedGraphNode<T>> result = new ArrayList<DirectedGraphNode<T>>();
        for (DirectedGraphNode<T> node : nodes) {
            if (filter == null || filter.test(node.getNodeContent())) {
                result.add(node);
            }
        }
        return result;
    }
}

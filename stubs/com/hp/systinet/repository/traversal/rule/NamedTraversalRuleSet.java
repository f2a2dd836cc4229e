package com.hp.systinet.repository.traversal.rule;

/**
 * Stand-in for the host platform: a traversal rule set, by the name under which the rule set
 * storage keeps its rules.
 */
public class NamedTraversalRuleSet {

    private final String name;

    public NamedTraversalRuleSet(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

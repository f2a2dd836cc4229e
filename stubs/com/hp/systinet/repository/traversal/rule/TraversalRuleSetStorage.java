package com.hp.systinet.repository.traversal.rule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform: keeps the rules of each traversal rule set, the names of the
 * relations that a traversal follows. The host config sets them.
 */
public class TraversalRuleSetStorage {

    private Map<String, List<String>> ruleSets = new HashMap<String, List<String>>();

    /**
     * An unknown rule set fails with IllegalArgumentException.
     */
    public List<String> getRelations(String ruleSetName) {
        List<String> relations = ruleSets.get(ruleSetName);
        if (relations == null) {
            throw new IllegalArgumentException("No traversal rule set " + ruleSetName);
        }
        return relations;
    }

    public void setRuleSets(Map<String, List<String>> ruleSets) {
        this.ruleSets = ruleSets;
    }
}

package com.hp.systinet.repository.traversal.rule.crud;

import com.hp.systinet.repository.traversal.rule.NamedTraversalRuleSet;
import com.hp.systinet.repository.traversal.rule.TraversalRuleSetStorage;

/**
 * Stand-in for the host platform: finds the traversal rule sets that the storage keeps.
 */
public class NamedTraversalRuleSetCrud {

    private TraversalRuleSetStorage storage;

    /**
     * An unknown rule set fails with IllegalArgumentException.
     */
    public NamedTraversalRuleSet getTraversalRuleSet(String name) {
        storage.getRelations(name);
        return new NamedTraversalRuleSet(name);
    }

    public void setStorage(TraversalRuleSetStorage storage) {
        this.storage = storage;
    }
}

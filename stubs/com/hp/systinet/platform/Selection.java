package com.hp.systinet.platform;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform: what a user selected in the UI.
 */
public class Selection<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<T> selected;

    public Selection(List<T> selected) {
        this.selected = new ArrayList<T>(selected);
    }

    public List<T> getSelected() {
        return selected;
    }
}

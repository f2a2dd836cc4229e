package com.hp.systinet.repository.structures;

import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform: the outcome of a repository call over several artifacts, the ids
 * it handled and the failures. Whoever makes the call fills both lists.
 */
public class ResultStatus {

    private final List<Uuid> okIds = new ArrayList<Uuid>();
    private final List<FailInfo> failInfos = new ArrayList<FailInfo>();

    public List<Uuid> getOkIds() {
        return okIds;
    }

    public List<FailInfo> getFailInfos() {
        return failInfos;
    }
}

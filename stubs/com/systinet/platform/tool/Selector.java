package com.systinet.platform.tool;

/**
 * Stand-in for the host platform: selects the resources of a tool run. The tool manager hands
 * none to a task.
 */
public interface Selector {
}

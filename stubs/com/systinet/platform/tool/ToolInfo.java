package com.systinet.platform.tool;

import java.io.Serializable;

/**
 * Stand-in for the host platform: what a task hands to its tool, and which tool bean runs it.
 */
public interface ToolInfo extends Serializable {

    String getToolBeanName();
}

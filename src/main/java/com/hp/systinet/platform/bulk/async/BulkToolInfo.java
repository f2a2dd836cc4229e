/*
 * Carries a bulk operation, its settings and its result info to BulkTool, which casts the ToolInfo
 * it receives to this type and reads all three in execute. The setters let a caller swap any of
 * the three before execution, and the fixed bean name identifies the bulk tool.
 */
package com.hp.systinet.platform.bulk.async;

import com.hp.systinet.platform.bulk.BulkOperation;
import com.hp.systinet.platform.bulk.BulkOperationResultInfo;
import com.hp.systinet.platform.bulk.BulkOperationSettings;
import com.systinet.platform.tool.ToolInfo;

/**
 * ToolInfo storing settings needed by bulk tool.
 *
 *
 */
public class BulkToolInfo implements ToolInfo {

	private static final long serialVersionUID = 100377643021199817L;

	/**
	 * Constant tool bean name, returned by both getBeanName and getToolBeanName.
	 */
	private final String beanName = "sc-bulk-operations.BulkTool";
	private BulkOperationSettings settings;
	private BulkOperationResultInfo info;
	private BulkOperation operation;

	public BulkToolInfo(BulkOperation operation, BulkOperationSettings settings, BulkOperationResultInfo info) {
		this.settings = settings;
		this.info = info;
		this.operation = operation;
	}

	public BulkOperation getOperation() {
		return operation;
	}

	public void setOperation(BulkOperation operation) {
		this.operation = operation;
	}

	public BulkOperationSettings getSettings() {
		return settings;
	}

	public void setSettings(BulkOperationSettings settings) {
		this.settings = settings;
	}

	public String getBeanName() {
		return beanName;
	}

	public BulkOperationResultInfo getInfo() {
		return info;
	}

	public void setInfo(BulkOperationResultInfo info) {
		this.info = info;
	}

	public String getToolBeanName() {
		return getBeanName();
	}
}

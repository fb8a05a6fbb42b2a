/*
 * Holds the settings RowsConfig carries for transforming rows: a data type, a concept and a
 * sequence, plus several tree strings (a virtual root, its label, a parent and a spread-parent
 * relation). Callers fill it through plain setters and then call validate before use. Only the
 * first three values are required, and dataType starts as ROW_LIST.
 */
package com.callavel.biz.client.transform;

import com.callavel.biz.client.ActionException;

public class RowsConfig {
	/**
	 * Defaults to ROW_LIST, so validate only fails on dataType if setDataType(null) was called.
	 */
	private TransformType dataType = TransformType.ROW_LIST;
	private String concept;
	private String sequence;
	private String treeVRoot;
	private String treeVRootLabel;
	private String treeParent;
	private String treeSpreadParentRelation;

	public String getConcept() {
		return concept;
	}

	public void setConcept(String concept) {
		this.concept = concept;
	}

	public TransformType getDataType() {
		return dataType;
	}

	/**
	 * Accepts null without complaint; the null is caught later by validate.
	 */
	public void setDataType(TransformType dataType) {
		this.dataType = dataType;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getTreeParent() {
		return treeParent;
	}

	public void setTreeParent(String treeParent) {
		this.treeParent = treeParent;
	}

	public String getTreeSpreadParentRelation() {
		return treeSpreadParentRelation;
	}

	public void setTreeSpreadParentRelation(String treeSpreadParentRelation) {
		this.treeSpreadParentRelation = treeSpreadParentRelation;
	}

	public String getTreeVRoot() {
		return treeVRoot;
	}

	public void setTreeVRoot(String treeVRoot) {
		this.treeVRoot = treeVRoot;
	}

	public String getTreeVRootLabel() {
		return treeVRootLabel;
	}

	public void setTreeVRootLabel(String treeVRootLabel) {
		this.treeVRootLabel = treeVRootLabel;
	}
	
	/**
	 * Checks only dataType, concept and sequence; the tree fields may stay null even when dataType
	 * is ROW_TREE. Throws the ActionException built from code CALLAVEL120034 if any of the three is
	 * null.
	 */
	public void validate(){
		// Only null counts as missing here, so empty strings pass.
		if(dataType == null || concept == null || sequence ==null){
			throw ActionException.create("CALLAVEL120034");
		}
	}

}

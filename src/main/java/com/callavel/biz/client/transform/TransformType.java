/*
 * Names the two shapes RowsConfig can select: ROW_LIST, its default, and ROW_TREE.
 */
package com.callavel.biz.client.transform;

public enum TransformType{
	ROW_LIST,ROW_TREE
}

/*
 * Tracks a row's edit state and combines a newly reported state with the current one through a
 * fixed lookup table.
 */
package com.callavel.biz.client.data;

import com.callavel.common.SystemUtils;
import com.callavel.message.CommonMessages;

/**
 * 数据修改状态, 跟DataSet中的state对应
 */
public enum ModifyState {

	NONE, NEW, EDIT, DELETE;

	/**
	 * Indexed [current][incoming] by ordinal. Cells that are not set stay null, so NEW receiving
	 * DELETE, or DELETE receiving NONE, returns null.
	 */
	private static ModifyState[][] transTable = new ModifyState[4][4];
	static {
		// NONE
		transTable[NONE.ordinal()][NONE.ordinal()] = NONE;
		transTable[NONE.ordinal()][EDIT.ordinal()] = EDIT;
		transTable[NONE.ordinal()][DELETE.ordinal()] = DELETE;
		transTable[NONE.ordinal()][NEW.ordinal()] = NEW;

		// EDIT
		transTable[EDIT.ordinal()][NONE.ordinal()] = EDIT;
		transTable[EDIT.ordinal()][EDIT.ordinal()] = EDIT;
		transTable[EDIT.ordinal()][DELETE.ordinal()] = DELETE;

		// NEW
		transTable[NEW.ordinal()][EDIT.ordinal()] = NEW;

		// DELETE
		transTable[DELETE.ordinal()][EDIT.ordinal()] = DELETE;
	}

	/**
	 * @param newState 新的状态,不能为NULL
	 * @return 返回状态转化之后的新状态
	 */
	public ModifyState receive(ModifyState newState) {
		SystemUtils.check(SystemUtils.isNotNull(newState), CommonMessages.class, "CALLAVEL050006",
				"newState");
		// For example, NONE receiving EDIT gives EDIT, while NEW receiving EDIT stays NEW and
		// DELETE receiving EDIT stays DELETE.
		return transTable[this.ordinal()][newState.ordinal()];
	}

	/**
	 * @return 是否是新加状态
	 */
	public boolean isNew() {
		return equals(NEW);
	}

	/**
	 * @return 是否是修改状态
	 */
	public boolean isEdit() {
		return equals(EDIT);
	}

	/**
	 * @return 是否是删除状态
	 */
	public boolean isDelete() {
		return equals(DELETE);
	}

}

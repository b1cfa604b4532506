/*
 * Shared string constants: preference keys for font size, the selected font size item, data
 * saving, new picture notification and night mode, plus the action and extra names used for tab
 * broadcasts.
 */
package com.sybera;

public interface UiConstans {
	public static final String PREFERENCE_KEY_FONT_SIZE = "font_size";
	public static final String PREFERENCE_KEY_FONT_SIZE_SELECT_ITEM = "font_size_checked";
	public static final String PREFERENCE_SAVE_liuliang = "save_liu_liang";
	public static final String PREFERENCE_KEY_NEW_PIC_NOTIFY = "new_picture_notify";
	
	public static final String PREFERENCE_NIGHT = "night";
	
	/** tab 动作 */
	public static final String TAB_BROADCAST_ACTION = "tab_broadcast_action";
	/** tab 的key ， 值为第几个tab */
	public static final String TAB_BROADCAST_TABKEY = "tab_broadcast_tabkey";
	/** tab 的一个动作 */
	public static final String TAB_ONE_ACTION = "tab_one_action";
	/** tab 的两个动作 */
	public static final String TAB_TWO_ACTION = "tab_two_action";
	/** tab 的三个动作 */
	public static final String TAB_THREE_ACTION = "tab_three_action";
	/** tab 的四个动作 */
	public static final String TAB_FOUR_ACTION = "tab_four_action";

}

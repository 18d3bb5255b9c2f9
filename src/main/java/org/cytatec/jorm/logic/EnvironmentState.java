/*
 * Enumerates four run modes with display labels, resolvable from text through DictHelper.
 */
package org.cytatec.jorm.logic;

import org.cytatec.common.DictEnum;
import org.cytatec.util.DictHelper;

public enum EnvironmentState implements DictEnum {
	
	DEVELOP("开发模式", ""),
	TEST("测试模式", ""),
	INTEGRATION("集成测试模式", ""),
	PRODUCTION("生产模式", "");
	
	String display;
	String memo;
	
	/**
	 * Leaves memo null; every constant here uses the two-argument form with an empty memo.
	 */
	EnvironmentState(String display) {
		this.display = display;
	}
	EnvironmentState(String display, String memo) {
		this.display = display;
		this.memo = memo;
	}
	
	public String getName() {
		return this.name();
	}

	public String getDisplay() {
		return display;
	}

	public String getMemo() {
		return memo;
	}
	
	/**
	 * Returns DEVELOP whichever constant it is called on.
	 */
	public Enum<?> getDefault() {
		return DEVELOP;
	}

	public static EnvironmentState parse(String content) {
		return (EnvironmentState) DictHelper.getEnum(EnvironmentState.class, content, true);
	}
	
}

package org.cytatec.jorm.logic;

import java.util.Map;

public interface ConvertMap {
	
	/**
	 * 转化为 Map, 注意 返回的 Map 尽量为 LinkedHashMap 等键值对顺序的 Map
	 * @return Map
	 */
	public Map getMap();

}

/*
 * Keeps an entity's extra properties in an in-memory map and stores them in one text column,
 * extension_content, as JSON. The persistence callbacks link the two forms. postLoad parses the
 * column into the map, and preInsert/preUpdate write the map back; get also parses the column
 * lazily on its first read. The plain get/put calls are wrapped by typed helpers for lists, sets,
 * maps and nested list/map shapes. Each helper reads the stored value, converts elements to the
 * requested class, changes the value and stores it again with put. A JSON round trip turns numbers
 * into Doubles, sets into lists and every map key into a string, so the helpers convert values on
 * read and look up inner map entries by the item key's toString().
 */
package org.cytatec.data.domain.extension;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Embeddable;
import javax.persistence.Lob;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.cytatec.util.ObjectUtils;
import org.cytatec.util.ValueUtil;

/**
 * 基于map结构的拓展对象
 */
@Embeddable
@MappedSuperclass
public class FullMapExtension extends AbstractExtension implements MapExtension
{
	/**
	 * 拓展内容
	 */
	@Lob
	protected String extension_content;

	/**
	 * 拓展内容的键值结构
	 */
	@Transient
	protected Map<String, Object> map = new HashMap<String, Object>(0);

	/**
	 * 是否已经从缓存中加载数据
	 */
	@Transient
	boolean isLoad = false;

	/**
	 * Format of extension_content: 1 is JSON, the only format that stores anything
	 */
	@Transient
	protected int contentFormat = 1;

	/**
	 * 超出大小时移除第一个
	 */
	public static final int REMOVE_STYLE_FIRST = 1;

	/**
	 * 超出大小时移除最后一个
	 */
	public static final int REMOVE_STYLE_LAST = 2;

	/**
	 * 超出大小时随机移除，目前与移除第一个相同
	 */
	public static final int REMOVE_STYLE_REDOM = 3;

	@Override
	public void preInsert()
	{
		// An empty map that was never loaded leaves extension_content as it was; once built from
		// the map, the content counts as loaded.
		if (map.size() > 0 || isLoad)
		{
			// map.size() > 0 is enough to write, and get does not parse the column while the map
			// holds entries. So entries put before any load replace whatever extension_content
			// held; they are not merged with it.
			setExtensionCacheContent(buildExtensionCacheContent(map));
			// With isLoad set, get no longer parses the column. A map emptied later is still
			// written back as empty on the next preUpdate.
			isLoad = true;
		}
	}

	@Override
	public void preUpdate()
	{
		// Same rule as preInsert: an emptied map that was loaded is written back as empty.
		if (map.size() > 0 || isLoad)
		{
			// The column is rebuilt only from the in-memory map. Text set directly through
			// setExtensionCacheContent since the last load is overwritten whenever this condition
			// holds.
			setExtensionCacheContent(buildExtensionCacheContent(map));
			isLoad = true;
		}
	}

	@Override
	public void postLoad()
	{
		// Reads through the accessor, so the raw column value is used as it stands, with no
		// caching in between.
		String content = getExtensionCacheContent();
		if (!StringUtils.isBlank(content))
		{
			// Replaces the whole map with a new one, so entries put before this call are dropped.
			// With blank content the current map and isLoad stay as they are, and get will call
			// this again on each read while the map stays empty.
			map = parseExtensionCacheContent(content);
			isLoad = true;
		}
	}

	// 解析透传字段为Map<String,Object> 开始
	// 判断是否是json解析（格式1为json）
	public Map<String, Object> parseExtensionCacheContent(String content)
	{
		// contentFormat is transient with a default of 1. A freshly loaded instance therefore
		// parses JSON unless setContentFormat was called beforehand.
		if (contentFormat == 1)
		{
			return parseExtensionJsonContent(content);
		}
		else
		// 默认xml解析
		{
			// Always yields an empty map, so under any format other than 1 the stored column reads
			// as having no entries, yet postLoad still marks the content as loaded.
			return parseExtensionXmlContent(content);
		}
	}

	// 用json方式解析透传字段
	public Map<String, Object> parseExtensionJsonContent(String content)
	{
		// The empty HashMap serves two purposes: it is the result for blank content, and through
		// getClass it is the raw target type handed to Gson.
		Map<String, Object> cache = new HashMap<String, Object>();
		if (StringUtils.isBlank(content))
		{
			return cache;
		}
		// The long policy only affects writing. On reading untyped values, Gson yields Double for
		// every JSON number and String for strings, including longs written as strings. Arrays
		// become ArrayList and nested objects become Gson's LinkedTreeMap.
		GsonBuilder gb = new GsonBuilder();
		// 长整形序列化成字符串，避免反序列化的时候类型变成double丢失精度（默认都是double）
		gb.setLongSerializationPolicy(LongSerializationPolicy.STRING);

		Gson gson = gb.create();
		// Malformed JSON makes Gson throw JsonSyntaxException here. The exception propagates out
		// of postLoad and out of any get that triggers the lazy load.
		return gson.fromJson(content, cache.getClass());
	}

	// 用xml方式解析透传字段，目前返回空映射
	public Map<String, Object> parseExtensionXmlContent(String content)
	{
		return new HashMap<String, Object>();
	}

	// 解析透传字段为Map<String,Object> 结束

	// 构造Map<String,Object>为透传字段 开始
	// 判断是否是json构造（格式1为json）
	public String buildExtensionCacheContent(Map<String, Object> map)
	{
		// Uses the same transient format switch as parsing. Any value other than 1 writes an empty
		// string, which postLoad later treats as blank content.
		if (contentFormat == 1)
		{
			return buildExtensionJsonContent(map);
		}
		else
		// 默认xml构造
		{
			return buildExtensionXmlContent(map);
		}
	}

	// 用json方式构造透传字段
	public String buildExtensionJsonContent(Map<String, Object> map)
	{
		// A null map yields an empty string rather than the JSON text null, so a later load sees
		// blank content and keeps its own map.
		if (map == null)
		{
			return "";
		}
		GsonBuilder gb = new GsonBuilder();
		// 长整形序列化成字符串，避免反序列化的时候类型变成double丢失精度（默认都是double）
		gb.setLongSerializationPolicy(LongSerializationPolicy.STRING);
		Gson gson = gb.create();
		// Example: a map with count = 5L and ids = [1, 2] writes count as the JSON string "5" and
		// ids as [1,2]. Reading it back gives count as the String "5" and ids as a list of Double
		// 1.0 and 2.0.
		return gson.toJson(map);
	}

	// 用xml方式构造透传字段，目前返回空字符串
	public String buildExtensionXmlContent(Map<String, Object> map)
	{
		return "";
	}

	// 构造Map<String,Object>为透传字段 结束

	public Map<String, Object> getExtensionCacheMap()
	{
		// Returns the live map rather than a copy, and does not trigger the lazy load. Before the
		// first get or postLoad it may therefore be empty even though the column holds data.
		return map;
	}

	public void setExtensionCacheMap(Map<String, Object> map)
	{
		// Swaps the map reference and leaves isLoad unchanged. The map must not be null, because
		// preInsert, preUpdate and get call methods on it directly.
		this.map = map;
	}

	public String getExtensionCacheContent()
	{
		return extension_content;
	}

	/**
	 * Does not re-parse anything. The map keeps its old entries and, if it is non-empty or loaded,
	 * overwrites this text at the next preInsert or preUpdate.
	 */
	public void setExtensionCacheContent(String content)
	{
		this.extension_content = content;
	}

	/**
	 * Creates a new instance of this object's runtime class, which needs an accessible no-argument
	 * constructor. The new instance receives ext's map object itself, so both share the same
	 * entries. extension_content, isLoad and contentFormat are not copied. A reflection failure
	 * prints the stack trace and returns null.
	 */
	public FullMapExtension clone(FullMapExtension ext)
	{
		if (ext == null)
		{
			return null;
		}
		if (!FullMapExtension.class.isAssignableFrom(ext.getClass()))
		{
			return null;
		}

		try
		{
			FullMapExtension extension = this.getClass().newInstance();
			extension.setExtensionCacheMap(ext.getExtensionCacheMap());
			return extension;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	// ---------------- map 操作

	/**
	 * 根据键查询值，不存在时返回默认值，可选择将默认值存入
	 */
	public <T> T get(String key, T defaultVal, boolean putIfNotExsit)
	{
		// A blank key gives null. A null default combined with putIfNotExsit also gives null,
		// because put would refuse to store a null value.
		if (StringUtils.isBlank(key) || (defaultVal == null && putIfNotExsit))
		{
			return null;
		}
		// The map is parsed lazily, once: an empty map is filled here from extension_content
		// until it has been loaded. keySet, containsKey, containsValue and remove do not trigger
		// this, so before the first get they see only what is already in memory.
		if (map.isEmpty() && !isLoad)
		{
			postLoad();
		}
		// The cast is not checked at runtime. A mismatch surfaces at the caller's assignment:
		// after a reload, Integer n = get("n", 0) throws ClassCastException because the stored
		// value is a Double.
		@SuppressWarnings("unchecked")
		T o = (T) map.get(key);
		if (o == null)
		{
			o = defaultVal;
			// 如果不存在键则将默认值put进去
			if (putIfNotExsit)
			{
				// The stored default is the same object that is returned. Changing a returned
				// default list or map in place therefore changes the stored value as well.
				put(key, o);
			}
		}
		return o;
	}

	/**
	 * 根据键查询值，不存在时返回默认值
	 */
	public <T extends Object> T get(String key, T defaultVal)
	{
		// An absent key returns defaultVal without storing it.
		return get(key, defaultVal, false);
	}

	/**
	 * 根据键查询值，不存在返回null
	 */
	public Object get(String key)
	{
		if (StringUtils.isBlank(key))
		{
			return null;
		}
		return get(key, null);
	}

	/**
	 * 根据字符串键查询字符串类型值
	 */
	public String getStrProp(String key)
	{
		if (StringUtils.isBlank(key))
		{
			return null;
		}
		// Reads through get, so this call can trigger the lazy load.
		Object prop = get(key);
		// Only values that are already Strings come back. A number that was reloaded from JSON as
		// a Double gives null here rather than its text.
		if (prop instanceof String)
		{
			return (String) prop;
		}
		else
		{
			return null;
		}
	}

	/**
	 * 获取全部键
	 */
	public Set<String> keySet()
	{
		// The view is backed by the current map object, so removing keys through it removes the
		// entries themselves.
		return map.keySet();
	}

	/**
	 * 判断是否存在指定键
	 */
	public boolean containsKey(String key)
	{
		return map.containsKey(key);
	}

	/**
	 * 判断是否存在指定值
	 */
	public boolean containsValue(Object val)
	{
		return map.containsValue(val);
	}

	/**
	 * 根据key移除值
	 */
	public Object remove(String key)
	{
		// Does not check the key and does not trigger the lazy load. It returns the removed value,
		// or null if the key was absent.
		return map.remove(key);
	}

	/**
	 * 插入键值，overrided为true时先移除旧值
	 */
	public Object put(String key, Object val, boolean overrided)
	{
		// The removal happens before put applies its checks. With overrided set and a null val, an
		// existing entry is therefore deleted and nothing replaces it.
		if (containsKey(key) && overrided)
		{
			remove(key);
		}
		return put(key, val);
	}

	/**
	 * 将值插入指定键
	 */
	public Object coverPut(String key, Object val)
	{
		// Unlike put(key, val, true), this checks its arguments first, so a null val leaves an
		// existing entry untouched.
		if (StringUtils.isBlank(key) || val == null)
		{
			return null;
		}
		if (containsKey(key))
		{
			map.remove(key);
		}
		return put(key, val);
	}

	/**
	 * 将值插入指定键
	 */
	public Object put(String key, Object val)
	{
		if (StringUtils.isBlank(key) || val == null)
		{
			return null;
		}
		// Returns the previous value for the key, or null when the key was new or the input was
		// rejected.
		return map.put(key, val);
	}

	// ---------------- 解析数据

	public String getString(String key, String defaultValue)
	{
		// These readers go through get(key), so they trigger the lazy load. How a value is
		// converted and when the fallback applies is decided by ValueUtil.
		return ValueUtil.toString(get(key), defaultValue);
	}

	public long getLong(String key, long defaultValue)
	{
		return ValueUtil.toLong(get(key), defaultValue);
	}

	public int getInt(String key, int defaultValue)
	{
		return ValueUtil.toInt(get(key), defaultValue);
	}

	public boolean getBoolean(String key, boolean defaultValue)
	{
		return ValueUtil.toBoolean(get(key), defaultValue);
	}

	public String getString(String key)
	{
		return ValueUtil.toString(get(key));
	}

	public long getLong(String key)
	{
		return ValueUtil.toLong(get(key));
	}

	public int getInt(String key)
	{
		return ValueUtil.toInt(get(key));
	}

	public boolean getBoolean(String key)
	{
		return ValueUtil.toBoolean(get(key));
	}

	// ---------------- 列表集合操作

	/**
	 * 获取某一类型的列表数据
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> getList(Class<T> classz, String key)
	{
		// A fresh ArrayList is made on each call, so the caller can add to the result without
		// touching other callers' lists.
		return getList(classz, key, new ArrayList<T>());
	}

	/**
	 * 获取某一类型的列表数据
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> getList(Class<T> classz, String key, List<T> defaultValue)
	{
		// The stored value must be a List. A Set stored by putSet and not yet reloaded makes this
		// cast throw ClassCastException.
		List<Object> list = (List<Object>) get(key, defaultValue);
		// Both a missing key and an empty stored list return the defaultValue instance itself, not
		// the stored list.
		if (list == null || list.size() == 0)
		{
			return defaultValue;
		}
		// The result is a new list of converted elements. Edits to it change nothing stored until
		// putList is called.
		List<T> result = new ArrayList<T>();
		for (Object o : list)
		{
			result.add(ObjectUtils.convertValueToRequiredType(o, classz));
		}
		return result;
	}

	/**
	 * 将某类型的列表存入
	 */
	public void putList(String key, List<?> values)
	{
		// Goes through put(key, values, true), so a null list removes the key.
		put(key, values, true);
	}

	/**
	 * 判断列表是否包含指定类型对象
	 */
	public <T> boolean containsListItem(Class<T> classz, String key, T value)
	{
		List<T> list = getList(classz, key);
		// The comparison uses the elements after conversion to classz, so value should be of that
		// class for equals to match.
		return list.contains(value);
	}

	/**
	 * 移除列表中指定下标的对象
	 */
	public <T> void removeListItem(Class<T> classz, String key, int index)
	{
		List<T> list = getList(classz, key);
		// Removes by position. An out-of-range index throws IndexOutOfBoundsException before
		// anything is stored.
		list.remove(index);
		putList(key, list);
	}

	/**
	 * 移除列表中指定类型对象
	 */
	public <T> void removeListItem(Class<T> classz, String key, Object value)
	{
		List<T> list = getList(classz, key);
		// List.remove(Object) drops only the first equal element.
		list.remove(value);
		putList(key, list);
	}

	/**
	 * 移除列表中指定类型对象
	 */
	public <T> void removeListItems(Class<T> classz, String key, Object... values)
	{
		List<T> list = getList(classz, key);
		for (Object value : values)
		{
			// Each given value drops one occurrence, in argument order.
			list.remove(value);
		}
		putList(key, list);
	}

	/**
	 * 根据下标获取某一类型的列表数据内容
	 */
	public <T> T getListItem(Class<T> classz, String key, int index)
	{
		List<T> list = getList(classz, key);
		// An index at or past the size gives null. A negative index reaches list.get and throws.
		if (index < list.size())
		{
			return list.get(index);
		}
		else
		{
			return null;
		}
	}

	/**
	 * 将指定类型对象插入列表，默认不覆盖已有项
	 * 
	 * @return list 大小
	 */
	public <T> int putListItem(Class<T> classz, String key, T value)
	{
		// With override false, an equal value already in the list stays where it is and the new
		// one is appended, so duplicates build up.
		return putListItem(classz, key, value, false);
	}

	/**
	 * 将指定类型对象插入列表 默认添加无限列表，不要额外处理移动逻辑
	 * 
	 * @return list 大小
	 */
	public <T> int putListItem(Class<T> classz, String key, T value, boolean override)
	{
		// A maxSize of 0 turns off eviction, so the list grows without bound.
		return putListItem(classz, key, value, override, 0, REMOVE_STYLE_FIRST);
	}

	/**
	 * 将指定类型对象插入列表，超过maxSize时按removeStyle移除
	 * 
	 * @return list 大小
	 */
	public <T> int putListItem(Class<T> classz, String key, T value, boolean override, int maxSize, int removeStyle)
	{
		List<T> list = getList(classz, key);
		// Removing the earlier equal element first moves the value to the end. It also makes room
		// before the size check, so re-adding an existing value never evicts another element.
		if (list.contains(value) && override)
		{
			list.remove(value);
		}
		// 超过大小并且大小不为0，就要移动
		if (maxSize > 0 && list.size() >= maxSize)
		{
			// Example: list [1, 2, 3] with maxSize 3 and value 4. Under REMOVE_STYLE_FIRST, size 3
			// >= 3 drops 1 and the result is [2, 3, 4], returning 3. Under REMOVE_STYLE_LAST it
			// drops 3 and gives [1, 2, 4]. Any other removeStyle evicts nothing, so the list can
			// grow past maxSize.
			switch (removeStyle)
			{
			case REMOVE_STYLE_FIRST:
			case REMOVE_STYLE_REDOM:
				list.remove(0);
				break;
			case REMOVE_STYLE_LAST:
				list.remove(list.size() - 1);
				break;
			}
		}
		list.add(value);
		// Stores the rebuilt list under key in place of the old value.
		putList(key, list);
		return list.size();
	}

	/**
	 * 将指定类型对象插入列表 默认添加无限列表，不要额外处理移动逻辑
	 * 
	 * @return list 大小
	 */
	public <T> int putListItems(Class<T> classz, String key, T... values)
	{
		return putListItems(classz, key, false, values);
	}

	/**
	 * 将指定类型对象插入列表 默认添加无限列表，不要额外处理移动逻辑
	 * 
	 * @return list 大小
	 */
	public <T> int putListItems(Class<T> classz, String key, boolean override, T... values)
	{
		return putListItems(classz, key, override, 0, REMOVE_STYLE_FIRST, values);
	}

	/**
	 * 将指定类型对象插入列表，超过maxSize时按removeStyle移除
	 * 
	 * @return list 大小
	 */
	public <T> int putListItems(Class<T> classz, String key, boolean override, int maxSize, int removeStyle, T... values)
	{
		// Reads and stores the list once for the whole batch. The override and eviction steps run
		// for each value in turn.
		List<T> list = getList(classz, key);
		for (T value : values)
		{
			if (list.contains(value) && override)
			{
				list.remove(value);
			}
			// 超过大小并且大小不为0，就要移动
			if (maxSize > 0 && list.size() >= maxSize)
			{
				switch (removeStyle)
				{
				case REMOVE_STYLE_FIRST:
				case REMOVE_STYLE_REDOM:
					list.remove(0);
					break;
				case REMOVE_STYLE_LAST:
					list.remove(list.size() - 1);
					break;
				}
			}
			list.add(value);
		}
		putList(key, list);
		return list.size();
	}

	// ---------------- 集合操作

	/**
	 * 获取某一类型的集合数据
	 */
	@SuppressWarnings("unchecked")
	public <T> Set<T> getSet(Class<T> classz, String key)
	{
		// The LinkedHashSet default keeps insertion order, which the index-based set methods rely
		// on.
		return getSet(classz, key, new LinkedHashSet<T>());
	}

	/**
	 * 获取某一类型的集合数据
	 */
	@SuppressWarnings("unchecked")
	public <T> Set<T> getSet(Class<T> classz, String key, Object defaultValue)
	{
		// A set reloaded from JSON comes back as a list of Gson values
		Object set = get(key, defaultValue);
		// A Set still held in memory comes back as the same object, so changing it in place
		// changes the stored value even before putSet. A list reloaded from JSON is rebuilt as a
		// new set, and elements that became equal after conversion collapse into one.
		return set instanceof List ? new LinkedHashSet<T>(getList(classz, key)) : (Set<T>) set;
	}

	/**
	 * 将某类型的集合存入
	 */
	public void putSet(String key, Set<?> values)
	{
		put(key, values, true);
	}

	/**
	 * 判断集合是否包含指定类型对象
	 */
	public <T> boolean containsSetItem(Class<T> classz, String key, T value)
	{
		Set<T> set = getSet(classz, key);
		return set.contains(value);
	}

	/**
	 * 移除集合中指定类型对象
	 */
	public <T> void removeSetItem(Class<T> classz, String key, int index)
	{
		Set<T> set = getSet(classz, key);
		// Index order is the set's iteration order. An index outside the range throws
		// ArrayIndexOutOfBoundsException before anything is stored.
		set.remove(set.toArray()[index]);
		putSet(key, set);
	}

	/**
	 * 移除集合中指定类型对象
	 */
	public <T> void removeSetItem(Class<T> classz, String key, Object value)
	{
		Set<T> set = getSet(classz, key);
		set.remove(value);
		putSet(key, set);
	}

	/**
	 * 移除集合中指定类型对象
	 */
	public <T> void removeSetItems(Class<T> classz, String key, Object... values)
	{
		Set<T> set = getSet(classz, key);
		for (Object value : values)
		{
			set.remove(value);
		}
		putSet(key, set);
	}

	/**
	 * 根据下标获取某一类型的集合数据内容
	 */
	public <T> T getSetItem(Class<T> classz, String key, int index)
	{
		Set<T> set = getSet(classz, key);
		// Counts through iteration order because sets have no positional access. A negative or
		// too-large index gives null.
		int in = 0;
		// 这里要遍历获取
		for (T t : set)
		{
			if (in == index)
			{
				return t;
			}
			in++;
		}
		return null;
	}

	/**
	 * 将指定类型对象插入集合，默认不覆盖已有项
	 * 
	 * @return 集合大小
	 */
	public <T> int putSetItem(Class<T> classz, String key, T value)
	{
		return putSetItem(classz, key, value, false);
	}

	/**
	 * 将指定类型对象插入集合 默认添加无限集合，不要额外处理移动逻辑
	 * 
	 * @return 集合大小
	 */
	public <T> int putSetItem(Class<T> classz, String key, T value, boolean override)
	{
		return putSetItem(classz, key, value, override, 0, REMOVE_STYLE_FIRST);
	}

	/**
	 * 将指定类型对象插入集合，超过maxSize时按removeStyle移除
	 * 
	 * @return 集合大小
	 */
	public <T> int putSetItem(Class<T> classz, String key, T value, boolean override, int maxSize, int removeStyle)
	{
		Set<T> set = getSet(classz, key);
		// With override, an equal value is removed and added again. In an insertion-ordered set
		// this moves it to the end.
		if (set.contains(value) && override)
		{
			set.remove(value);
		}
		// 超过大小并且大小不为0，就要移动
		if (maxSize > 0 && set.size() >= maxSize)
		{
			switch (removeStyle)
			{
			case REMOVE_STYLE_FIRST:
			case REMOVE_STYLE_REDOM:
				// The first element in iteration order is evicted; for a LinkedHashSet that is the
				// oldest insertion.
				set.remove(set.iterator().next());
				break;
			case REMOVE_STYLE_LAST:
				// The last element is located through toArray, because a set has no direct access
				// to its last element.
				set.remove(set.toArray()[set.size() - 1]);
				break;
			}
		}
		set.add(value);
		putSet(key, set);
		return set.size();
	}

	/**
	 * 将指定类型对象插入集合 默认添加无限集合，不要额外处理移动逻辑
	 * 
	 * @return 集合大小
	 */
	public <T> int putSetItems(Class<T> classz, String key, T... values)
	{
		return putSetItems(classz, key, false, values);
	}

	/**
	 * 将指定类型对象插入集合 默认添加无限集合，不要额外处理移动逻辑
	 * 
	 * @return 集合大小
	 */
	public <T> int putSetItems(Class<T> classz, String key, boolean override, T... values)
	{
		return putSetItems(classz, key, override, 0, REMOVE_STYLE_FIRST, values);
	}

	/**
	 * 将指定类型对象插入集合，超过maxSize时按removeStyle移除
	 * 
	 * @return 集合大小
	 */
	public <T> int putSetItems(Class<T> classz, String key, boolean override, int maxSize, int removeStyle, T... values)
	{
		// Reads and stores the set once for the whole batch. Override and eviction run for each
		// value in turn, as in putSetItem.
		Set<T> set = getSet(classz, key);
		for (T value : values)
		{
			if (set.contains(value) && override)
			{
				set.remove(value);
			}
			// 超过大小并且大小不为0，就要移动
			if (maxSize > 0 && set.size() >= maxSize)
			{
				switch (removeStyle)
				{
				case REMOVE_STYLE_FIRST:
				case REMOVE_STYLE_REDOM:
					set.remove(set.iterator().next());
					break;
				case REMOVE_STYLE_LAST:
					set.remove(set.toArray()[set.size() - 1]);
					break;
				}
			}
			set.add(value);
		}
		putSet(key, set);
		return set.size();
	}

	/**
	 * 获取整型列表
	 */
	public List<Integer> getValueIntList(String key)
	{
		// A fresh ArrayList is used as the default on each call.
		return getValueIntList(key, new ArrayList<Integer>());
	}

	public List<Integer> getValueIntList(String key, List<Integer> defaultValues)
	{
		return getList(Integer.class, key, defaultValues);
	}

	/**
	 * 获取整型列表某一个
	 */
	public int getValueIntListItem(String key, int index)
	{
		// The index must be below the list size. Otherwise the null from getListItem cannot be
		// unboxed to int and throws NullPointerException.
		return getListItem(Integer.class, key, index);
	}

	/**
	 * 按下标移除整型列表某一个
	 */
	public void removeValueIntListItem(String key, int index)
	{
		removeListItem(Integer.class, key, index);
	}

	/**
	 * 按值移除整型列表某一个
	 */
	public void removeValueIntListItem(String key, Object value)
	{
		removeListItem(Integer.class, key, value);
	}

	/**
	 * 插入整型列表某一个
	 * 
	 * @return 列表长度
	 */
	public int putValueIntListItem(String key, int value, boolean override)
	{
		// The int is boxed to Integer, so override compares with Integer.equals against the
		// converted elements.
		return putListItem(Integer.class, key, value, override);
	}

	/**
	 * 插入整型列表某一个
	 * 
	 * @return 列表长度
	 */
	public int putValueIntListItem(String key, int value)
	{
		return putListItem(Integer.class, key, value);
	}

	/**
	 * 获取字符列表
	 */
	public List<String> getValueStringList(String key)
	{
		// A fresh ArrayList is used as the default on each call.
		return getValueStringList(key, new ArrayList<String>());
	}

	public List<String> getValueStringList(String key, List<String> defaultValues)
	{
		return getList(String.class, key, defaultValues);
	}

	/**
	 * 获取字符列表某一个
	 */
	public String getValueStringListItem(String key, int index)
	{
		// Returns null when the index is at or past the list size.
		return getListItem(String.class, key, index);
	}

	/**
	 * 按下标移除字符列表某一个
	 */
	public void removeValueStringListItem(String key, int index)
	{
		removeListItem(String.class, key, index);
	}

	/**
	 * 按值移除字符列表某一个
	 */
	public void removeValueStringListItem(String key, Object value)
	{
		removeListItem(String.class, key, value);
	}

	/**
	 * 插入字符列表某一个
	 * 
	 * @return 列表长度
	 */
	public int putValueStringListItem(String key, String value, boolean override)
	{
		return putListItem(String.class, key, value, override);
	}

	/**
	 * 插入字符列表某一个
	 * 
	 * @return 列表长度
	 */
	public int putValueStringListItem(String key, String value)
	{
		return putListItem(String.class, key, value);
	}

	/**
	 * 获取某一类型的映射数据
	 */
	@SuppressWarnings("unchecked")
	public <K, V> Map<K, V> getMap(Class<K> classKey, Class<V> classValue, String key)
	{
		// The LinkedHashMap default keeps insertion order, which putMapItem uses to choose which
		// entry to evict.
		return getMap(classKey, classValue, key, new LinkedHashMap<K, V>());
	}

	/**
	 * 获取某一类型的映射数据
	 */
	@SuppressWarnings("unchecked")
	public <K, V> Map<K, V> getMap(Class<K> classKey, Class<V> classValue, String key, Object defaultValue)
	{
		Map<K, V> map = (Map<K, V>) get(key, defaultValue);
		// Values read back from JSON come as Gson's types (numbers as Double), so each is
		// converted to classValue, as getMapItem does; keys stay as stored.
		if (map != null)
		{
			// Converted values are written back through setValue, so the stored map object itself
			// is changed, not a copy. Keys are left as strings whatever K is.
			convertValues(map, classValue);
		}
		return map;
	}

	/**
	 * Converts each value of map to classValue, in place.
	 */
	private static <V> void convertValues(Map<?, V> map, Class<V> classValue)
	{
		for (Map.Entry<?, V> entry : map.entrySet())
		{
			// Relies on the map's entries supporting setValue, as those of HashMap, LinkedHashMap
			// and Gson's parsed maps do.
			entry.setValue(ObjectUtils.convertValueToRequiredType(entry.getValue(), classValue));
		}
	}

	/**
	 * Converts each element of list to classValue, in place.
	 */
	private static <V> void convertValues(List<V> list, Class<V> classValue)
	{
		for (int i = 0; i < list.size(); i++)
		{
			// Relies on a modifiable list, such as the ArrayList that Gson builds for arrays.
			list.set(i, ObjectUtils.convertValueToRequiredType(list.get(i), classValue));
		}
	}

	/**
	 * 将某类型的映射存入
	 */
	public void putMap(String key, Map<?, ?> values)
	{
		put(key, values, true);
	}

	/**
	 * 获取映射指定内容
	 */
	public <K, V> V getMapItem(Class<K> classKey, Class<V> classValue, String key, K itemKey)
	{
		Map<K, V> map = getMap(classKey, classValue, key);
		// Keys are stored as strings, so itemKey is looked up by its text and must not be null.
		if (map.containsKey(itemKey.toString()))
		{
			// getMap has already converted the value. Converting again here just passes it through
			// ObjectUtils once more.
			return ObjectUtils.convertValueToRequiredType(map.get(itemKey.toString()), classValue);
		}
		else
		{
			return null;
		}
	}

	/**
	 * 将映射某个对象插入，默认无限制，默认不覆盖，顺延放置
	 * 
	 * @return 映射大小
	 */
	public <K, V> int putMapItem(Class<K> classKey, Class<V> classValue, String key, K itemKey, V value)
	{
		return putMapItem(classKey, classValue, key, itemKey, value, false);
	}

	/**
	 * 将映射某个对象插入
	 * 
	 * @return 映射大小
	 */
	public <K, V> int putMapItem(Class<K> classKey, Class<V> classValue, String key, K itemKey, V value, boolean override)
	{
		return putMapItem(classKey, classValue, key, itemKey, value, override, 0, REMOVE_STYLE_FIRST);
	}

	/**
	 * 将映射某个对象插入，超过maxSize时按removeStyle移除
	 * 
	 * @return 映射大小
	 */
	public <K, V> int putMapItem(Class<K> classKey, Class<V> classValue, String key, K itemKey, V value, boolean override, int maxSize, int removeStyle)
	{
		Map<K, V> map = getMap(classKey, classValue, key);
		// With override, the old entry is removed so that the re-insert below places the key at
		// the end of an insertion-ordered map.
		if (map.containsKey(itemKey.toString()) && override)
		{
			map.remove(itemKey.toString());
		}
		// 超过大小并且大小不为0，就要移动
		if (maxSize > 0 && map.size() >= maxSize)
		{
			// Example: map {a=1, b=2} with maxSize 2 and item c=3. REMOVE_STYLE_FIRST drops a,
			// leaving {b=2, c=3}. REMOVE_STYLE_LAST drops b, leaving {a=1, c=3}. Either way 2 is
			// returned.
			String selectKey = "";
			// 默认从前往后，如果随机，那么取第一个
			switch (removeStyle)
			{
			case REMOVE_STYLE_FIRST:
			case REMOVE_STYLE_REDOM:
				for (K keyItem : map.keySet())
				{
					selectKey = keyItem.toString();
					break;
				}
				// FIRST stops at the first key in iteration order, and LAST walks to the final
				// one. The map is non-empty here because maxSize > 0 and size >= maxSize.
				map.remove(selectKey);
				break;
			case REMOVE_STYLE_LAST:
				for (K keyItem : map.keySet())
				{
					selectKey = keyItem.toString();
				}
				map.remove(selectKey);
				break;
			}
		}
		((Map) map).put(itemKey.toString(), value);
		// Writes the same map object back under key. This also covers the case where getMap
		// returned a fresh default that was not yet stored.
		putMap(key, map);
		return map.size();
	}

	/**
	 * 判断是否包含指定键值
	 */
	public <K, V> boolean containsMapItem(Class<K> classKey, Class<V> classValue, String key, K itemKey)
	{
		Map<K, V> map = getMap(classKey, classValue, key);
		// Keys are compared as strings, matching how putMapItem stores them.
		return map.containsKey(itemKey.toString());
	}

	/**
	 * 删除映射指定内容
	 */
	public <K, V> void removeMapItem(Class<K> classKey, Class<V> classValue, String key, K itemKey)
	{
		Map<K, V> map = getMap(classKey, classValue, key);
		map.remove(itemKey.toString());
		putMap(key, map);
	}

	/**
	 * 判断是否包含指定键值
	 */
	public <V> boolean containsKeyStringMapItem(Class<V> classValue, String key, String itemKey)
	{
		Map<String, V> map = getKeyStringMap(classValue, key);
		// itemKey is already a String, so the lookup matches the stored keys directly.
		return map.containsKey(itemKey);
	}

	/**
	 * 获取键为字符的映射对象映射
	 */
	@SuppressWarnings("unchecked")
	public <V> Map<String, V> getKeyStringMap(Class<V> classValue, String key)
	{
		return getMap(String.class, classValue, key, new LinkedHashMap<String, V>());
	}

	/**
	 * 获取键为字符的映射对象映射
	 */
	@SuppressWarnings("unchecked")
	public <V> Map<String, V> getKeyStringMap(Class<V> classValue, String key, Map<String, V> defaultValues)
	{
		return getMap(String.class, classValue, key, defaultValues);
	}

	/**
	 * 获取键为字符的映射对象映射 某个
	 */
	public <V> V getKeyStringMapItem(Class<V> classValue, String key, String itemKey)
	{
		return getMapItem(String.class, classValue, key, itemKey);
	}

	/**
	 * 键为字符的映射对象映射 删除
	 */
	public <V> void removeKeyStringMapItem(Class<V> classValue, String key, String itemKey)
	{

		removeMapItem(String.class, classValue, key, itemKey);
	}

	/**
	 * 键为字符的映射对象映射 插入
	 * 
	 * @return 映射大小
	 */
	public <V> int putKeyStringMapItem(Class<V> classValue, String key, String itemKey, V value, boolean override)
	{

		return putMapItem(String.class, classValue, key, itemKey, value, override);
	}

	/**
	 * 键为字符的映射对象映射 插入
	 * 
	 * @return 映射大小
	 */
	public <V> int putKeyStringMapItem(Class<V> classValue, String key, String itemKey, V value)
	{

		return putMapItem(String.class, classValue, key, itemKey, value);
	}

	/**
	 * 判断是否包含指定键值
	 */
	public <V> boolean containsKeyIntMapItem(Class<V> classValue, String key, Integer itemKey)
	{
		Map<Integer, V> map = getKeyIntMap(classValue, key);
		// Stored keys are strings, so the Integer key is looked up by its decimal text.
		return map.containsKey(itemKey.toString());
	}

	/**
	 * 获取键为数字的映射对象映射
	 */
	@SuppressWarnings("unchecked")
	public <V> Map<Integer, V> getKeyIntMap(Class<V> classValue, String key)
	{
		return getMap(Integer.class, classValue, key, new LinkedHashMap<Integer, V>());
	}

	/**
	 * 获取键为数字的映射对象映射
	 */
	@SuppressWarnings("unchecked")
	public <V> Map<Integer, V> getKeyIntMap(Class<V> classValue, String key, Map<String, V> defaultValues)
	{
		// The String-keyed default is passed through as a Map<Integer, V>. At runtime the keys are
		// strings either way.
		return getMap(Integer.class, classValue, key, defaultValues);
	}

	/**
	 * 获取键为数字的映射对象映射 某个
	 */
	public <V> V getKeyIntMapItem(Class<V> classValue, String key, Integer itemKey)
	{
		return getMapItem(Integer.class, classValue, key, itemKey);
	}

	/**
	 * 键为数字的映射对象映射 删除
	 */
	public <V> void removeKeyIntMapItem(Class<V> classValue, String key, Integer itemKey)
	{

		removeMapItem(Integer.class, classValue, key, itemKey);
	}

	/**
	 * 键为数字的映射对象映射 插入
	 * 
	 * @return 映射大小
	 */
	public <V> int putKeyIntMapItem(Class<V> classValue, String key, Integer itemKey, V value, boolean override)
	{

		return putMapItem(Integer.class, classValue, key, itemKey, value, override);
	}

	/**
	 * 键为数字的映射对象映射 插入
	 * 
	 * @return 映射大小
	 */
	public <V> int putKeyIntMapItem(Class<V> classValue, String key, Integer itemKey, V value)
	{

		return putMapItem(Integer.class, classValue, key, itemKey, value);
	}

	/**
	 * 获取键值都为字符的映射对象映射
	 */
	public Map<String, String> getValueStringMap(String key)
	{
		// Values are converted to String by getMap on each read.
		return getKeyStringMap(String.class, key, new LinkedHashMap<String, String>());
	}

	/**
	 * 获取键值都为字符的映射对象映射
	 */
	public Map<String, String> getValueStringMap(String key, Map<String, String> defaultValues)
	{
		return getKeyStringMap(String.class, key, defaultValues);
	}

	/**
	 * 获取键为字符值为字符的映射对象映射 某个
	 */
	public String getValueStringMapItem(String key, String itemKey)
	{
		return getKeyStringMapItem(String.class, key, itemKey);
	}

	/**
	 * 删除键为字符值为字符的映射对象映射 删除
	 */
	public void removeValueStringMapItem(String key, String itemKey)
	{

		removeKeyStringMapItem(String.class, key, itemKey);
	}

	/**
	 * 插入 键为字符值为字符的映射对象映射
	 * 
	 * @return 映射大小
	 */
	public int putValueStringMapItem(String key, String itemKey, String value, boolean override)
	{

		return putKeyStringMapItem(String.class, key, itemKey, value, override);
	}

	/**
	 * 插入 键为字符值为字符的映射对象映射
	 * 
	 * @return 映射大小
	 */
	public int putValueStringMapItem(String key, String itemKey, String value)
	{

		return putKeyStringMapItem(String.class, key, itemKey, value);
	}

	/**
	 * 获取键为字符值为数字的映射对象映射
	 */
	public Map<String, Integer> getValueIntMap(String key)
	{
		// Values are converted to Integer by getMap on each read, so Doubles parsed from JSON are
		// turned back into Integers.
		return getKeyStringMap(Integer.class, key, new LinkedHashMap<String, Integer>());
	}

	/**
	 * 获取键为字符值为数字的映射对象映射
	 */
	public Map<String, Integer> getValueIntMap(String key, Map<String, Integer> defaultValues)
	{
		return getKeyStringMap(Integer.class, key, defaultValues);
	}

	/**
	 * 获取键为字符值为数字的映射对象映射 某个
	 */
	public Integer getValueIntMapItem(String key, String itemKey)
	{
		return getKeyStringMapItem(Integer.class, key, itemKey);
	}

	/**
	 * 键为字符值为数字的映射对象映射 删除
	 */
	public void removeValueIntMapItem(String key, String itemKey)
	{

		removeKeyStringMapItem(Integer.class, key, itemKey);
	}

	/**
	 * 键为字符值为数字的映射对象映射 插入
	 * 
	 * @return 映射大小
	 */
	public int putValueIntMapItem(String key, String itemKey, Integer value, boolean override)
	{

		return putKeyStringMapItem(Integer.class, key, itemKey, value, override);
	}

	/**
	 * 键为字符值为数字的映射对象映射 插入
	 * 
	 * @return 映射大小
	 */
	public int putValueIntMapItem(String key, String itemKey, Integer value)
	{

		return putKeyStringMapItem(Integer.class, key, itemKey, value);
	}

	/**
	 * 获取某一类型的映射包含映射数据
	 */
	@SuppressWarnings("unchecked")
	public <K, SK, V> Map<K, Map<SK, V>> getMapMap(Class<K> classKey, Class<SK> classSubKey, Class<V> classValue, String key)
	{
		return getMapMap(classKey, classSubKey, classValue, key, new LinkedHashMap<K, Map<SK, V>>());
	}

	/**
	 * 获取某一类型的映射包含映射数据
	 */
	@SuppressWarnings("unchecked")
	public <K, SK, V> Map<K, Map<SK, V>> getMapMap(Class<K> classKey, Class<SK> classSubKey, Class<V> classValue, String key, Object defaultValue)
	{
		// The stored value must be a map whose values are maps. Each inner map is converted below.
		Map<K, Map<SK, V>> map = (Map<K, Map<SK, V>>) get(key, defaultValue);
		// Inner values read back from JSON are converted to classValue, as getMap does.
		if (map != null)
		{
			for (Map<SK, V> item : map.values())
			{
				// Converts each inner map's values in place. Outer and inner keys stay as stored.
				convertValues(item, classValue);
			}
		}
		return map;
	}

	/**
	 * 将某类型的映射存入
	 */
	public void putMapMap(String key, Map<?, ?> values)
	{
		put(key, values, true);
	}

	/**
	 * 获取映射指定内容
	 */
	public <K, SK, V> Map<SK, V> getMapMapItem(Class<K> classKey, Class<SK> classSubKey, Class<V> classValue, String key, K itemKey)
	{
		Map<K, Map<SK, V>> map = getMapMap(classKey, classSubKey, classValue, key);
		// Returns the stored inner map itself. A missing item gives a new empty map that is not
		// stored until it is put back.
		if (map.containsKey(itemKey.toString()))
		{
			return map.get(itemKey.toString());
		}
		else
		{
			return new LinkedHashMap<SK, V>();
		}
	}

	/**
	 * 将映射某个对象插入
	 * 
	 * @return 映射大小
	 */
	public <K, SK, V> int putMapMapItem(Class<K> classKey, Class<SK> classSubKey, Class<V> classValue, String key, K itemKey, Map<SK, V> value)
	{
		return putMapMapItem(classKey, classSubKey, classValue, key, itemKey, value, false);
	}

	/**
	 * 将映射某个对象插入
	 * 
	 * @return 映射大小
	 */
	public <K, SK, V> int putMapMapItem(Class<K> classKey, Class<SK> classSubKey, Class<V> classValue, String key, K itemKey, Map<SK, V> value, boolean override)
	{
		Map<K, Map<SK, V>> map = getMapMap(classKey, classSubKey, classValue, key);
		// With override, the old inner map is removed before the new one is added, which moves the
		// key to the end of an insertion-ordered map.
		if (map.containsKey(itemKey.toString()) && override)
		{
			map.remove(itemKey.toString());
		}
		((Map) map).put(itemKey.toString(), value);
		// Writes the outer map back under key so that a fresh default becomes stored.
		putMap(key, map);
		return map.size();
	}

	/**
	 * 判断是否包含指定键值
	 */
	public <K, SK, V> boolean containsMapMapItem(Class<K> classKey, Class<SK> classSubKey, Class<V> classValue, String key, K itemKey)
	{
		Map<K, Map<SK, V>> map = getMapMap(classKey, classSubKey, classValue, key);
		return map.containsKey(itemKey.toString());
	}

	/**
	 * 删除映射指定内容
	 */
	public <K, SK, V> void removeMapMapItem(Class<K> classKey, Class<SK> classSubKey, Class<V> classValue, String key, K itemKey)
	{
		Map<K, Map<SK, V>> map = getMapMap(classKey, classSubKey, classValue, key);
		map.remove(itemKey.toString());
		putMap(key, map);
	}

	/**
	 * 获取映射包含映射指定内容
	 */
	public <K, SK, V> V getMapMapItemItem(Class<K> classKey, Class<SK> classSubKey, Class<V> classValue, String key, K itemKey, SK subItemKey)
	{
		Map<SK, V> map = getMapMapItem(classKey, classSubKey, classValue, key, itemKey);
		if (map.containsKey(subItemKey.toString()))
		{
			return map.get(subItemKey.toString());
		}
		else
		{
			return null;
		}
	}

	/**
	 * 将映射包含映射某个对象插入
	 * 
	 * @return 子映射大小
	 */
	public <K, SK, V> int putMapMapItemItem(Class<K> classKey, Class<SK> classSubKey, Class<V> classValue, String key, K itemKey, SK subItemKey, V value)
	{
		return putMapMapItemItem(classKey, classSubKey, classValue, key, itemKey, subItemKey, value, false);
	}

	/**
	 * 将映射包含映射某个对象插入
	 * 
	 * @return 子映射大小
	 */
	public <K, SK, V> int putMapMapItemItem(Class<K> classKey, Class<SK> classSubKey, Class<V> classValue, String key, K itemKey, SK subItemKey, V value,
			boolean override)
	{
		// A missing item gives a detached empty map. It becomes stored when putMapMapItem writes
		// it back below.
		Map<SK, V> map = getMapMapItem(classKey, classSubKey, classValue, key, itemKey);
		if (map.containsKey(subItemKey.toString()) && override)
		{
			map.remove(subItemKey.toString());
		}
		((Map) map).put(subItemKey.toString(), value);
		// putMapMapItem fetches the outer map again and puts this inner map under itemKey, so a
		// new inner map gets attached.
		putMapMapItem(classKey, classSubKey, classValue, key, itemKey, map);
		return map.size();
	}

	/**
	 * 判断是否包含指定键值
	 */
	public <K, SK, V> boolean containsMapMapItemItem(Class<K> classKey, Class<SK> classSubKey, Class<V> classValue, String key, K itemKey, SK subItemKey)
	{
		Map<SK, V> map = getMapMapItem(classKey, classSubKey, classValue, key, itemKey);
		return map.containsKey(subItemKey.toString());
	}

	/**
	 * 删除映射包含映射指定内容
	 */
	public <K, SK, V> void removeMapMapItemItem(Class<K> classKey, Class<SK> classSubKey, Class<V> classValue, String key, K itemKey, SK subItemKey)
	{
		Map<SK, V> map = getMapMapItem(classKey, classSubKey, classValue, key, itemKey);
		map.remove(subItemKey.toString());
		// The inner map is written back even when itemKey was absent. Removing from a missing item
		// therefore leaves an empty inner map stored under itemKey.
		putMapMapItem(classKey, classSubKey, classValue, key, itemKey, map);
	}

	/**
	 * 获取某一类型的映射包含列表数据
	 */
	@SuppressWarnings("unchecked")
	public <K, V> Map<K, List<V>> getMapList(Class<K> classKey, Class<V> classValue, String key)
	{
		return getMapList(classKey, classValue, key, new LinkedHashMap<K, List<V>>());
	}

	/**
	 * 获取某一类型的映射包含列表数据
	 */
	@SuppressWarnings("unchecked")
	public <K, V> Map<K, List<V>> getMapList(Class<K> classKey, Class<V> classValue, String key, Object defaultValue)
	{
		Map<K, List<V>> map = (Map<K, List<V>>) get(key, defaultValue);
		// Inner values read back from JSON are converted to classValue, as getMap does.
		if (map != null)
		{
			for (List<V> item : map.values())
			{
				// Converts each inner list's elements in place. The map keys stay as stored.
				convertValues(item, classValue);
			}
		}
		return map;
	}

	/**
	 * 将某类型的映射存入
	 */
	public void putMapList(String key, Map<?, ?> values)
	{
		put(key, values, true);
	}

	/**
	 * 获取映射某项包含的列表
	 */
	public <K, V> List<V> getMapListItem(Class<K> classKey, Class<V> classValue, String key, K itemKey)
	{
		Map<K, List<V>> map = getMapList(classKey, classValue, key);
		if (map.containsKey(itemKey.toString()))
		{
			// Returns the stored list itself. A missing item gives a new list that is not stored
			// until it is put back.
			return map.get(itemKey.toString());
		}
		else
		{
			return new ArrayList<V>();
		}
	}

	/**
	 * 某一项的添加
	 * 
	 * @return 映射大小
	 */
	public <K, V> int putMapListItem(Class<K> classKey, Class<V> classValue, String key, K itemKey, List<V> value)
	{
		return putMapListItem(classKey, classValue, key, itemKey, value, false);
	}

	/**
	 * 某一项的添加
	 * 
	 * @return 映射大小
	 */
	public <K, V> int putMapListItem(Class<K> classKey, Class<V> classValue, String key, K itemKey, List<V> value, boolean override)
	{
		Map<K, List<V>> map = getMapList(classKey, classValue, key);
		if (map.containsKey(itemKey.toString()) && override)
		{
			map.remove(itemKey.toString());
		}
		((Map) map).put(itemKey.toString(), value);
		// Writes the outer map back under key so that a fresh default becomes stored.
		putMap(key, map);
		return map.size();
	}

	/**
	 * 判断是否包含指定项
	 */
	public <K, V> boolean containsMapListItem(Class<K> classKey, Class<V> classValue, String key, K itemKey)
	{
		Map<K, List<V>> map = getMapList(classKey, classValue, key);
		return map.containsKey(itemKey.toString());
	}

	/**
	 * 删除映射指定项
	 */
	public <K, V> void removeMapListItem(Class<K> classKey, Class<V> classValue, String key, K itemKey)
	{
		Map<K, List<V>> map = getMapList(classKey, classValue, key);
		map.remove(itemKey.toString());
		putMap(key, map);
	}

	/**
	 * 获取映射项列表中指定下标的内容
	 */
	public <K, V> V getMapListItemItem(Class<K> classKey, Class<V> classValue, String key, K itemKey, int index)
	{
		List<V> list = getMapListItem(classKey, classValue, key, itemKey);
		// Returns null when the index is at or past the size of the item's list, including when
		// the item is missing.
		if (index < list.size())
		{
			return list.get(index);
		}
		else
		{
			return null;
		}
	}

	/**
	 * 将对象插入映射项列表
	 * 
	 * @return 列表长度
	 */
	public <K, V> int putMapListItemItem(Class<K> classKey, Class<V> classValue, String key, K itemKey, V value)
	{
		return putMapListItemItem(classKey, classValue, key, itemKey, value, false);
	}

	/**
	 * 将对象插入映射项列表
	 * 
	 * @return 列表长度
	 */
	public <K, V> int putMapListItemItem(Class<K> classKey, Class<V> classValue, String key, K itemKey, V value, boolean override)
	{
		// No maxSize applies here, so the inner list grows without bound.
		List<V> list = getMapListItem(classKey, classValue, key, itemKey);
		if (list.contains(value) && override)
		{
			list.remove(value);
		}
		list.add(value);
		// Puts the inner list back under itemKey, which stores it even when it was new.
		putMapListItem(classKey, classValue, key, itemKey, list);
		return list.size();
	}

	/**
	 * 判断是否包含指定项
	 */
	public <K, V> boolean containsMapListItemItem(Class<K> classKey, Class<V> classValue, String key, K itemKey, V value)
	{
		List<V> list = getMapListItem(classKey, classValue, key, itemKey);
		return list.contains(value);
	}

	/**
	 * 删除映射项列表中指定下标的内容
	 */
	public <K, V> void removeMapListItemItem(Class<K> classKey, Class<V> classValue, String key, K itemKey, int index)
	{
		List<V> list = getMapListItem(classKey, classValue, key, itemKey);
		// Removes by position. An out-of-range index throws before anything is stored, and a
		// missing item gives an empty list, which throws as well.
		list.remove(index);
		putMapListItem(classKey, classValue, key, itemKey, list);
	}

	// ---------------- 数组

	/**
	 * 获取某一类型的列表包含列表数据
	 */
	@SuppressWarnings("unchecked")
	public <V> List<List<V>> getListList(Class<V> classValue, String key)
	{
		return getListList(classValue, key, new ArrayList<List<V>>());
	}

	/**
	 * 获取某一类型的列表包含列表数据
	 */
	@SuppressWarnings("unchecked")
	public <V> List<List<V>> getListList(Class<V> classValue, String key, Object defaultValue)
	{
		// The stored value must be a list whose elements are lists. Each inner list is converted
		// below.
		List<List<V>> list = (List<List<V>>) get(key, defaultValue);
		// Inner values read back from JSON are converted to classValue, as getMap does.
		if (list != null)
		{
			for (List<V> item : list)
			{
				convertValues(item, classValue);
			}
		}
		return list;
	}

	/**
	 * 将某类型的列表存入
	 */
	public void putListList(String key, List<?> values)
	{
		put(key, values, true);
	}

	/**
	 * 获取列表指定下标的子列表
	 */
	public <V> List<V> getListListItem(Class<V> classValue, String key, int index)
	{
		List<List<V>> list = getListList(classValue, key);
		// Returns null when the index is at or past the outer list's size.
		if (index < list.size())
		{
			return list.get(index);
		}
		else
		{
			return null;
		}
	}

	/**
	 * 某一项的添加
	 * 
	 * @return 列表长度
	 */
	public <V> int putListListItem(Class<V> classValue, String key, int index, List<V> value)
	{
		return putListListItem(classValue, key, index, value, false);
	}

	/**
	 * 某一项的添加
	 * 
	 * @return 列表长度
	 */
	public <V> int putListListItem(Class<V> classValue, String key, int index, List<V> value, boolean override)
	{
		List<List<V>> list = getListList(classValue, key);
		// Example: [[a], [b]] with index 1 and value [c]. Without override the value is inserted,
		// giving [[a], [c], [b]]. With override the old entry is replaced, giving [[a], [c]].
		if (list.size() > index && override)
		{
			list.remove(index);
		}
		// index must be between 0 and the list size inclusive, otherwise add throws
		// IndexOutOfBoundsException.
		list.add(index, value);
		putListList(key, list);
		return list.size();
	}

	/**
	 * 判断是否包含指定项
	 */
	public <V> boolean containsListListItem(Class<V> classValue, String key, int index, List<V> value)
	{
		List<List<V>> list = getListList(classValue, key);
		// Compares whole sub-lists with equals.
		return list.contains(value);
	}

	/**
	 * 删除列表指定项
	 */
	public <V> void removeListListItem(Class<V> classValue, String key, int index)
	{
		List<List<V>> list = getListList(classValue, key);
		// Removes by position and throws when the index is out of range.
		list.remove(index);
		putListList(key, list);
	}

	/**
	 * 获取子列表指定下标的内容
	 */
	public <V> V getListListItemItem(Class<V> classValue, String key, int index, int subIndex)
	{
		List<V> list = getListListItem(classValue, key, index);
		// getListListItem returns null for a missing index, so index must name an existing
		// sub-list before size is read.
		if (subIndex < list.size())
		{
			return list.get(subIndex);
		}
		else
		{
			return null;
		}
	}

	/**
	 * 将对象插入子列表
	 * 
	 * @return 子列表长度
	 */
	public <V> int putListListItemItem(Class<V> classValue, String key, int index, int subIndex, V value)
	{
		return putListListItemItem(classValue, key, index, subIndex, value, false);
	}

	/**
	 * 将对象插入子列表
	 * 
	 * @return 子列表长度
	 */
	public <V> int putListListItemItem(Class<V> classValue, String key, int index, int subIndex, V value, boolean override)
	{
		// index must name an existing sub-list, because a null return fails on the size call.
		List<V> list = getListListItem(classValue, key, index);
		if (list.size() > subIndex && override)
		{
			list.remove(subIndex);
		}
		// subIndex must be between 0 and the sub-list size inclusive.
		list.add(subIndex, value);
		// Passing true replaces the sub-list at index rather than inserting a second copy next to
		// it.
		putListListItem(classValue, key, index, list, true);
		return list.size();
	}

	/**
	 * 判断是否包含指定项
	 */
	public <V> boolean containsListListItemItem(Class<V> classValue, String key, int index, V value)
	{
		List<V> list = getListListItem(classValue, key, index);
		return list.contains(value);
	}

	/**
	 * 删除子列表指定项
	 */
	public <V> void removeListListItemItem(Class<V> classValue, String key, int index, int subIndex)
	{
		List<V> list = getListListItem(classValue, key, index);
		list.remove(subIndex);
		// Passing true writes the shortened sub-list back in place of the old one.
		putListListItem(classValue, key, index, list, true);
	}

	/**
	 * 获取某一类型的列表包含映射数据
	 */
	@SuppressWarnings("unchecked")
	public <SK, V> List<Map<SK, V>> getListMap(Class<SK> classSubKey, Class<V> classValue, String key)
	{
		return getListMap(classSubKey, classValue, key, new ArrayList<Map<SK, V>>());
	}

	/**
	 * 获取某一类型的列表包含映射数据
	 */
	@SuppressWarnings("unchecked")
	public <SK, V> List<Map<SK, V>> getListMap(Class<SK> classSubKey, Class<V> classValue, String key, Object defaultValue)
	{
		// The stored value must be a list whose elements are maps. Each map is converted below.
		List<Map<SK, V>> list = (List<Map<SK, V>>) get(key, defaultValue);
		// Inner values read back from JSON are converted to classValue, as getMap does.
		if (list != null)
		{
			for (Map<SK, V> item : list)
			{
				convertValues(item, classValue);
			}
		}
		return list;
	}

	/**
	 * 将某类型的列表存入
	 */
	public void putListMap(String key, List<?> values)
	{
		put(key, values, true);
	}

	/**
	 * 获取列表指定下标的映射
	 */
	public <SK, V> Map<SK, V> getListMapItem(Class<SK> classSubKey, Class<V> classValue, String key, int index)
	{
		List<Map<SK, V>> list = getListMap(classSubKey, classValue, key);
		// Returns null when the index is at or past the list size.
		if (index < list.size())
		{
			return list.get(index);
		}
		else
		{
			return null;
		}
	}

	/**
	 * 某一项的添加
	 * 
	 * @return 列表长度
	 */
	public <SK, V> int putListMapItem(Class<SK> classSubKey, Class<V> classValue, String key, int index, Map<SK, V> value)
	{
		return putListMapItem(classSubKey, classValue, key, index, value, false);
	}

	/**
	 * 某一项的添加
	 * 
	 * @return 列表长度
	 */
	public <SK, V> int putListMapItem(Class<SK> classSubKey, Class<V> classValue, String key, int index, Map<SK, V> value, boolean override)
	{
		List<Map<SK, V>> list = getListMap(classSubKey, classValue, key);
		// Without override the map is inserted at index, shifting later entries. With override it
		// replaces the entry at index.
		if (list.size() > index && override)
		{
			list.remove(index);
		}
		// index must be between 0 and the list size inclusive, otherwise add throws
		// IndexOutOfBoundsException.
		list.add(index, value);
		putListMap(key, list);
		return list.size();
	}

	/**
	 * 判断是否包含指定项
	 */
	public <SK, V> boolean containsListMapItem(Class<SK> classSubKey, Class<V> classValue, String key, Map<SK, V> value)
	{
		List<Map<SK, V>> list = getListMap(classSubKey, classValue, key);
		return list.contains(value);
	}

	/**
	 * 删除列表指定项
	 */
	public <SK, V> void removeListMapItem(Class<SK> classSubKey, Class<V> classValue, String key, int index)
	{
		List<Map<SK, V>> list = getListMap(classSubKey, classValue, key);
		list.remove(index);
		putListMap(key, list);
	}

	/**
	 * 获取列表项映射的指定内容
	 */
	public <SK, V> V getListMapItemItem(Class<SK> classSubKey, Class<V> classValue, String key, int index, SK subItemKey)
	{
		Map<SK, V> map = getListMapItem(classSubKey, classValue, key, index);
		// getListMapItem returns null for an out-of-range index, so index must name an existing
		// map.
		if (map.containsKey(subItemKey.toString()))
		{
			return map.get(subItemKey.toString());
		}
		else
		{
			return null;
		}
	}

	/**
	 * 将对象插入列表项映射
	 * 
	 * @return 映射大小
	 */
	public <SK, V> int putListMapItemItem(Class<SK> classSubKey, Class<V> classValue, String key, int index, SK subItemKey, V value)
	{
		return putListMapItemItem(classSubKey, classValue, key, index, subItemKey, value, false);
	}

	/**
	 * 将对象插入列表项映射
	 * 
	 * @return 映射大小
	 */
	public <SK, V> int putListMapItemItem(Class<SK> classSubKey, Class<V> classValue, String key, int index, SK subItemKey, V value, boolean override)
	{
		// index must name an existing map, because a null return fails on containsKey.
		Map<SK, V> map = getListMapItem(classSubKey, classValue, key, index);
		if (map.containsKey(subItemKey.toString()) && override)
		{
			map.remove(subItemKey.toString());
		}
		((Map) map).put(subItemKey.toString(), value);
		// Passing true replaces the map at index rather than inserting a second copy next to it.
		putListMapItem(classSubKey, classValue, key, index, map, true);
		return map.size();
	}

	/**
	 * 判断是否包含指定项
	 */
	public <SK, V> boolean containsListMapItemItem(Class<SK> classSubKey, Class<V> classValue, String key, int index, SK subItemKey)
	{
		Map<SK, V> map = getListMapItem(classSubKey, classValue, key, index);
		return map.containsKey(subItemKey.toString());
	}

	/**
	 * 删除列表项映射的指定内容
	 */
	public <SK, V> void removeListMapItemItem(Class<SK> classSubKey, Class<V> classValue, String key, int index, SK subItemKey)
	{
		Map<SK, V> map = getListMapItem(classSubKey, classValue, key, index);
		map.remove(subItemKey.toString());
		// Passing true writes the reduced map back in place of the old one.
		putListMapItem(classSubKey, classValue, key, index, map, true);
	}

	/**
	 * Reads the same field as getExtensionCacheContent.
	 */
	public String getExtension_content()
	{
		return extension_content;
	}

	public void setExtension_content(String extension_content)
	{
		// Like setExtensionCacheContent, this does not re-parse the map.
		this.extension_content = extension_content;
	}

	public int getContentFormat()
	{
		return contentFormat;
	}

	public void setContentFormat(int contentFormat)
	{
		// Affects only later parse and build calls. The field is transient, so it is not persisted
		// and resets to 1 on a new instance.
		this.contentFormat = contentFormat;
	}
}

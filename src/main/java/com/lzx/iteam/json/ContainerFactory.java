package com.lzx.iteam.json;

import java.util.List;
import java.util.Map;

/**
 * Supplies the containers a parser fills for JSON objects and arrays.
 */
public interface ContainerFactory {
	/**
	 * @return A Map instance to store JSON object.
	 */
	public Map createObjectContainer();

	/**
	 * @return A List instance to store JSON array.
	 */
	public List creatArrayContainer();
}

package com.lzx.iteam.json;

/**
 * Implemented by types that produce their own complete JSON text.
 */
public interface JSONAware {
	/**
	 * @return JSON text
	 */
	String toJSONString();
}

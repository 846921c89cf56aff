package com.lzx.iteam.json;

import java.io.IOException;
import java.io.Writer;

/**
 * Like JSONAware, but writes the JSON to a Writer instead of returning it.
 */
public interface JSONStreamAware {
	/**
	 * write JSON string to out.
	 */
	void writeJSONString(Writer out) throws IOException;
}

/*
 * Base for request objects: the caller sets mApi and mParams and hands the object to
 * AsynHttpClient.execCcHttp, and subclasses implement onReceive for a JSON response and onError
 * for a failure.
 */
package com.lzx.iteam.net;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public abstract class CcMsgStructure {
	
	public long id;
	public int type;
	/**请求接口*/
	public String mApi;
	/**参数*/
	public List<NameValuePair> mParams;
	
	public int requestType;

	public String errorMessage;

	public abstract void onReceive(JSONObject oMsg);

	public abstract void onError(int errType, Object params);

}

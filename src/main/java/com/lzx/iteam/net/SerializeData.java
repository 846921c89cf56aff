/*
 * Serializable holder pairing a number with an mSid string, which StorageData's two-string
 * constructor wraps for writing to disk.
 */
package com.lzx.iteam.net;

import java.io.Serializable;

public class SerializeData implements Serializable {
	
	private static final long serialVersionUID = 2710001261679305572L;
	
	public String number ;
	public String mSid ;
	
	public SerializeData(String number, String mSid){
		this.number = number;
		this.mSid = mSid;
	}
}

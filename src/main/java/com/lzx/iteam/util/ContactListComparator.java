/*
 * Sorts cloud contacts with a userId that is neither null nor "0" ahead of the rest, treats two
 * such contacts as equal, and orders the others by contactName.
 */
package com.lzx.iteam.util;

import com.lzx.iteam.bean.CloudContact;

import java.util.Comparator;

/**
 * 有 userId 的联系人排在前面，其余按名称排序
 */
public class ContactListComparator implements Comparator<CloudContact> {

	

	@Override
	public int compare(CloudContact lhs, CloudContact rhs) {
	if (lhs.userId != null&& !"0".equals(lhs.userId)) {
		if (rhs.userId != null&& !"0".equals(rhs.userId)) {
			return 0;
		}
		return -1 ;
	}else if (rhs.userId != null&& !"0".equals(rhs.userId)) {
		
		return 1;
	
	}else{
		return lhs.contactName.compareTo(rhs.contactName);
	}
	}
}

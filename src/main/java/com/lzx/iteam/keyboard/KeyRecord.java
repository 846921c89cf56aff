/*
 * Pairs a key id with its SoftKey, using plain fields only.
 */
package com.lzx.iteam.keyboard;

//拖动的面板的状态对象
class KeyRecord {
	int keyId;
	SoftKey softKey;

}

/*
 * Callback that lets the reminder overlay ask its hosting service to stop.
 */
package com.lzx.iteam.alarm;

public interface ServiceListener {
	
	abstract void OnCloseService(boolean tag);
	
}

/*
 * A callback interface with one method that receives an int id.
 */
package com.lzx.iteam.widget;

public interface GetHeightListener {
	
	public void getHeight(int id);

}

/*
 * Empty serializable type with no fields or methods, so its instances carry no data.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;

public class ContactLibraryData implements Serializable{
}

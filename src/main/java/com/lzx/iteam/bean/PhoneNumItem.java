/*
 * Serializable pair of a phone number and its label, held in public fields.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;

public class PhoneNumItem implements Serializable {
    public String label;
    public String phoneNum;
}

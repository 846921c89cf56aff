/*
 * Marks a field with the view id it should be bound to; runtime retention lets reflection read the
 * id while the app runs.
 */
package com.lzx.iteam.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 
 * 注解viewID
 */ 
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FindViewById {
    int id();
}

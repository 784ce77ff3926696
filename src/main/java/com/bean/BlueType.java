/*
 * Holds four string constants whose values equal their own field names, for use as type keys.
 */
package com.bean;

public class BlueType {
	public static final String BLUE_TYPE_LOWER="BLUE_TYPE_LOWER";
	public static final String BLUE_TYPE_LEXIN="BLUE_TYPE_LEXIN";
	public static final String BLUE_TYPE_RUISHI="BLUE_TYPE_RUISHI";
	public static final String BLUE_TYPE_SYSTEM="BLUE_TYPE_SYSTEM";
}

/*
 * Declares EncryptType, an enum with exactly two constants, DEC and HEX.
 */
package com.app.baseframework.util.crypt;

public enum EncryptType {
	
	DEC,
	
	HEX;
}

/*
 * An immutable payment option made of a string resource id for its name, an integer type value and
 * whether it is the default choice.
 */
package com.syvitia.pokerdeluxe;

public class PayType {
	private int nameRes;
	private int typeValue;
	private boolean isDefault;
	
	public int getNameRes() {
		return nameRes;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public PayType(int nameRes , int typeValue, boolean isDefault){
		this.nameRes = nameRes;
		this.typeValue = typeValue;
		this.isDefault = isDefault;
	}
	
	public int getTypeValue() {
		return typeValue;
	}
	
}

/*
 * Maps configuration names to video ad types. getAdTypeWithName matches case-insensitively and
 * returns null for null or unknown names.
 */
package com.zalritor.core;

public enum VideoAdType {
	VUNGLE("vungle"),
	AD_COLONY("adcolony");
	private String name;
	private VideoAdType(String name){
		this.name = name;
	}
	public static VideoAdType getAdTypeWithName(String name){
		for (VideoAdType adType: values()){
			if (adType.name.equalsIgnoreCase(name)){
				return adType;
			}
		}
		return null;
	}
}

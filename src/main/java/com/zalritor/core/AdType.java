/*
 * Enumerates the ad sources, each with an index and a short name; getAdTypeWithName matches that
 * name ignoring case and returns null when none matches.
 */
package com.zalritor.core;

public enum AdType {
	AD_CROSS(0, "cross"), AD_START_APP(1, "startapp"), AD_MOB(2, "admob"), AD_CHARTBOOST(3, "chartboost"), AD_APP_LOVIN(4, "applovin"), AD_VUNGLE(5, "vungle");
	private int index;
	private String name;
	
	private AdType(int index, String name){
		this.index = index;
		this.name = name;
	}
	
	public int getIndex (){
		return index;
	}
	
	public static AdType getAdTypeWithName(String name){
		for(AdType adType : AdType.values()){
			if(adType.name.equalsIgnoreCase(name)){
				return adType;
			}
		}
		
		return null;
	}
}

/*
 * Holds one puzzle level: its pack and level numbers, solution, extra letters, picture name and
 * category. getMangledLetters builds the letter pool shown to the player by padding and shuffling
 * the solution plus extra letters, and the setters normalise text as it is stored.
 */
package com.zalritor.core;

import java.util.Random;

public class GameData {
	private int nPack;
	private int nLevel;
	private String strSolution;
	private String strExtraLetters;
	private String strPicName;
	private String strCategory;
	private boolean bDisplayFlag;

	public int getSolutionLength()
	{
		return strSolution.length();
	}
	public String getSolution()
	{
		return strSolution;
	}
	
	public String getMangledLetters(boolean bRemoveSpaces)
	{
		StringBuilder strLetters = new StringBuilder(strSolution+strExtraLetters);
		
		Random rn = new Random();

		
		// Padding to 14 letters is skipped when Utils.isRussian() is true; added letters run from
		// A to Y and are also appended to strExtraLetters, so later calls start with at least 14
		// letters and pad no more.
		if(strLetters.length()<14 && !Utils.isRussian())
		{
			int delta = 25;
			int nRequiredLetters = 14 - strLetters.length();
			StringBuilder temp = new StringBuilder();
			for(int i=0;i<nRequiredLetters;++i)
			{
				int letter = Math.abs(rn.nextInt())%delta;

				temp.append((char) ('A' + letter));
			}
			strExtraLetters = strExtraLetters+temp.toString();
			strLetters.append(temp);
		}
		
		
		// Each step swaps position i with a random position from i to 13, shuffling the first 14
		// characters; this needs at least 14 characters, and any beyond 14 keep their order.
		for(int i=0;i<14;++i)
		{
			int newPos = Math.abs(rn.nextInt())%(14-i)+i;

			char aux = strLetters.charAt(i);
			strLetters.setCharAt(i, strLetters.charAt(newPos));
			strLetters.setCharAt(newPos, aux);

		}
		if(bRemoveSpaces)
		{
			for(int i=0;i< strLetters.length(); ++i)
			{
				if(strLetters.charAt(i)==' ')
				{
					strLetters.deleteCharAt(i);
					// Stepping back re-checks the index that now holds the next character.
					--i;
				}
			}
		}
		return strLetters.toString();
	}
	public String getPicName()
	{
		return strPicName;
	}
	public void setStrSolution(String strSolution)
	{
		this.strSolution = strSolution.trim();
	}
	public void setStrPicName(String strPicName)
	{
		
		// For example "Rock & Roll-Band!" becomes "rockrollband".
		this.strPicName = strPicName.trim().toLowerCase().replace("&", "").replace("!", "").replace(" ", "").replace("-","");
	}
	public void setStrExtraLetters(String strExtraLetters)
	{
		this.strExtraLetters = strExtraLetters;
	}
	public String getExtraLetters()
	{
		return strExtraLetters;
	}
	public int getPackNumber()
	{
		return nPack;
	}
	public void setPackNumber(int nPack)
	{
		this.nPack = nPack;
	}
	public int getLevelNumber()
	{
		return nLevel;
	}
	public void setLevelNumber(int nLevel)
	{
		this.nLevel = nLevel;
	}
	public void printString()
	{
		System.out.println("----Game Data-----");
		System.out.println("----nPack = "+Integer.toString(nPack));
		System.out.println("----nLevel = "+Integer.toString(nLevel));
		System.out.println("----Solution = "+strSolution);
		System.out.println("----picName = "+strPicName);
		System.out.println("----extraletters = "+strExtraLetters);
	}

	public void setCategory(String strCategory) {
		// Any '*' in the category sets the display flag and all asterisks are removed, so
		// "Europe*" stores "Europe" with the flag on.
		if(strCategory.contains("*")){
			this.strCategory = strCategory.replace("*", "");
			this.bDisplayFlag = true;
		}else{
			this.strCategory = strCategory;
			this.bDisplayFlag = false;
		}
		
	}

	public String getCategory() {
		return strCategory;
	}

	public boolean shouldDisplayFlag() {
		return bDisplayFlag;
	}
}

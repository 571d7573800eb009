/*
 * Holds up to 300 levels of one pack in the order they were appended, with a lock flag and a
 * completion rate set from outside.
 */
package com.zalritor.core;

public class PackData {
	private static final int MAX_LEVELS = 300;
	private GameData[] mGameData;
	private int nAvailableLevels;
	private int mCompletionRate;
	private boolean mBLocked;
	public PackData()
	{
		mGameData = new GameData[MAX_LEVELS];
		nAvailableLevels = 0;
		mBLocked = true;
		mCompletionRate = 0;
	}
	public void appendGame(GameData gameData)
	{
		// Once 300 levels are held, further games are dropped without notice.
		if(nAvailableLevels!=MAX_LEVELS)
		{
			mGameData[nAvailableLevels] = gameData; // no copy needed
			++nAvailableLevels;			
		}
	}
	public void printString()
	{
		for(int i=0;i<nAvailableLevels;i++)
		{
			mGameData[i].printString();
		}
	}
	public void setLocked(boolean bLocked)
	{
		mBLocked = bLocked;
	}
	public boolean isLocked()
	{
		return mBLocked;
	}
	public void setCompletionRate(int nRate){ mCompletionRate = nRate;}
	public int getCompletionRate(){return mCompletionRate;}
	
	public int getNumberOfLevels()
	{
		return nAvailableLevels;
	}
	public GameData getGameData(int nLevelIndex)
	{
		// Indexes at or past the level count return null.
		if(nLevelIndex>= nAvailableLevels)
			return null;
		return mGameData[nLevelIndex];
	}
}

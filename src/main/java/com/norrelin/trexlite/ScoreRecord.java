package com.norrelin.trexlite;

//store information for the high score list
public class ScoreRecord {
	/**
	 * Four slots each, one per seat; column 0 is the local player when ranking.
	 */
	public String[] names = new String[4];
	public int[] scores = new int[4];
}

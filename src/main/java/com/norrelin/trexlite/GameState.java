/*
 * Holds a saved game position as public mutable fields: the three seat players, round step, bid,
 * counters, scores, cards and a list of snapshots. All of it is Serializable, so the whole object
 * can be written with Java serialization.
 */
package com.norrelin.trexlite;

import com.norrelin.trexlite.GameConstants.GameType;
import com.norrelin.trexlite.GameConstants.PlayerId;
import com.norrelin.trexlite.GameConstants.RoundStep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

class GameState implements Serializable {

	public static final long VERSION = 1L;

	public ArrayList<int[]> scoreRows;
	public PlayerId seatOne;
	public PlayerId seatTwo;
	public PlayerId seatThree;
	public RoundStep round;
	public int handSize;
	public int roundIndex;
	public boolean doubled;
	public int passCount;
	public int trickCount;
	public int playerScore;
	public int opponentScore;
	public GameType bidType;
	public boolean finished;
	public ArrayList<Card> cards;
	public ArrayList<Snapshot> snapshots;
	public int doubleCount;

	/**
	 * Snapshot is an inner class, not a static one, so each instance keeps a reference to the
	 * GameState that created it, and serializing a snapshot also serializes that state.
	 */
	public class Snapshot implements Serializable {
		private static final long VERSION = 1L;
		int bidValue;
		int lastBid;
		int playerScore;
		int opponentScore;
		int tricksWon;
		int roundNumber;
		int passes;
		int dealer;
		int leader;
		boolean doubled;
		HashMap<GameType, Boolean> bidsAvailable;
		ArrayList<Card> playedCards;
		ArrayList<Card> remainingCards;
	}

	//new empty snapshot bound to this state
	public Snapshot createSnapshot() {
		return new Snapshot();
	}
}

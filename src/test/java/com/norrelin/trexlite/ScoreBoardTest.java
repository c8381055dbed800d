/*
 * Checks ScoreBoard's rows and totals on the real game's four seats. Each row reads [kingdom seat,
 * four seat scores, game code]. The complex row sums the four per-card games, and getTotals adds
 * each seat's column over all rows. Saving appends the seat names and totals to the score history.
 * Seats are set up through their count setters and setLastCard before the rounds are added.
 */
package com.norrelin.trexlite;

import static com.norrelin.trexlite.GameConstants.PlayerId.*;
import static org.junit.Assert.*;

import com.norrelin.trexlite.GameConstants.PlayerId;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class ScoreBoardTest extends Hands {
	@Test
	public void eachGamesRowHoldsTheKingdomEverySeatsScoreForThatGameAndTheGameAndTotalsSumThem() {
		GameController gc = game().getGameController();
		PlayerHand[] p = new PlayerHand[4];
		// setLastCard(i) gives seats finish order 0 to 3, which TREX scores as 200, 150, 100 and
		// 50.
		for (int i = 0; i < 4; i++) {
			p[i] = gc.getPlayer(PlayerId.values()[i]);
			p[i].setLastCard(i);
		}
		// Each seat gets one count, so each per-card game's row has exactly one non-zero score:
		// -150, -25, -15 and -10.
		p[0].setKingCount(1);
		p[1].setFaceCount(1);
		p[2].setPlayCount(1);
		p[3].setDrawCount(1);
		ScoreBoard b = gc.getDeck();
		b.addKingRound(p, P2);
		b.addQueensRound(p, P2);
		b.addCollectionsRound(p, P3);
		b.addDiamondsRound(p, P4);
		b.addTrexRound(p, P1);
		b.addComplexRound(p, P1);
		String rows = "";
		for (int[] r : b.getRows()) rows += Arrays.toString(r);
		assertEquals("[1, -150, 0, 0, 0, 1][1, 0, -25, 0, 0, 0][2, 0, 0, -15, 0, 3][3, 0, 0, 0, -10, 4]"
				+ "[0, 200, 150, 100, 50, 2][0, -150, -25, -15, -10, 5]", rows);
		// For example, seat 0 totals -150 (king) + 200 (trex) - 150 (complex) = -100, and seat 3
		// totals -10 + 50 - 10 = 30.
		assertArrayEquals(new int[] { -100, 100, 70, 30 }, b.getTotals());
	}

	@Test
	public void savingAddsTheSeatNamesAndTheTotalsToTheScoreHistory() {
		ScoreBoard b = game().getGameController().getDeck();
		b.setRows(new ArrayList<int[]>(Arrays.asList(new int[] { 0, -25, -50, 0, -75, 0 }, new int[] { 1, 200, 100, 150, 50, 2 })));
		// The saved totals sum each column, for example -25 + 200 = 175 for the first seat.
		b.saveScores();
		ArrayList<ScoreRecord> history = new ScoreHistoryStore(game()).load();
		assertEquals(1, history.size());
		assertArrayEquals(game().playerNames, history.get(0).names);
		assertArrayEquals(new int[] { 175, 50, 150, -25 }, history.get(0).scores);
	}
}

package com.norrelin.trexlite;

import android.content.Intent;
import android.widget.ImageView;

import com.norrelin.trexlite.GameConstants.GameType;
import com.norrelin.trexlite.GameConstants.PlayerId;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.function.ToIntBiFunction;

/**
 * Shared helper of the rules tests. Cards are written as the drawable names: suit code (h, s, d,
 * c) and rank, "+" for a doubled (face-up) card, e.g. "h2 s12+ d14".
 */
abstract class Hands extends HostTest {
	private Game game;

	static ArrayList<Card> cards(String s) {
		ArrayList<Card> list = new ArrayList<Card>();
		// An empty or blank string splits into one empty token; skipping it makes cards("") an
		// empty list, which the rule tests use for no other cards or an empty trick.
		for (String c : s.trim().split("\\s+")) {
			if (c.isEmpty()) continue;
			// Rank is everything after the suit letter with any "+" dropped, and suit is the
			// letter's place in "hsdc": "s12+" gives rank 12, suit 1, face up. A letter outside
			// "hsdc" gives suit -1.
			Card card = new Card(Integer.parseInt(c.substring(1).replace("+", "")), "hsdc".indexOf(c.charAt(0)));
			card.faceUp = c.endsWith("+");
			list.add(card);
		}
		return list;
	}

	static ArrayList<TableHolder> hand(String s) {
		ArrayList<TableHolder> hand = new ArrayList<TableHolder>();
		for (Card c : cards(s)) hand.add(new TableHolder(null, c));
		return hand;
	}

	static String name(Card c) {
		return c == null ? "none" : c.getSuitCode() + c.rank;
	}

	static String names(java.util.List<Card> cs) {
		StringBuilder b = new StringBuilder();
		for (Card c : cs) b.append(b.length() == 0 ? "" : " ").append(name(c));
		return b.toString();
	}

	static String name(TableHolder t) {
		return t == null ? "none" : name(t.getTableInfo());
	}

	/** The card a single rule picks, its index read against the rules' own hand as the app does. */
	static <R extends RoundState> String pick(R rules, ToIntBiFunction<R, CardPile> rule) {
		// A rule returns -99 when it picks no card; any other value is an index into rules.hands.
		int i = rule.applyAsInt(rules, new CardPile(RoundState.extractCards(rules.hands)));
		return i == -99 ? "none" : name(rules.hands.get(i));
	}

	/**
	 * The real Game screen, created only: it deals and its kingdom holder picks a game, but the
	 * clock stays still, so the game loop (300 ms later; making the activity visible runs the
	 * clock on by a second) never starts a thread that would play alongside the test.
	 */
	Game game() {
		// Built once per test instance, so listened and seat work against the same controller.
		if (game == null) {
			game = Robolectric.buildActivity(Game.class, new Intent(app, Game.class).putExtra("Allowed", true)).create().get();
		}
		return game;
	}

	/** Rules given the game's controller as listener, as PlayerHand.selectCard does. */
	<R extends RoundState> R listened(R rules) {
		rules.setListener(game().getGameController());
		return rules;
	}

	/** A seat of the game given these cards, its doublings marked for game g as a computer seat's are. */
	PlayerHand seat(PlayerId id, String cs, GameType g) {
		PlayerHand p = game().getGameController().getPlayer(id);
		// Reset first, because a test may seat the same player twice, as QueenRulesTest does with
		// P4.
		p.reset();
		for (Card c : cards(cs)) p.addCardView(new ImageView(game), c, false);
		p.cardSelector.collectDoublingCards(g, false);
		return p;
	}

	/** Trick holders as setOtherPlayers takes them. */
	static ArrayList<PlayerHand> holders(PlayerHand... ps) {
		ArrayList<PlayerHand> list = new ArrayList<PlayerHand>();
		for (PlayerHand p : ps) list.add(p);
		return list;
	}
}

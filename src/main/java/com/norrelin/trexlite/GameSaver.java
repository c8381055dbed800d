/*
 * Saves the running game held by GameController into one serialized GameState file in the
 * activity's private storage, and later rebuilds the game and its card views from it. save copies
 * the controller's counters, the table or progress cards, and one Snapshot per player into a
 * GameState, then writeState serializes it. restore reads it back through readState, pushes each
 * value into the controller and the PlayerHand objects, redraws table cards and hands, and ends
 * with distributeCards. Every field written by save must be read back into the matching setter in
 * restore.
 */
package com.norrelin.trexlite;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import static com.norrelin.trexlite.GameConstants.*;

public class GameSaver implements Serializable {
	private Activity activity;
	private GameController game;
	/**
	 * One fixed file name is shared by hasSavedGame, deleteSave, writeState and readState, so each
	 * save replaces the previous one.
	 */
	private final String fileName = "GameState";
	
	
	private static final long serialVersionUID = 1L;

	public GameSaver(Activity activity, GameController game){
		this.game = game;
		this.activity = activity;
	}

	/**
	 * True when the save file can be opened; any failure to open counts as no save.
	 */
	public boolean hasSavedGame(){
	  boolean retValue = false;
	  
		try {
			FileInputStream in = this.activity.openFileInput(fileName);
			// The stream is closed at once, because only whether opening succeeded matters.
			in.close();
			retValue = true;
		} catch (Exception e) {
		}
		return retValue;
	}

	public void deleteSave() {
		File path = this.activity.getFilesDir();
		File file = new File(path, fileName);
		// The boolean result of delete is ignored, so a missing file or a failed delete passes
		// silently.
		file.delete();
	  }
	

	public void save() {
	  GameState state = new GameState();
	  
	  // GameState field names differ from the controller getters that fill them. restore must read
	  // each field into the matching setter, so changing one pairing here needs the same change
	  // there.
	  state.scoreRows = this.game.getDeck().getRows();
	  state.seatOne = this.game.getCurrentPlayer();
	  state.round = this.game.getCurrentRound();
	  state.seatTwo = this.game.getLastPlayerAte();
	  state.seatThree = this.game.getCurrentKingdom();
	  state.playerScore = this.game.getNumKingdomsPlayed();
	  state.opponentScore = this.game.getNumRoundsPlayed();
	  
	  state.doubled = this.game.autoPlay;
	  state.trickCount = this.game.getNumQueensTaken();
	  state.handSize = this.game.getNumDiamondsTaken();
	  state.passCount = this.game.getNumPlayersOut();
	  state.roundIndex = this.game.getNumKingsTaken();
	  state.bidType = this.game.getCurrentGame();
	  // In TREX the table is a 4 by 2 grid of card slots. Only filled slots are flattened into
	  // state.cards, row by row, and restore places each card back from its own suit and rank.
	  if(state.bidType == GameConstants.GameType.TREX){
	    state.cards = new ArrayList<Card>();
	    Card[][] cards = this.game.getTableCards();
	    for(int i=0; i < 4; ++i){
	      for(int j=0; j < 2; ++j){
	        if(cards[i][j] != null){
	          state.cards.add(cards[i][j]);
	        }
	      }
	    }
	  }else{
	    state.cards = this.game.getProgressCards();
	  }
	  
	  state.finished = this.game.dealing;
	  
	  // There is one snapshot per player, indexed in the order of PlayerId.values(), and restore
	  // reads the list back with the same index.
	  state.snapshots = new ArrayList<GameState.Snapshot>(4);
	  for(int i = 0; i < 4; i++){
	    PlayerHand hand = this.game.getPlayer(GameConstants.PlayerId.values()[i]);
	    GameState.Snapshot snapshot = state.createSnapshot();
	    // The hand holds TableHolder views, and only their plain Card values are stored, in hand
	    // order.
	    snapshot.playedCards = toCardList(hand.getHand());
	    
	    snapshot.playerScore = hand.getPlayCount();
	    snapshot.opponentScore = hand.getFaceCount();
	    snapshot.tricksWon = hand.getDiamondCount();
	    snapshot.roundNumber = hand.getComplexCount();
	    snapshot.bidValue = hand.getQueenCount();
	    snapshot.lastBid = hand.getTradeCount();
	    snapshot.passes = hand.getKingCount();
	    snapshot.dealer = hand.getDrawCount();
	    
	    // The selector's enabled flag, its selected cards and the last card are saved too, so a
	    // half-made selection comes back after restore.
	    snapshot.doubled = hand.cardSelector.isEnabled();
	    snapshot.bidsAvailable = hand.ruleUsed;
	    snapshot.remainingCards = hand.cardSelector.getSelectedCards();
	    snapshot.leader = hand.getLastCard();
	    state.snapshots.add(snapshot);
	  }
	  // The state is written only after every snapshot is added.
	  writeState(state);
	}
	
	private void writeState(GameState state) {
		FileOutputStream out = null;
		try {
			out = this.activity.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			// The object stream wraps the file stream, and on success both are flushed and closed.
			ObjectOutputStream stream = new ObjectOutputStream(out);
			stream.writeObject(state);
			 stream.flush();
			 out.flush();
			 
			 stream.close();
			 out.close();
		} catch (Exception e) {
		  MyApplication.logCrash(e);
			// On any failure the exception goes to the crash logger and the file stream is closed,
			// ignoring any error from close.
			try { if (out != null) out.close(); } catch (Exception closing) { }
		}
	}

	
	public GameState restore() {
		// A null state, meaning no file or unreadable data, leaves the game untouched and is
		// returned as null.
		GameState state = readState();
		if (state != null) {
		  
			this.game.getDeck().setRows(state.scoreRows);
			this.game.setCurrentPlayer(state.seatOne);
			this.game.setCurrentRound(state.round);
			this.game.setProgressCards(state.cards);
			this.game.setLastPlayer(state.seatTwo);
			this.game.setCurrentKingdom(state.seatThree);
			this.game.setNumRoundsPlayed(state.opponentScore);
			this.game.setNumKingdomsPlayed(state.playerScore);
			this.game.autoPlay = state.doubled;
			this.game.setNumQueensTaken(state.trickCount);
			this.game.setNumDiamondsTaken(state.handSize);
			this.game.setNumKingsTaken(state.roundIndex);
			this.game.setNumPlayersOut(state.passCount);
			this.game.setCurrentGame(state.bidType);
			this.game.dealing = state.finished;
			
      // In TREX each saved card is placed again through placeCard and drawn in the current
      // player's grid. Ranks at or above QUEEN_VALUE go to column 0 of the suit's row and lower
      // ranks to column 1, the same split that MotionEventHandler uses when a card is thrown.
      if(state.bidType == GameConstants.GameType.TREX){
        ImageView[][] tableViews = this.game.getPlayer(state.seatOne).getCardGrid();
        for(Card cd : state.cards){
          this.game.placeCard(cd);
          Drawable drawable = cd.getDrawable(this.activity);
          if(cd.rank >= QUEEN_VALUE){
            tableViews[cd.suit][0].setBackgroundDrawable(drawable);
            tableViews[cd.suit][0].setVisibility(View.VISIBLE);
          }else{
            tableViews[cd.suit][1].setBackgroundDrawable(drawable);
            tableViews[cd.suit][1].setVisibility(View.VISIBLE);
          }
        }
      }else{
        this.game.setProgressCards(this.game.getProgressCards());
      }
			// Per-player counters and selector state are restored with the same index order that
			// save used.
			for (int i = 0; i < 4; i++) {
				PlayerHand hand = this.game.getPlayer(GameConstants.PlayerId.values()[i]);
        GameState.Snapshot snapshot = state.snapshots.get(i);
				hand.setPlayCount(snapshot.playerScore);
        hand.setFaceCount(snapshot.opponentScore);
        hand.setDiamondCount(snapshot.tricksWon);
        hand.setComplexCount(snapshot.roundNumber);
        hand.setQueenCount(snapshot.bidValue);
        hand.setTradeCount(snapshot.lastBid);
        hand.setKingCount(snapshot.passes);
        hand.setDrawCount(snapshot.dealer);
        hand.setLastCard(snapshot.leader);
        hand.cardSelector.setEnabled(snapshot.doubled);
        hand.ruleUsed = snapshot.bidsAvailable;
          hand.cardSelector.selectedCards = snapshot.remainingCards;
			}
			
			RelativeLayout layoutRight = (RelativeLayout) this.activity.findViewById(R.id.relativeLayoutRight);
			RelativeLayout layoutLeft = (RelativeLayout) this.activity.findViewById(R.id.relativeLayoutLeft);
			RelativeLayout layoutTop = (RelativeLayout) this.activity.findViewById(R.id.relativeLayoutTop);
			RelativeLayout layoutBottom = (RelativeLayout) this.activity.findViewById(R.id.relativeLayoutBottom);
			// Hands are drawn only after all counters are restored. P1's hand is rendered with
			// true and the other three with false.
			this.game.getPlayer(GameConstants.PlayerId.P1).renderHand(layoutBottom, state.snapshots.get(0).playedCards, true);
			this.game.getPlayer(GameConstants.PlayerId.P2).renderHand(layoutRight, state.snapshots.get(1).playedCards, false);
			this.game.getPlayer(GameConstants.PlayerId.P3).renderHand(layoutTop, state.snapshots.get(2).playedCards, false);
			this.game.getPlayer(GameConstants.PlayerId.P4).renderHand(layoutLeft, state.snapshots.get(3).playedCards, false);
			
			// distributeCards runs last, after the table and hands are rebuilt, and the window
			// title then shows the restored game type's name.
			this.game.distributeCards();
      this.activity.setTitle(state.bidType.name());
		}
		return state;
	}

	/**
	 * Returns null on any failure to open, read or cast the file. The input stream is closed on
	 * both paths.
	 */
	private GameState readState() {
			GameState state = null;
			FileInputStream input = null;
			try {
				input = this.activity.openFileInput(fileName);
				ObjectInputStream stream = new ObjectInputStream(input);
				state = (GameState) stream.readObject();
				
			} catch (Exception e) {
			  MyApplication.logCrash(e);
			}
			try { if (input != null) input.close(); } catch (Exception closing) { }
			return state;
	}

	

	/**
	 * Unwraps each TableHolder into its Card through getTableInfo, keeping the hand's order.
	 */
	private ArrayList<Card> toCardList(ArrayList<TableHolder> hand) {

		ArrayList<Card> cards = new ArrayList<Card>();
		for (int i = 0; i < hand.size(); i++) {
			cards.add(hand.get(i).getTableInfo());
		}
		return cards;
	}
}

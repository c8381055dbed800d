package com.norrelin.trexlite;

import java.util.ArrayList;

import static com.norrelin.trexlite.GameConstants.*;

/**
 * Chooses a card in the KING game by trying the rules in a fixed order; the first rule that does
 * not return -99 wins.
 */
public class KingRules extends RoundState {
  private final String ruleName = "KingRules";

  // ctor
  public KingRules(ArrayList<TableHolder> hands, ArrayList<Card> otherCards,
      ArrayList<Card> inPlay, GameConstants.RoundStep round) {
    super(hands, otherCards, inPlay, round, GameConstants.GameType.KING);
    // PlayerHand.selectCard hands the other players in through setOtherPlayers before ruleEight runs.
    this.otherPlayers = null;
  }

  /**
   * Rule 8 is checked before rule 4 on purpose: rule 4 would otherwise take every case rule 8
   * covers. Returns null only when an exception occurs and there are no playable cards.
   */
  @Override
  public TableHolder getWinningCard() {
    TableHolder result = null;
    try {
      ArrayList<Card> myCards = extractCards(hands);
      CardPile pile = new CardPile(myCards);
      dumpCards(ruleName, myCards, this.cards.getCards(), inPlayCards.getCards(), round);
      int rsp = ruleOne(pile);
      if (rsp != NO_CARD) {
        Logger.log(ruleName, this.listener.getCurrentPlayer().name() + "KingRule1: " + rsp);
        return hands.get(rsp);
      }
      rsp = ruleTwo(pile);
      if (rsp != NO_CARD) {
        Logger.log(ruleName, this.listener.getCurrentPlayer().name() + "KingRule2: " + rsp);
        return hands.get(rsp);
      }
      rsp = ruleThree(pile);
      if (rsp != NO_CARD) {
        Logger.log(ruleName, this.listener.getCurrentPlayer().name() + "KingRule3: " + rsp);
        return hands.get(rsp);
      }
      rsp = ruleEight(pile);
      if (rsp != NO_CARD) {
        Logger.log(ruleName, this.listener.getCurrentPlayer().name() + "KingRule8: " + rsp);
        return hands.get(rsp);
      }
      rsp = ruleFour(pile);
      if (rsp != NO_CARD) {
        Logger.log(ruleName, this.listener.getCurrentPlayer().name() + "KingRule4: " + rsp);
        return hands.get(rsp);
      }
      rsp = ruleFive(pile);
      if (rsp != NO_CARD) {
        Logger.log(ruleName, this.listener.getCurrentPlayer().name() + "KingRule5: " + rsp);
        return hands.get(rsp);
      }
      rsp = ruleSix(pile);
      if (rsp != NO_CARD) {
        Logger.log(ruleName, this.listener.getCurrentPlayer().name() + "KingRule6: " + rsp);
        return hands.get(rsp);
      }
      rsp = ruleSeven(pile);
      if (rsp != NO_CARD) {
        Logger.log(ruleName, this.listener.getCurrentPlayer().name() + "KingRule7: " + rsp);
        return hands.get(rsp);
      }
      Logger.log(ruleName, this.listener.getCurrentPlayer().name() + "All rules failed, return last card");
      // Fallback when every rule returns -99: the last hand entry.
      result = hands.get(hands.size()-1);
    } catch (Exception e) {
      // On any exception, the first playable card is used by its stored position.
      ArrayList<Card> playable = getPlayableCards();
      if (playable.size() > 0) {
        result = hands.get(playable.get(0).getPosition());
      }
    }
    return result;
  }

  // Rule 1. Diamonds led and the ace of diamonds is on the table: play the
  // king of diamonds.
  public int ruleOne(CardPile pile) {
    // -99 is the "rule does not apply" value used by every rule and by indexOfCard.
    int result = NO_CARD;

    // We are past the first round and the first card played is a diamond
    if (!(round == GameConstants.RoundStep.FIRST)
        && inPlayCards.getCard(0).suit == 0
        && (pile.indexOfCard(KING_VALUE, 0) != NO_CARD) // King of hearts
        && (inPlayCards.indexOfCard(ACE_VALUE, 0) != NO_CARD)) { // Ace of hearts is on the table
      result = pile.indexOfCard(KING_VALUE, 0);
    }
    return result;
  }

  // Rule 2. Not leading and void in the led suit: discard the king of diamonds.
  public int ruleTwo(CardPile pile) {
    int result = NO_CARD;
    // Applies only when not leading; when FIRST, there is no led card to read.
    if (!(round == GameConstants.RoundStep.FIRST)) {
      int index = pile.indexOfCard(KING_VALUE, 0); // King of hearts
      if (index != NO_CARD &&
          pile.hasSuit(inPlayCards.getCard(0).suit) == false) {
        result = index;
      }
    }
    return result;
  }

  // Rule 3. Not leading and void in the led suit: discard the ace of diamonds.
  public int ruleThree(CardPile pile) {
    int result = NO_CARD;
    if (!(round == GameConstants.RoundStep.FIRST)) {
      int ace = pile.indexOfCard(ACE_VALUE, 0);
      if (ace != NO_CARD
          && !pile.hasSuit(inPlayCards.getCard(0).suit)) {
        result = ace;
      }
    }
    return result;

  }

  // Rule 8. Diamonds led and the king of diamonds not on the table: play the
  // ace of diamonds when playing last, or when a player with fewer cards than
  // us holds the king of diamonds.
  public int ruleEight(CardPile pile) {
    int result;
    // Only when following. It returns the ace index when playing fourth, or when a player holding
    // the king of diamonds has fewer cards than we do.
    if (round == GameConstants.RoundStep.FIRST) {
      result = NO_CARD;
    } else {
      result = pile.indexOfCard(ACE_VALUE, 0);
      if (result == NO_CARD) {
        result = NO_CARD;
      } else if (inPlayCards.getCard(0).suit != 0) {
        result = NO_CARD;
      } else if (inPlayCards.indexOfCard(KING_VALUE, 0) != NO_CARD) {
        result = NO_CARD;
      } else if (round != GameConstants.RoundStep.FOURTH) {
        // Rounds 2 and 3 reach this loop over the other players that setOtherPlayers gave.
        for (int i = 0; i < otherPlayers.size(); i++) {
          if (otherPlayers.get(i).getHandSize() < pile.getCards().size()
              && otherPlayers.get(i).hasDoubled(new Card(KING_VALUE, 0))) {
            return result;
          }
        }
        return NO_CARD;
      }
    }
    return result;
  }

  // Rule 4. Not leading and holding the king or ace of diamonds.
  public int ruleFour(CardPile pile) {
    int result = NO_CARD;
    if (!(round == GameConstants.RoundStep.FIRST)) {
      int kingIndex = pile.indexOfCard(KING_VALUE, 0); // King of hearts
      int ace = pile.indexOfCard(ACE_VALUE, 0);
      if (kingIndex != NO_CARD || ace != NO_CARD) {

        int leadSuit = inPlayCards.getCard(0).suit;
        if (leadSuit == 0) {
          // Holding both the king and the ace of diamonds on a diamond lead: play the ace and keep
          // the king.
          if (kingIndex != NO_CARD && ace != NO_CARD) {
            result = ace;
          } else {
            // Otherwise, play the highest heart below the king; if there is none, play whichever
            // of the two we hold.
            Card card = pile.getHighestOfSuitBelow( leadSuit, KING_VALUE);
            if (card == null) {
              if (kingIndex != NO_CARD) {
                result = kingIndex;
              } else {
                result = ace;
              }
            } else {
              result = card.getPosition();
            }
          }
        } else {
          // Off-suit lead: follow with our highest card of that suit, or return -99 if void.
          Card card = pile.getHighestOfSuit(leadSuit);
          if (card != null) {
            result = card.getPosition();
          }
        }

      }
    }
    return result;
  }

  // Rule 5. Not leading and holding neither the king nor the ace of diamonds:
  // follow low once the king of diamonds is on the table, otherwise high.
  public int ruleFive(CardPile pile) {
    int result = NO_CARD;
    if (!(round == GameConstants.RoundStep.FIRST)) {
      int kingIndex = pile.indexOfCard(KING_VALUE, 0); // King of hearts
      int ace = pile.indexOfCard(ACE_VALUE, 0);
      if (kingIndex == NO_CARD && ace == NO_CARD) {

        Card card = null;
        int leadSuit = inPlayCards.getCard(0).suit;
        // Once the king of diamonds is out, following high no longer carries risk, so we follow
        // low.
        if (inPlayCards.indexOfCard(KING_VALUE, 0) != NO_CARD) {
          card = pile.getLowestOfSuit( leadSuit);
        } else {
          card = pile.getHighestOfSuit(leadSuit);
        }
        if (card == null) {
          // When void in the led suit, chooseCard picks a discard; a random index is the last
          // resort, so this rule always returns a card when it applies.
          card = pile.chooseCard( 0, this.cards, true);
        }
        if (card == null) {
          result = pile.randomIndex();
        } else {
          result = card.position;
        }
      }
    }
    return result;
  }

  // Rule 6. Leading while holding the king or ace of diamonds.
  public int ruleSix(CardPile pile) {
    int result = NO_CARD;
    if (round == GameConstants.RoundStep.FIRST) {
      int kingIndex = pile.indexOfCard(KING_VALUE, 0); // King of hearts
      int ace = pile.indexOfCard(ACE_VALUE, 0);
      if (kingIndex != NO_CARD || ace != NO_CARD) {
        Card card = null;
        int othersKingIndex = cards.indexOfCard(KING_VALUE, 0);
        // When we hold the ace and the other pile holds the king, lead a diamond if we have more
        // of them.
        if (ace != NO_CARD && othersKingIndex != NO_CARD) {
          ArrayList<Card> myHearts = pile.getCardsOfSuit(0);
          ArrayList<Card> otherHearts = cards.getCardsOfSuit(0);
          if (myHearts.size() > otherHearts.size()) {
            return myHearts.get(0).position;
          }
        }
        card = pile.chooseCard(0, cards, false);
        if (card != null) {
          result = card.position;
        } else {
          // last resort if no card chosen
          int index = pile.randomIndexOfSuitBelow( 0, QUEEN_VALUE);
          if (index != NO_CARD) {
            result = index;
          } else {
            result = pile.randomIndex();
          }
        }
      }
    }
    return result;
  }

  // Rule 7. Leading without the king or ace of diamonds: lead our highest
  // diamond, otherwise from a suit chosen against the other pile.
  public int ruleSeven(CardPile pile) {
    int result = NO_CARD;
    if (round == GameConstants.RoundStep.FIRST) {
      int kingIndex = pile.indexOfCard(KING_VALUE, 0); // King of hearts
      int ace = pile.indexOfCard(ACE_VALUE, 0);
      if (kingIndex == NO_CARD && ace == NO_CARD) {

        // Leading without the king and ace: draw diamonds out with our highest one first.
        Card card = pile.getHighestOfSuit( 0);
        if (card != null) {
          result = card.getPosition();
        } else {
          ArrayList<Card> sample = pile.chooseSuitPile( cards, true);
          if (sample == null || sample.size() <= 0) {
            result = pile.randomIndex();
          } else {
            result = sample.get(0).position;
          }
        }
      }
    }
    return result;
  }

}

package com.norrelin.trexlite;

import java.util.ArrayList;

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
      ArrayList<Card> cards = extractCards(hands);
      CardPile pile = new CardPile(cards);
      dumpCards(ruleName, cards, this.cards.getCards(), inPlayCards.getCards(), round);
      int rsp = ruleOne(pile);
      if (rsp != -99) {
        Logger.log(ruleName, this.listener.getCurrentPlayer().name() + "KingRule1: " + rsp);
        return hands.get(rsp);
      }
      rsp = ruleTwo(pile);
      if (rsp != -99) {
        Logger.log(ruleName, this.listener.getCurrentPlayer().name() + "KingRule2: " + rsp);
        return hands.get(rsp);
      }
      rsp = ruleThree(pile);
      if (rsp != -99) {
        Logger.log(ruleName, this.listener.getCurrentPlayer().name() + "KingRule3: " + rsp);
        return hands.get(rsp);
      }
      rsp = ruleEight(pile);
      if (rsp != -99) {
        Logger.log(ruleName, this.listener.getCurrentPlayer().name() + "KingRule8: " + rsp);
        return hands.get(rsp);
      }
      rsp = ruleFour(pile);
      if (rsp != -99) {
        Logger.log(ruleName, this.listener.getCurrentPlayer().name() + "KingRule4: " + rsp);
        return hands.get(rsp);
      }
      rsp = ruleFive(pile);
      if (rsp != -99) {
        Logger.log(ruleName, this.listener.getCurrentPlayer().name() + "KingRule5: " + rsp);
        return hands.get(rsp);
      }
      rsp = ruleSix(pile);
      if (rsp != -99) {
        Logger.log(ruleName, this.listener.getCurrentPlayer().name() + "KingRule6: " + rsp);
        return hands.get(rsp);
      }
      rsp = ruleSeven(pile);
      if (rsp != -99) {
        Logger.log(ruleName, this.listener.getCurrentPlayer().name() + "KingRule7: " + rsp);
        return hands.get(rsp);
      }
      Logger.log(ruleName, this.listener.getCurrentPlayer().name() + "All rules failed, return last card");
      // Fallback when every rule returns -99: the last hand entry.
      result = hands.get(hands.size()-1);
    } catch (Exception e) {
      // On any exception, the first playable card is used by its stored position.
      ArrayList<Card> cards = getPlayableCards();
      if (cards.size() > 0) {
        result = hands.get(cards.get(0).getPosition());
      }
    }
    return result;
  }

  // Rule 1. Diamonds led and the ace of diamonds is on the table: play the
  // king of diamonds.
  public int ruleOne(CardPile pile) {
    // -99 is the "rule does not apply" value used by every rule and by indexOfCard.
    int result = -99;

    // We are past the first round and the first card played is a diamond
    if (!(round == GameConstants.RoundStep.FIRST)
        && inPlayCards.getCard(0).suit == 0
        && (pile.indexOfCard(13, 0) != -99) // King D
        && (inPlayCards.indexOfCard(14, 0) != -99)) { // Ace of D is on the table
      result = pile.indexOfCard(13, 0);
    }
    return result;
  }

  // Rule 2. Not leading and void in the led suit: discard the king of diamonds.
  public int ruleTwo(CardPile pile) {
    int result = -99;
    // Applies only when not leading; when FIRST, there is no led card to read.
    if (!(round == GameConstants.RoundStep.FIRST)) {
      int index = pile.indexOfCard(13, 0); // King of diamonds
      if (index != -99 &&
          pile.hasSuit(inPlayCards.getCard(0).suit) == false) {
        result = index;
      }
    }
    return result;
  }

  // Rule 3. Not leading and void in the led suit: discard the ace of diamonds.
  public int ruleThree(CardPile pile) {
    int result = -99;
    if (!(round == GameConstants.RoundStep.FIRST)) {
      int ace = pile.indexOfCard(14, 0);
      if (ace != -99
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
      result = -99;
    } else {
      result = pile.indexOfCard(14, 0);
      if (result == -99) {
        result = -99;
      } else if (inPlayCards.getCard(0).suit != 0) {
        result = -99;
      } else if (inPlayCards.indexOfCard(13, 0) != -99) {
        result = -99;
      } else if (round != GameConstants.RoundStep.FOURTH) {
        // Rounds 2 and 3 reach this loop over the other players that setOtherPlayers gave.
        for (int i = 0; i < otherPlayers.size(); i++) {
          if (otherPlayers.get(i).getHandSize() < pile.getCards().size()
              && otherPlayers.get(i).hasDoubled(new Card(13, 0))) {
            return result;
          }
        }
        return -99;
      }
    }
    return result;
  }

  // Rule 4. Not leading and holding the king or ace of diamonds.
  public int ruleFour(CardPile pile) {
    int result = -99;
    if (!(round == GameConstants.RoundStep.FIRST)) {
      int trump = pile.indexOfCard(13, 0); // King of diamonds
      int ace = pile.indexOfCard(14, 0);
      if (trump != -99 || ace != -99) {

        int leader = inPlayCards.getCard(0).suit;
        if (leader == 0) {
          // Holding both the king and the ace of diamonds on a diamond lead: play the ace and keep
          // the king.
          if (trump != -99 && ace != -99) {
            result = ace;
          } else {
            // Otherwise, play the lowest diamond above the king; if there is none, play whichever
            // of the two we hold.
            Card card = pile.getHighestOfSuitBelow( leader, 13);
            if (card == null) {
              if (trump != -99) {
                result = trump;
              } else {
                result = ace;
              }
            } else {
              result = card.getPosition();
            }
          }
        } else {
          // Off-suit lead: follow with our highest card of that suit, or return -99 if void.
          Card card = pile.getHighestOfSuit(leader);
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
    int result = -99;
    if (!(round == GameConstants.RoundStep.FIRST)) {
      int trump = pile.indexOfCard(13, 0); // King of diamonds
      int ace = pile.indexOfCard(14, 0);
      if (trump == -99 && ace == -99) {

        Card card = null;
        int leader = inPlayCards.getCard(0).suit;
        // Once the king of diamonds is out, following high no longer carries risk, so we follow
        // low.
        if (inPlayCards.indexOfCard(13, 0) != -99) {
          card = pile.getLowestOfSuit( leader);
        } else {
          card = pile.getHighestOfSuit(leader);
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
    int result = -99;
    if (round == GameConstants.RoundStep.FIRST) {
      int trump = pile.indexOfCard(13, 0); // King of diamonds
      int ace = pile.indexOfCard(14, 0);
      if (trump != -99 || ace != -99) {
        Card card = null;
        int trumpIndex = cards.indexOfCard(13, 0);
        // When we hold the ace and the other pile holds the king, lead a diamond if we have more
        // of them.
        if (ace != -99 && trumpIndex != -99) {
          ArrayList<Card> myPile = pile.getCardsOfSuit(0);
          ArrayList<Card> myCards = cards.getCardsOfSuit(0);
          if (myPile.size() > myCards.size()) {
            return myPile.get(0).position;
          }
        }
        card = pile.chooseCard(0, cards, false);
        if (card != null) {
          result = card.position;
        } else {
          // last resort if no card chosen
          int index = pile.randomIndexOfSuitBelow( 0, 12);
          if (index != -99) {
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
    int result = -99;
    if (round == GameConstants.RoundStep.FIRST) {
      int trump = pile.indexOfCard(13, 0); // King of diamonds
      int ace = pile.indexOfCard(14, 0);
      if (trump == -99 && ace == -99) {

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

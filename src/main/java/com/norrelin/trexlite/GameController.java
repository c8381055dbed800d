/*
 * Runs one kingdom game on a four-seat table. tryPlayKingdom checks the chosen game, resets the
 * per-game counters and starts every hand's doubling step, then polls until all hands are done
 * before launching a background GameLoopTask. Each pass of that loop asks the current hand for a
 * card and sends it to the UI thread for animation, then waits for the hand's busy flag to clear.
 * advanceRound then resolves a completed trick outside TREX and moves the turn on, and the state
 * is saved after every step. When isGameOver holds, the result is scored through ScoreBoard and
 * scheduleNextRound either deals again or shows the ranking. The players list is indexed by seat
 * ordinal, so P1 to P4 map to indices 0 to 3.
 */
package com.norrelin.trexlite;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import static com.norrelin.trexlite.GameConstants.*;

public class GameController implements Serializable {

    private final String logTag="GameMonitor";
    public final static long serialVersionUID = 1L;

    /**
     * Set true when a game starts and false only when the final ranking is shown.
     */
    public boolean dealing=true;

    /**
     * Indexed [suit][slot] and filled by placeCard; slot 0 holds ranks from queen up, slot 1 lower
     * ranks.
     */
    private Card[][] tableCards;
    private int numKingdomsPlayed;
    private Activity activity;
    private GameType currentGame;
    private RoundStep currentRound;
    public boolean autoPlay;
    private PlayerId currentKingdom;
    /**
     * Seat that took the last completed trick; it leads the next trick and receives the counts in
     * applyKingdomRules.
     */
    private PlayerId lastPlayerAte;
    private PlayerId currentPlayer=PlayerId.P1;
    /**
     * Cards of the current trick in play order; after the fourth card, the card at position i was
     * played by the seat i+1 places after the current player.
     */
    ArrayList<Card> progressCards;
    ArrayList<PlayerHand>players;
    /**
     * The four counters below are zeroed by resetGame and read by isGameOver to end a game early.
     */
    private int numQueensTaken;
    private int numDiamondsTaken;
    private int numPlayersOut;
    private int numKingsTaken;
    /**
     * ScoreBoard that accumulates scores across games; applyGameRules adds each finished game and
     * getTotals feeds the ranking.
     */
    private ScoreBoard deck;

    /**
     * Completed tricks in the current game; 13 tricks use up all 52 cards and end the game.
     */
    private int numRoundsPlayed;
    private Handler handler;
    private GameLoopTask asyncTask;

    /**
     * The players list starts empty and must be filled through insertPlayer before getPlayer or
     * any game method is used.
     */
    public GameController(Activity act){
        lastPlayerAte=PlayerId.P1;
        progressCards=new ArrayList<Card>();
        players=new ArrayList<PlayerHand>(4);
        currentKingdom=PlayerId.P1;
        currentGame=GameType.QUEENS;
        currentRound=RoundStep.FIRST;
        lastPlayerAte=PlayerId.P1;
        activity=act;
        handler=new Handler();
        deck=new ScoreBoard(act);
        setDealing(true);
        numQueensTaken=ZERO_VALUE;
        numDiamondsTaken=ZERO_VALUE;
        numPlayersOut=ZERO_VALUE;
        numKingsTaken=ZERO_VALUE;

        // Four suits by two slots; clearTable then sets every slot to null.
        tableCards=new Card[4][2];
        clearTable();

        numKingdomsPlayed=ZERO_VALUE;
        numRoundsPlayed=ZERO_VALUE;
        autoPlay=false;
        // The saver gets this controller and is invoked from the game loop after each step.
        gameSaver=new GameSaver(act, this);
        checkSignature(activity,activity.getResources().getString(R.string.cert));
    }

    private GameSaver gameSaver;

    // In non-debuggable builds, kills the process when the signing certificate differs from the expected one.
    private void checkSignature(Context act, String expectedSignature) {
        // Debuggable builds set FLAG_DEBUGGABLE and skip the check entirely.
        boolean debuggable = (0 != (act.getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        if (!debuggable) {
            try {
                PackageInfo info = act.getPackageManager().getPackageInfo(act.getPackageName(), PackageManager.GET_SIGNATURES);
                // Only the first signature is compared, against the string resource the
                // constructor passes in.
                String signature = info.signatures[0].toCharsString();
                if (!signature.equals(expectedSignature)) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A failed package lookup is treated the same as a mismatch.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Can be called from the background loop, so the label update is posted to the UI thread.
     */
    public void notifyPlayerPassed(final PlayerId playerId){
        Runnable runner=new Runnable(){
            @Override
            public void run() {
                ((Game)activity).showPassLabel(playerId);
            }
        };
        activity.runOnUiThread(runner);
    }

    public void clearTable(){
        for(int i=0;i< 4;i++){
            for(int j=0;j< 2;j++){
                tableCards[i][j]=null;
            }
        }
    }

    public synchronized void setCurrentPlayer(PlayerId player){
        currentPlayer=player;
    }

    public void setCurrentKingdom(PlayerId kingdom){
        currentKingdom=kingdom;
    }

    public void setProgressCards(ArrayList<Card> current){
        progressCards=current;
    }

    public void setCurrentRound(RoundStep round){
        currentRound=round;
    }

    public void setLastPlayer(PlayerId playerId){
        lastPlayerAte=playerId;
    }

    /**
     * Walks the trick backwards from the seat whose turn it is, giving each card to the seat
     * before. Example: current player P3 with three cards gives card 2 to P2, card 1 to P1 and
     * card 0 to P4.
     */
    public void distributeCards(){
        PlayerId tmp=currentPlayer;
        for(int i= progressCards.size()-1;i>=0;i--){
            tmp=previousPlayer(tmp);
            getPlayer(tmp).showTopCard(progressCards.get(i));
        }
    }

    /**
     * Counter-clockwise step that wraps P1 to P4.
     */
    private PlayerId previousPlayer(PlayerId tmp) {
        PlayerId returnValue=PlayerId.P1;

        switch (tmp){
            case P1:
                returnValue=PlayerId.P4;
                break;

            case P2:
                returnValue=PlayerId.P1;
                break;


            case P3:
                returnValue=PlayerId.P2;
                break;

            case P4:
                returnValue=PlayerId.P3;
                break;
        }
        return returnValue;
    }

    /**
     * ArrayList.add(index, …) throws when index exceeds the list size, so seats must be inserted
     * in order P1, P2, P3, P4. Inserting P3 into an empty list fails.
     */
    public void insertPlayer(PlayerHand player, PlayerId seat){
        switch(seat){
            case P1:
                players.add(0, player);
                break;
            case P2:
                players.add(1, player);
                break;
            case P3:
                players.add(2, player);
                break;
            case P4:
                players.add(3, player);
                break;
        }
    }

    public void addProgressCard(Card card){
        progressCards.add(card);
    }

    /**
     * card.suit is used directly as the row index, so it must be 0 to 3; a later card of the same
     * suit and slot replaces the earlier one.
     */
    public void placeCard(Card card){
        if(card.rank>= QUEEN_VALUE){
            tableCards[card.suit][0]=card;
        }
        else {
            tableCards[card.suit][1]=card;
        }
    }

    public void clearProgressCards(){
        progressCards.clear();
    }

    /**
     * Leaves numKingdomsPlayed, lastPlayerAte and the hands untouched; the starting seat becomes
     * both current player and kingdom owner.
     */
    public void resetGame(PlayerId startPlayer,GameType game,RoundStep step){
        clearProgressCards();
        clearTable();
        setCurrentPlayer(startPlayer);
        currentKingdom=startPlayer;
        currentGame=game;
        currentRound=step;
        numQueensTaken=ZERO_VALUE;
        numDiamondsTaken=ZERO_VALUE;
        numPlayersOut=ZERO_VALUE;
        numKingsTaken=ZERO_VALUE;
        numRoundsPlayed=ZERO_VALUE;
    }

    public void incrementKingdoms(){
        numKingdomsPlayed++;
    }
    public void decrementKingdoms(){numKingdomsPlayed--;}
    public int getNumKingdomsPlayed(){return numKingdomsPlayed;}
    public int getNumRoundsPlayed(){return numRoundsPlayed;}
    public int getNumQueensTaken(){return numQueensTaken;}
    public int getNumDiamondsTaken(){return numDiamondsTaken;}
    public int getNumPlayersOut(){return numPlayersOut;}
    public int getNumKingsTaken(){return numKingsTaken;}
    public void setNumKingdomsPlayed(int kingdoms){numKingdomsPlayed=kingdoms;}
    public void setNumRoundsPlayed(int rounds){numRoundsPlayed=rounds;}
    public void setNumQueensTaken(int setOne){numQueensTaken=setOne;}
    public void setNumDiamondsTaken(int setTwo){numDiamondsTaken=setTwo;}
    public void setNumPlayersOut(int setThree){numPlayersOut=setThree;}
    public void setNumKingsTaken(int setFour){numKingsTaken=setFour;}


    /**
     * With passCall the called player passed, so the next seat chooses and the kingdom counter
     * advances; that increment is undone if the game turns out invalid, so a reshuffle does not
     * count as a kingdom.
     */
    public void tryPlayKingdom(PlayerId calledPlayer,boolean passCall){
        PlayerHand player;
        if(passCall==true){
            player=getPlayer(nextPlayer(calledPlayer));
            incrementKingdoms();
        }else{
            player=getPlayer(calledPlayer);

        }
        GameType game=player.getRuleType();
        // isValidGame fails as soon as any hand is rejected by RoundState.isTrexAllowed, and the
        // round is then dealt again with startRound(false).
        if(!isValidGame(game)){
            if(passCall==true){
                decrementKingdoms();
            }

            Toast toast=Toast.makeText(activity,"Reshuffling cards because someone has 3 TWOs and a Trex was called", Toast.LENGTH_SHORT);
            toast.show();


            ((Game)activity).startRound(false);
        }
        else {
            player.selectRuleType(game);

            // Hands stay hidden through doubling and play; advanceRound releases them on the UI
            // thread after each completed trick.
            setPlayersLocked(true);
            ((Game)activity).setGameTitle(game);
            activity.setTitle(game.name());
            // The chooser's seat leads the first trick because resetGame makes it the current
            // player.
            resetGame(player.getSeat(), game, RoundStep.FIRST);
            setDealing(true);
            refreshPlayers();

            // Doubling has only just been started, so the loop start is deferred to the polling
            // check rather than run immediately.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startLoopWhenIdle();
                }
            }, POLL_DELAY_MS);

        }
    }

    public void refreshPlayers(){
        for(int i=0;i< players.size();i++){
            players.get(i).startDoubling(currentGame);
        }
    }

    /**
     * Re-posts itself every POLL_DELAY_MS until every hand reports doubling done; only then are
     * the doubled cards shown and a fresh GameLoopTask started. It keeps polling until that
     * happens or cancelLoop removes the pending posts.
     */
    public void startLoopWhenIdle(){
        boolean allIdle=true;
        for(PlayerHand hand:players){
            if(!hand.isDoublingDone()) {
                allIdle = false;
                break;
            }
        }
        if(allIdle==true) {
            for (PlayerHand hand : players) {
                ((Game)activity).showDoubledCards(hand.getSeat(), hand.getDoubledCards());
            }
            setDealing(true);
            Logger.log(logTag,"AyncTask is started as brand new");
            asyncTask=new GameLoopTask();
            asyncTask.execute(new Void[0]);
        }
        else{
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startLoopWhenIdle();
                }
            }, POLL_DELAY_MS);
        }
    }

    /**
     * When no game was in progress at save time (saved at the kingdom pick), starts the round
     * again on the restored hands instead of rebuilding the play screen from the restored state.
     */
    public void resumeGame(boolean gameInProgress){
        if(gameInProgress) {

            ((Game) activity).setGameTitle(currentGame);
            activity.setTitle(currentGame.name());

            // Restored hands already carry their doubled cards, so the doubling step is not run
            // again and the loop starts at once.
            for (PlayerHand hand : players) {
                ((Game) activity).showDoubledCards(hand.getSeat(), hand.getDoubledCards());
            }

            Logger.log(logTag,"AyncTask is started as resume new");
            asyncTask = new GameLoopTask();
            asyncTask.execute(new Void[0]);
        }
        else{

            ((Game)activity).startRound(true);
        }
    }

    public void setDealing(boolean isDealing){
        dealing=isDealing;
    }

    public boolean isDealing(){
        return dealing;
    }

    public  ArrayList<Card> getProgressCards(){
        return progressCards;
    }

    public Card[][] getTableCards(){
        return tableCards;
    }

    /**
     * Gathers the table info of every card held by the other three seats, in seat order.
     */
    public ArrayList<Card> getCardsExcept(PlayerId playerId){
        ArrayList<Card> cards=new ArrayList<Card>();
        for(PlayerHand hand:players){
            if(playerId!=hand.getSeat()){
                for(int i=0;i<hand.getHandSize();i++){
                    cards.add(hand.getCardAt(i).getTableInfo());
                }
            }
        }
        return cards;
    }

    public ArrayList<PlayerHand>getPlayersExcept(PlayerId playerId){
        ArrayList<PlayerHand> result=new ArrayList<PlayerHand>();
        for(PlayerHand hand:players){
            if(playerId!=hand.getSeat()){
                result.add(hand);
            }
        }
        return result;
    }


    /**
     * The taker is the highest card of the suit led at position 0. At this point the current
     * player is the seat that played the fourth card, and nextPlayerAfter turns the taker's
     * position into a seat. Example: P4 played last and the taker is at position 1, so 3+1+1=5 and
     * 5%4=1 gives P2.
     */
    private void updateLastPlayerAte(){
        CardPile pile=new CardPile(progressCards);
        int takerIndex=pile.getHighestOfSuit(pile.getCard(ZERO_VALUE).suit).getPosition();
        lastPlayerAte=nextPlayerAfter(takerIndex,getCurrentPlayer());
    }

    /**
     * Seat number is ordinal(current)+trickIndex+1 reduced mod 4. With trick indices 0 to 3 the
     * result is always 0 to 3, so one of the four cases always matches.
     */
    private PlayerId nextPlayerAfter(int trickIndex,PlayerId current){
        PlayerId result=PlayerId.P1;
        int seatNumber=current.ordinal()+trickIndex+ ONE_VALUE;
        if(seatNumber>=4){
            seatNumber=seatNumber%4;
        }
        switch (seatNumber){
            case SEAT_0:
                result=PlayerId.P1;
                break;
            case SEAT_1:
                result=PlayerId.P2;
                break;
            case SEAT_2:
                result=PlayerId.P3;
                break;
            case SEAT_3:
                result=PlayerId.P4;
                break;
        }
        return result;
    }

    /**
     * True once no hand has unused rules, so every player has used all their games.
     */
    private boolean allPlayersFinished() {
        boolean finished=true;
        for(PlayerHand hand :players){
            if(hand.hasUnusedRules()){
                finished=false;
                break;
            }
        }
        return finished;
    }

    /**
     * Both branches wait 2200 ms so the eat counts stay visible before the ranking or the next
     * deal replaces them.
     */
    public void scheduleNextRound(){
        ((Game)activity).showEatCounts(currentGame);
        if (allPlayersFinished()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setDealing(false);
                    ((Game)activity).showRanking(deck.getTotals());
                }
            }, 2200);
        }
        else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((Game)activity).startRound(false);
                }
            }, 2200);
        }

    }

    /**
     * Depends on the list order set by insertPlayer; a seat not yet inserted makes players.get
     * throw.
     */
    public PlayerHand getPlayer(PlayerId playerId){
        PlayerHand result=null;
        switch (playerId){
            case P1:
                result=players.get(ZERO_VALUE);
                break;
            case P2:
                result=players.get(ONE_VALUE);
                break;

            case P3:
                result=players.get(2);
                break;

            case P4:
                result=players.get(3);
                break;
        }
        return result;
    }

    private void setPlayersLocked(boolean locked) {
        for(PlayerHand player:players){
            player.hideAll(locked);
        }
    }

    /**
     * TREX has no tricks, so there is no taker to animate.
     */
    private void finishLastPlayer(){
        if(currentGame!=GameType.TREX) {
            getPlayer(lastPlayerAte).animateDeckDeal();
        }
    }

    /**
     * Runs only from advanceRound after the fourth card of a non-TREX trick, and the taker
     * recorded by updateLastPlayerAte is the eater. Suit index 2 is the suit counted as diamonds
     * here.
     */
    public void applyKingdomRules(){
        if(currentGame!=GameType.TREX){
            PlayerHand eater=getPlayer(lastPlayerAte);
            CardPile pile=new CardPile(progressCards);

            switch (currentGame){
                case DIAMONDS:
                    ArrayList<Card>diamondCards=pile.getCardsOfSuit(2);
                    for(int i=0;i<diamondCards.size();i++){
                        eater.incrementDrawCount();
                        numDiamondsTaken++;
                    }
                    break;

                case QUEENS:
                    ArrayList<Card>queenCards=pile.getCardsByRank(QUEEN_VALUE);
                    // A face-up queen credits the seat that played it, found from the card's own
                    // position, and gives the eater incrementDiamondCount; a face-down queen gives
                    // the eater only incrementFaceCount. Every queen counts toward numQueensTaken.
                    for(int i=0;i<queenCards.size();i++){
                        if(queenCards.get(i).faceUp==true){
                            PlayerHand player=getPlayer(nextPlayerAfter(queenCards.get(i).position,getCurrentPlayer()));
                            player.incrementComplexCount();
                            eater.incrementDiamondCount();
                        }
                        else{
                            eater.incrementFaceCount();
                        }
                        numQueensTaken++;
                    }
                    break;

                case KING:
                    // Looks for the king of suit 0; NO_CARD means the trick holds no such card,
                    // and nothing changes.
                    int kingIndex=pile.indexOfCard(KING_VALUE,ZERO_VALUE);
                    if(kingIndex!=NO_CARD){
                        if(pile.getCard(kingIndex).faceUp==true){
                            PlayerHand giftee=getPlayer(nextPlayerAfter(kingIndex,getCurrentPlayer()));
                            giftee.incrementTradeCount();
                            eater.incrementKingCount();
                        }
                        else{
                            eater.incrementQueenCount();
                        }
                        numKingsTaken++;
                    }
                    break;

                case COLLECTIONS:
                    // Every trick taken counts once, whatever cards it holds.
                    eater.incrementPlayCount();
                    break;

                // Applies the DIAMONDS, COLLECTIONS, QUEENS and KING rules together on the same
                // trick.
                case COMPLEX: {
                    ArrayList<Card> complexDiamondCards = pile.getCardsOfSuit(2);
                    for (int i = 0; i < complexDiamondCards.size(); i++) {
                        eater.incrementDrawCount();
                        numDiamondsTaken++;
                    }

                    eater.incrementPlayCount();

                    ArrayList<Card> complexQueenCards = pile.getCardsByRank(QUEEN_VALUE);
                    for (int i = 0; i < complexQueenCards.size(); i++) {
                        if (complexQueenCards.get(i).faceUp == true) {
                            PlayerHand player = getPlayer(nextPlayerAfter(complexQueenCards.get(i).position, getCurrentPlayer()));
                            player.incrementComplexCount();
                            eater.incrementDiamondCount();
                        } else {
                            eater.incrementFaceCount();
                        }
                        numQueensTaken++;
                    }

                    int complexKingIndex = pile.indexOfCard(KING_VALUE, ZERO_VALUE);
                    if (complexKingIndex != NO_CARD) {
                        if (pile.getCard(complexKingIndex).faceUp == true) {
                            PlayerHand giftee = getPlayer(nextPlayerAfter(complexKingIndex, getCurrentPlayer()));
                            giftee.incrementTradeCount();
                            eater.incrementKingCount();
                        } else {
                            eater.incrementQueenCount();
                        }
                        numKingsTaken++;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Records finishing order. A hand with no cards and no mark gets the current count as its
     * place (0 for the first out), then the count rises. Two hands emptying in one call get
     * consecutive places in seat order.
     */
    public void dealToEmptyPlayers(){
        for(PlayerHand player:players){
            if(player.getHandSize()==0&& player.getLastCard()==NO_CARD){
                player.setLastCard(numPlayersOut);
                numPlayersOut++;
            }
        }
    }

    /**
     * Ends when all hands are empty, all four players are out or 13 tricks are done. In the
     * single-penalty games it also ends once the penalty cards are gone: four queens, any king or
     * 13 diamonds. COMPLEX ignores those three counters, and TREX never advances numRoundsPlayed.
     */
    private boolean isGameOver(){
        boolean handsEmpty=true;
        for(PlayerHand player:players){
            if(player.getHandSize()!=0){
                handsEmpty=false;
                break;
            }
        }

        boolean mustBreak= handsEmpty
                || numPlayersOut ==4
                ||(currentGame!=GameType.COMPLEX && numQueensTaken ==4)
                ||(currentGame!=GameType.COMPLEX && numKingsTaken>0)
                ||(currentGame!=GameType.COMPLEX && numDiamondsTaken ==13)
                || numRoundsPlayed ==13;

        return mustBreak;
    }

    /**
     * Every key starts with the prefix, so several saved states can share one map. Hands are
     * stored as space-separated card positions with a trailing space.
     */
    public HashMap buildStateMap(String prefix){
        HashMap stateMap=new HashMap();
        StringBuilder p1=new StringBuilder();
        for(int i = 0; i< players.get(ZERO_VALUE).getHandSize(); i++){
            p1.append(players.get(ZERO_VALUE).getCardAt(i).getTableInfo().toString()+" ");
        }
        StringBuilder p2=new StringBuilder();
        for(int i = 0; i< players.get(ONE_VALUE).getHandSize(); i++){
            p2.append(players.get(ONE_VALUE).getCardAt(i).getTableInfo().toString()+" ");
        }
        StringBuilder p3=new StringBuilder();
        for(int i = 0; i< players.get(2).getHandSize(); i++){
            p3.append(players.get(2).getCardAt(i).getTableInfo().toString()+" ");
        }
        StringBuilder p4=new StringBuilder();
        for(int i = 0; i< players.get(3).getHandSize(); i++){
            p4.append(players.get(3).getCardAt(i).getTableInfo().toString() + " ");
        }

        StringBuilder progress=new StringBuilder();
        for(int i=0;i< progressCards.size();i++){
            progress.append(progressCards.get(i).toString()+" ");
        }

        // Enums are stored by name() so they can be read back with valueOf, and numbers are stored
        // as strings.
        stateMap.put(prefix+"currentGame",currentGame.name());
        stateMap.put(prefix+"currentPlayer",getCurrentPlayer().name());
        stateMap.put(prefix+"currentRound",currentRound.name());
        stateMap.put(prefix+"currentKingdom",currentKingdom.name());
        stateMap.put(prefix+"lastPlayerAte",lastPlayerAte.name());
        stateMap.put(prefix+"numKingdomsPlayed",String.valueOf(numKingdomsPlayed));
        stateMap.put(prefix+"numRoundsPlayed",String.valueOf(numRoundsPlayed));
        stateMap.put(prefix+"P1Cards",p1.toString());
        stateMap.put(prefix+"P2Cards",p2.toString());
        stateMap.put(prefix+"P3Cards",p3.toString());
        stateMap.put(prefix+"P4Cards",p4.toString());
        stateMap.put(prefix+"Progress",progress.toString());
        return stateMap;
    }

    /**
     * Runs on the loop's background thread. dealToEmptyPlayers comes first so a seat that just
     * played its last card is recorded in the same step.
     */
    public void advanceRound(){
        dealToEmptyPlayers();

        if(currentGame!=GameType.TREX) {
            if (currentRound == RoundStep.FOURTH) {
                // Must run before clearProgressCards, since updateLastPlayerAte and
                // applyKingdomRules both read the trick.
                updateLastPlayerAte();
                applyKingdomRules();

                Runnable runner=new Runnable() {
                    @Override
                    public void run() {
                        setPlayersLocked(false);
                        finishLastPlayer();
                    }
                };
                // Hand views may only be touched on the UI thread, so the unlock and the taker
                // animation are posted there.
                activity.runOnUiThread(runner);

                clearProgressCards();
                numRoundsPlayed++;
            }
        }

        MyApplication.putCrashCustomData(buildStateMap(""));


        // Must come before nextRound, because nextActivePlayer reads currentRound to see whether
        // the trick just ended; the round then wraps from FOURTH to FIRST.
        setCurrentPlayer(nextActivePlayer());
        currentRound=nextRound();
        Logger.log(logTag,"currentPlayer: "+getCurrentPlayer().name()+", current Round: "+currentRound.name()+", currentKingdom: "+ currentKingdom+", numRoundsPlayed:"+numRoundsPlayed);

    }


    public boolean isValidGame(GameType game) {
        boolean result=true;
        for(PlayerHand player:players){
            if(!RoundState.isTrexAllowed(game,player.getHand())){
                result=false;
                break;
            }
        }
        return result;
    }

    public void dismissScoreDialog() {
        deck.dismissDialog();
    }

    public PlayerId nextPlayer(PlayerId currentPlayer) {
        PlayerId returnValue = PlayerId.P1;

        switch (currentPlayer) {
            case P1:
                returnValue = PlayerId.P2;
                break;

            case P2:
                returnValue = PlayerId.P3;
                break;

            case P3:
                returnValue = PlayerId.P4;
                break;

            case P4:
                returnValue = PlayerId.P1;
                break;
        }
        return returnValue;
    }



    /**
     * After a completed non-TREX trick the taker leads; otherwise play moves clockwise to the next
     * seat.
     */
    private PlayerId nextActivePlayer(){
        PlayerId returnValue=PlayerId.P1;

        if(currentGame!=GameType.TREX){
            if(currentRound==RoundStep.FOURTH){
                returnValue=getLastPlayerAte();
            }
            else{
                returnValue=nextPlayer(getCurrentPlayer());
            }
        }
        else{
           returnValue=nextPlayer(getCurrentPlayer());
        }
        return  returnValue;
    }

    private RoundStep nextRound(){
        RoundStep returnValue=RoundStep.FIRST;

        switch (currentRound) {

            case FIRST:
                returnValue = RoundStep.SECOND;
                break;


            case SECOND:
                returnValue = RoundStep.THIRD;
                break;

            case THIRD:
                returnValue = RoundStep.FOURTH;
                break;

            case FOURTH:
                returnValue = RoundStep.FIRST;
                break;
        }

        return returnValue;
    }


    public synchronized PlayerId getCurrentPlayer(){
        return currentPlayer;
    }

    public GameType getCurrentGame(){
        return currentGame;
    }

    public RoundStep getCurrentRound(){
        return currentRound;
    }

    public PlayerId getLastPlayerAte(){
        return lastPlayerAte;
    }

    public PlayerId getCurrentKingdom(){
        return currentKingdom;
    }

    public void setCurrentGame(GameType game){
        currentGame=game;
    }

    public void setLastPlayerAte(PlayerId playerId){
        lastPlayerAte=playerId;
    }

    /**
     * Copies the hands into an array indexed by seat and passes it, with the kingdom owner, to the
     * ScoreBoard method for the game just finished.
     */
    private void applyGameRules(){
        PlayerHand[]hands=new PlayerHand[4];

        for(int i = 0; i< players.size(); i++){
            hands[i]= players.get(i);
        }

        switch(currentGame){
            case QUEENS:
                deck.addQueensRound(hands,currentKingdom);
                break;

            case KING:
                deck.addKingRound(hands,currentKingdom);
                break;

            case TREX:
                deck.addTrexRound(hands,currentKingdom);
                break;

            case COLLECTIONS:
                deck.addCollectionsRound(hands,currentKingdom);
                break;

            case DIAMONDS:
                deck.addDiamondsRound(hands,currentKingdom);
                break;

            case COMPLEX:
                deck.addComplexRound(hands,currentKingdom);
                break;
        }
    }

    public ScoreBoard getDeck(){
        return deck;
    }


    public boolean isPlayerOne(PlayerId id){
        return id==PlayerId.P1;
    }

    private class GameLoopTask extends AsyncTask{

        int startPlayer=0;

        @Override
        protected Object doInBackground(Object... params) {
            return runGameLoop((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object obj) {
            onGameFinished((Boolean)obj);
        }

        @Override
        protected void onPreExecute(){
            startPlayer=getCurrentPlayer().ordinal();
        }

        /**
         * Returns TRUE only when isGameOver holds; cancellation or an interrupted sleep returns
         * FALSE.
         */
        protected Boolean runGameLoop(Void... values){
            Object [] objects=new Object[2];
            try{
                do{
                    Logger.log(logTag,"AyncTask start");
                    PlayerHand hand= getPlayer(getCurrentPlayer());
                    // Seats other than P1 that return no card outside TREX have their busy flag
                    // cleared here so the wait below can end; other seats must clear busy
                    // themselves.
                    TableHolder chosenCard=hand.pickNextCard();
                    objects[0]=hand;
                    objects[1]=chosenCard;
                    Logger.log(logTag,"AyncTask card chosen");
                    if(chosenCard!=null) {
                        publishProgress(objects);
                    }
                    if(!isPlayerOne(hand.getSeat())&&currentGame!=GameType.TREX){
                        if(chosenCard==null) {
                            hand.setBusy(false);
                        }
                    }
                    boolean done=false;

                    // Polls every 100 ms until the hand is no longer busy and leaves early if the
                    // task is cancelled.
                    do{
                        if(hand.isBusy()==false){
                            Logger.log(logTag,"AyncTask lock released");
                            done=true;
                        }
                        else{
                            Thread.sleep(100);
                            if(isCancelled()){
                                return Boolean.FALSE;
                            }
                        }
                    }while(done!=true);
                    if(currentGame!=GameType.TREX) {
                        if (currentRound == RoundStep.FOURTH) {
                            // Extra pause after the fourth card so the full trick stays on screen
                            // before it is resolved.
                            Thread.sleep(500);
                        }
                    }
                    advanceRound();



                    ((Game)activity).setSelectionEnabled(false);

                    if(isGameOver()){
                        return Boolean.TRUE;
                    }
                    else{
                        Thread.sleep(POLL_DELAY_MS);
                    }
                    if(isCancelled()){
                        return Boolean.FALSE;
                    }

                    // Saved only after a step that did not end the game.
                    gameSaver.save();



                }while(true);
            }
            catch (InterruptedException ex){
                ex.printStackTrace();
            }
            return Boolean.FALSE;
        }

        @Override
        protected void onProgressUpdate(Object... objects){
            super.onProgressUpdate(objects);
            PlayerHand hand=(PlayerHand)objects[0];
            TableHolder chosenCard=(TableHolder)objects[1];
            hand.animateCardPlay(chosenCard);
        }

        /**
         * Only a finished game is scored; a FALSE result leaves scores and the table unchanged.
         */
        protected void onGameFinished(Boolean status){
            if(status.equals(Boolean.TRUE)){
                applyGameRules();
                setPlayersLocked(true);
                Logger.clear();
                scheduleNextRound(); //go off and schedule
            }

        }
    }

    /**
     * Removes every pending handler post, including the polling and the delayed next-round or
     * ranking calls. cancel(true) interrupts the loop's sleeps, and a cancelled AsyncTask does not
     * call onPostExecute, so nothing is scored.
     */
    public void cancelLoop(){
        handler.removeCallbacksAndMessages(null);
        if(asyncTask!=null){
            asyncTask.cancel(true);
        }
    }





}

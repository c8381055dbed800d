/*
 * Shared enums and numeric constants that the controller imports statically. The enums name the
 * four seats, the four card steps of a trick, the card colours and the six game types a kingdom
 * can pick, and the ints give card ranks, seat indices, timing and sentinel values.
 */
package com.norrelin.trexlite;

public class GameConstants {

    public enum Stage {
        FIRST,
        SECOND,
        THIRD,
        FOURTH
    }

    public enum CardColor {
        GREEN,
        BLUE,
        RED,
        PURPLE,
        GREY,
        ORANGE
    }
    /**
     * One step per card played in a trick; outside TREX, FOURTH is the step at which the
     * controller resolves the trick.
     */
    public enum RoundStep {
        FIRST,
        SECOND,
        THIRD,
        FOURTH
    }

    public enum PlayerId {
        P1,
        P2,
        P3,
        P4
    }

    public static int COLOR_ACCENT=0xFFFF7200;
    public static String PREFS_NAME="myPref";
    public static String STAGE_LOCK_KEY="StageunLock";
    /**
     * Used both as the polling interval while waiting for doubling to finish and as the pause
     * between turns in the game loop.
     */
    final static int POLL_DELAY_MS = 300; //0.3 seconds
    public static int HIGH_SCORE_THRESHOLD = 600;
    final static int[] SCORE_LEVELS = {200,150,100,50};
    public enum GameType {
        QUEENS, KING, TREX, COLLECTIONS, DIAMONDS, COMPLEX
    }

    final static int CARD_LIMIT = 5;
    final static int THREE_VALUE = 3;
    final static int SEVEN_VALUE = 7;
    final static int FIVE_STEP = 5;
    final static int EIGHT_VALUE = 8;
    final static int ZERO_VALUE = 0;
    final static int ONE_VALUE = 1;

    public static final int CHOICE_NONE = 0;
    public static final int CHOICE_FIRST = 1;
    public static final int CHOICE_SECOND = 2;
    /**
     * SEAT_0 to SEAT_3 equal the PlayerId ordinals P1 to P4 and are the case labels that map seat
     * numbers back to PlayerId.
     */
    final static int SEAT_0 = 0;
    final static int SEAT_1 = 1;
    final static int SEAT_2 = 2;
    final static int SEAT_3 = 3;
    final static int SEAT_4 = 4;
    static final int ROTATE_LEFT = -75;
    static final int ROTATE_HALF = -150;
    static final int ROTATE_RIGHT = 75;
    static final int NUDGE_SMALL = -15;
    static final int NUDGE_TINY = -10;
    static final int NUDGE_MEDIUM = -25;
    static final int NUDGE_LARGE= -50;
    static final int NUDGE_QUARTER = 25;
    final static int KING_VALUE = 13;
    final static int FOUR_VALUE = 4;
    final static int DECK_SIZE = 52;
    final static int STATE_IDLE = 0;
    final static int STATE_ACTIVE = 1;
    final static int STATE_DONE = 2;
    final static int STATE_FAILED = 3;
    final static int JACK_VALUE=11;
    /**
     * The controller files ranks at or above this into table slot 0, so with ACE_VALUE 14, queens
     * (12), kings (13) and aces (14) go there.
     */
    final static int QUEEN_VALUE = 12;
    final static int TOP_VALUE=13;
    final static int ACE_VALUE=14;

    /**
     * Negative so it cannot clash with a trick index or a finishing-order value, both of which
     * start at 0.
     */
    static final int NO_CARD=-99;

}

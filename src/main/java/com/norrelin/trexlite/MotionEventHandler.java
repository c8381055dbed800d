/*
 * Turns touch events on the local player's hand into a drag and throw of one card using view
 * animations. onTouch routes down, move and up events to onPress, onDrag and onRelease. onPress
 * picks the card under the finger, onDrag moves it while it is still a valid play, and onRelease
 * either slides it back or throws it to a target view. The fields dragging, pressedCard and
 * released carry this state between events, and released blocks touches until an animation ends.
 * The thrown card is committed to P1 only in onAnimationEnd.
 */
package com.norrelin.trexlite;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import static com.norrelin.trexlite.GameConstants.*;

public class MotionEventHandler implements Animation.AnimationListener {
  private Context context;

  /**
   * This is the card picked by onPress. It is cleared when the drag is cancelled, when the card
   * slides back, or when a throw finishes.
   */
  private TableHolder pressedCard;
  /**
   * Screen position of the pressed card's top-left corner, used as the origin of every animation
   * offset.
   */
  private float startX;
  private float startY;
  /**
   * Last touch point, so each drag step animates from where the previous step ended.
   */
  private float lastX;
  private float lastY;
  public boolean dragging;
  /**
   * View that shows the thrown card. It starts as the cardPlayer1 view and is chosen again on each
   * throw.
   */
  private ImageView targetView;
  private RelativeLayout mainLayout;
  private final String tag = "MotionEventHandler";
  private ImageView playerImage;
  /**
   * Set only by setCardViews, which must run before a card is thrown in TREX.
   */
  private ImageView[][] suitViews;
  private GameController game;
  /**
   * Stays true from a release with a pressed card until the slide-back or throw animation ends.
   */
  public boolean released = false;

  public MotionEventHandler(Context context, GameController game) {
    this.dragging = false;
    this.context = context;
    this.pressedCard = null;
    this.startX = 0;
    this.lastX = 0;
    this.startY = 0;
    this.lastY = 0;
    // The context is cast to Activity here and to Game in onAnimationStart, so it must be both.
    this.targetView = (ImageView) ((Activity) context).findViewById(R.id.cardPlayer1);
    this.mainLayout = (RelativeLayout) ((Activity) context).findViewById(R.id.mainLayout);
    this.game = game;
  }
  
  public void setCardViews(ImageView tableView, ImageView[][] suitViews) {
	  this.playerImage = tableView;
	  this.suitViews = suitViews;
	  this.targetView = playerImage;
  }

  public TableHolder onTouch(PlayerHand player, MotionEvent event) {
    TableHolder played = null;
    // While an animation from a release is running, every event is ignored and null is returned.
    if(this.released){
      return played;
    }

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        onPress(player, event);
        break;
      case MotionEvent.ACTION_UP:
        played = onRelease(player, event);
        break;
      case MotionEvent.ACTION_MOVE:
        onDrag(player, event);
        break;
    }
    return played;
  }

  public void onPress(PlayerHand player, MotionEvent event) {
    // A second down event during an active drag is ignored.
    if (this.dragging) {
      return;
    }
    this.dragging = true;

    int[] location = new int[2];
    int count = player.getHandSize();
    int cardWidth;
    int cardHeight;
    // Cards are hit-tested from the last index down, so where images overlap the higher index
    // wins. startX and startY are overwritten for each card tested, so after a hit they hold that
    // card's position.
    for (int i = count - 1; i >= 0; i--) {
      ImageView cardView = player.getCardAt(i).getTableImage();
      cardWidth = cardView.getWidth();
      cardHeight = cardView.getHeight();
      cardView.getLocationOnScreen(location);
      this.startX = location[0];
      this.startY = location[1];
      if (event.getX() >= this.startX && event.getX() <= (this.startX + cardWidth) && event.getY() >= this.startY
          && event.getY() <= (this.startY + cardHeight)) {
        System.out.println(" We got a hit at card " + i + " with coordinations " + location[0] + "  " + location[1]);
        this.lastX = event.getX();
        this.lastY = event.getY();
        this.pressedCard = player.getCardAt(i);
        return;
      }
    }
    // No card under the touch point
    this.dragging = false;
    this.pressedCard = null;
  }

  public void onDrag(PlayerHand player, MotionEvent event) {
    if (this.pressedCard == null) {
      return;
    }
    // Validity is checked again on every move against computeValidCards. A card that cannot be
    // played cancels the drag and clears the saved positions.
    CardPile hand = new CardPile(player.computeValidCards());
    int validIndex = hand.indexOfCard(this.pressedCard.getTableInfo().rank, this.pressedCard.getTableInfo().suit);
    if (validIndex == NO_CARD) {
      this.startY = 0;
      this.startX = 0;
      this.lastY = 0;
      this.lastX = 0;
      this.pressedCard = null;
      this.dragging = false;
      return;
    }

    float xLocal = event.getX();
    float yLocal = event.getY();

    // Each move animates from the previous offset to the current one, both measured from the
    // card's start. fillAfter keeps the image at the new offset until the next move.
    TranslateAnimation anim = new TranslateAnimation((this.lastX - this.startX), (xLocal - this.startX),
        (this.lastY - this.startY), (yLocal - this.startY));
    anim.setFillAfter(true);
    anim.setDuration(2000);
    this.pressedCard.getTableImage().startAnimation(anim);
    this.lastX = xLocal;
    this.lastY = yLocal;
  }

  public TableHolder onRelease(PlayerHand player, MotionEvent event) {
    TableHolder played = null;
    
    if(this.pressedCard == null){
      this.dragging = false;
      return played;
    }
    
    // This is set before the outcome is known, so touches stay blocked during either the
    // slide-back or the throw.
    this.released = true;
    float xEnd = event.getX();
    float yEnd = event.getY();

    Logger.logTrace(tag, "Card original coordinates " + this.startX + "  " + this.startY);

    CardPile hand = new CardPile(player.computeValidCards());
    int validIndex = hand.indexOfCard(this.pressedCard.getTableInfo().rank, this.pressedCard.getTableInfo().suit);
    // The card goes back unless it is valid and has moved vertically more than three quarters of
    // its height. With a 200-pixel card, the finger must end more than 150 pixels from startY.
    if (validIndex == NO_CARD || Math.abs(event.getY() - this.startY) <= (0.75 * pressedCard.getTableImage().getHeight())) {
      TranslateAnimation anim = new TranslateAnimation((xEnd - this.startX), 0, (yEnd - this.startY), 0);
      anim.setFillAfter(true);
      anim.setDuration(500);
      anim.setAnimationListener(new Animation.AnimationListener() {
        
        @Override
        public void onAnimationStart(Animation animation) {
          
        }
        
        @Override
        public void onAnimationRepeat(Animation animation) {
         
          
        }
        
        @Override
        public void onAnimationEnd(Animation animation) {
          // Ending the slide-back clears both flags, so new touches are accepted.
          dragging = false;
          released = false;
        }
      });
      this.pressedCard.getTableImage().startAnimation(anim);
      this.startY = 0;
      this.startX = 0;
      this.lastY = 0;
      this.lastX = 0;
      this.pressedCard = null;
    } else {
      TranslateAnimation anim = null;
      // In TREX the target is the grid slot for the card's suit, in column 0 for ranks at or above
      // QUEEN_VALUE and column 1 below. Other games always throw to playerImage.
      if(this.game.getCurrentGame() == GameConstants.GameType.TREX){
        if(this.pressedCard.getTableInfo().rank >= QUEEN_VALUE){
          this.targetView = this.suitViews[this.pressedCard.getTableInfo().suit][0];
        }else{
          this.targetView = this.suitViews[this.pressedCard.getTableInfo().suit][1];
        }
      }else{
        this.targetView = this.playerImage;
      }
      int[] location2 = new int[2];
      this.targetView.getLocationOnScreen(location2);
      // The throw moves from the release offset to the target's screen position, relative to
      // startX and startY. It runs together with a full turn around the card's centre over 300 ms,
      // with this object as the listener.
      anim = new TranslateAnimation(xEnd - this.startX, location2[0] - this.startX, yEnd - this.startY,
          location2[1] - this.startY);
      RotateAnimation rotate = new RotateAnimation(0f, +360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
      AnimationSet set = new AnimationSet(true);
      set.addAnimation(rotate);
      set.addAnimation(anim);
      set.setDuration(300);
      set.setAnimationListener(this);
      this.pressedCard.getTableImage().startAnimation(set);
      // The card is returned at once, before the throw ends and before commitCard runs.
      played = this.pressedCard;
    }
    if (played != null) {
      String message = "Card released: " + played.getTableInfo().toString();
      Logger.log(this.tag, message);
    }

    return played;
  }

  /**
   * Plays the throw sound when the throw animation starts. The slide-back uses its own listener,
   * so it plays no sound.
   */
  @Override
  public void onAnimationStart(Animation animation) {
    ((Game) this.context).playSound(SoundPlayer.SOUND_CARD_THROWN);
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // If no card is pressed when the animation ends, the crash logger is called and only dragging
    // is cleared.
    if (this.pressedCard == null) {
      MyApplication.logCrash(null);
      this.dragging = false;
      return;
    }
    this.pressedCard.getTableImage().setVisibility(View.INVISIBLE);

    Logger.log(
        this.tag,
        this.game.getCurrentPlayer().name() + "my card is "
            + this.pressedCard.getTableInfo().toString());
    Drawable image = this.pressedCard.getTableInfo().getDrawable(this.context);

    this.targetView.setBackgroundDrawable(image);
    this.targetView.setVisibility(View.VISIBLE);
    refreshLayout();

    PlayerHand player = this.game.getPlayer(GameConstants.PlayerId.P1);
    // The card is committed to P1 whatever hand onTouch received. Only afterwards are released and
    // the busy flag cleared, which lets touches through again.
    player.commitCard(this.pressedCard);
    this.released = false;
    player.setBusy(false);
    this.pressedCard = null;
  }

  @Override
  public void onAnimationRepeat(Animation animation) {

  }

  private void refreshLayout() {
    // Invalidates the main layout and each of its direct children, so the target's new image is
    // drawn.
    this.mainLayout.postInvalidate();
    for (int i = 0; i < this.mainLayout.getChildCount(); i++) {
      this.mainLayout.getChildAt(i).postInvalidate();
    }
  }

}

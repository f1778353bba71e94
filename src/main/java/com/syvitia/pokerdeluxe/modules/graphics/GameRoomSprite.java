/*
 * Draws the room's text overlays: floating experience gains, winner labels, level-up messages, a
 * timed card-type label and a room hint that stays on screen. The constructor builds every paint
 * once and places the room hint at a fixed point. Each add, play and show method builds an
 * ObjTextSprite, gives it a move or still action, and appends it to one shared list. doUpdate
 * advances every sprite and then drops the inactive ones, and doDraw paints the list in insertion
 * order with the room hint last, on top.
 */
package com.syvitia.pokerdeluxe.modules.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.syvitia.pokerdeluxe.GameResMgr;
import com.syvitia.pokerdeluxe.MyApplication;
import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.uimsg.UiMsgAddExp;
import com.syvitia.pokerdeluxe.util.CardUtil;
import com.syvitia.pokerdeluxe.util.DeviceUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 处理游戏房间需要显示的精灵类
 */
public class GameRoomSprite extends DrawableObject {
    public static final float FLOATING_TEXT_LENGTH = 2f;
    /**
     * Used doubled by showCardType, so the card-type label stays for 2 seconds.
     */
    public static final float WIN_ANIM_STILL_TIME = 1.0f;

    //时间长短
    public static final float CHIPS_TIME_LENGTH = 1.5f;
    /**
     * Duration in seconds of the winner label's rise in playWinAnim.
     */
    public static final float WINNER_TIME_LENGTH = 1.5f; //赢家的时间
    
    /**
     * Short-lived sprites; doUpdate removes each one once it reports inactive, so nothing else has
     * to remove them.
     */
    private List<ObjTextSprite> textSprites = new LinkedList<ObjTextSprite>();
    private ObjTextSprite roomHint = null;

    private Paint roomHintPaint;
    private Paint roomHintBgPaint;
    private Paint expPaint;
    private Paint winnerPaint;
    private Paint levelUpPaint;
    private Paint levelUpPaint1;
    private Paint winnerStrokePaint;

    /**
     * Upper bound that addExp and playWinAnim check seatIndex against before indexing
     * playerPoints.
     */
    private int numSeats;
    /**
     * Screen anchor of each seat, indexed by seat. The level-up methods read index 4 without a
     * check, so this array needs at least five entries.
     */
    private Vector2[] playerPoints;

    public GameRoomSprite(int numSeats, Vector2[] playerPoints) {
        this.numSeats = numSeats;
        this.playerPoints = playerPoints;

        textSprites.clear();

        roomHintBgPaint = new Paint();
        roomHintBgPaint.setAntiAlias(true);
        // ARGB colour: black with alpha 0xa0 (160 of 255), a semi-transparent backdrop that
        // several labels share.
        roomHintBgPaint.setColor(0xa0000000);
        
        roomHintPaint = new Paint();
        roomHintPaint.setAntiAlias(true);
        roomHintPaint.setTextSize(GameResMgr.textSizeTiny);
        roomHintPaint.setColor(Color.WHITE);
        roomHintPaint.setTypeface(GameResMgr.typeFaceHelveticalBold);
        
        expPaint = new Paint();
        expPaint.setAntiAlias(true);
        expPaint.setTextSize(GameResMgr.textSizeMedium);
        expPaint.setColor(GameResMgr.colorGold);
        expPaint.setTypeface(GameResMgr.typeFaceHelveticalBold);
        
        winnerPaint = new Paint();
        winnerPaint.setAntiAlias(true);
        winnerPaint.setTextSize(GameResMgr.textSizeBig);
        winnerPaint.setColor(GameResMgr.colorGold);
        winnerPaint.setTypeface(GameResMgr.typeFaceHelveticalBold);
        
        levelUpPaint = new Paint();
        levelUpPaint.setAntiAlias(true);
        levelUpPaint.setTextSize(GameResMgr.textSizeBiger);
        levelUpPaint.setColor(GameResMgr.colorGold);
        levelUpPaint.setTypeface(GameResMgr.typeFaceHelveticalBold);

        levelUpPaint1 = new Paint();
        levelUpPaint1.setAntiAlias(true);
        levelUpPaint1.setTextSize(GameResMgr.textSizeBig);
        levelUpPaint1.setColor(Color.WHITE);
        levelUpPaint1.setTypeface(GameResMgr.typeFaceHelveticalBold);

        winnerStrokePaint = new Paint();
        winnerStrokePaint.setAntiAlias(true);
        winnerStrokePaint.setTextSize(GameResMgr.textSizeBig);
        winnerStrokePaint.setColor(GameResMgr.colorBlack85);
        // With the STROKE style, this paint draws a 2 px outline around the winner text.
        winnerStrokePaint.setStrokeWidth(2);
        winnerStrokePaint.setStyle(Paint.Style.STROKE);
        winnerStrokePaint.setTypeface(GameResMgr.typeFaceHelveticalBold);

        // The room hint is kept outside textSprites, so the inactive-sprite sweep never removes
        // it; it starts with empty text.
        roomHint = new ObjTextSprite("", roomHintPaint);
        roomHint.setPaintBG(roomHintBgPaint);
        roomHint.setPosition(GameResMgr.roomHintPoint);
        roomHint.setVisible(true);
        roomHint.setPaddingX(3);
        roomHint.setPaddingY(3);
    }
    
    public void clear() {
        roomHint.setText("");
        textSprites.clear();
    }

    @Override
    public void doUpdate(float dt) {
        for (ObjTextSprite sprite : textSprites) {
            sprite.doUpdate(dt);
        }

        roomHint.doUpdate(dt);

        // Removing from the list inside a for-each would break the iterator on its next step. So
        // the loop removes one inactive sprite, breaks and restarts. Three dead sprites take three
        // restarts plus one final clean pass.
        boolean repeat;
        do {
            repeat = false;
            for (ObjTextSprite sprite : textSprites) {
                if(!sprite.isActive()) {
                    textSprites.remove(sprite);
                    repeat = true;
                    break;
                }
            }
        } while (repeat);
    }

    @Override
    public void doDraw(Canvas canvas) {
        // Sprites added later are drawn over earlier ones.
        for (ObjTextSprite sprite : textSprites) {
            sprite.doDraw(canvas);
        }

        roomHint.doDraw(canvas);
    }

    public void addExp(UiMsgAddExp mae, int seatIndex) {
        if (seatIndex < 0 || seatIndex >= numSeats) {
            return;
        }

        // An experience value of zero or less adds no sprite.
        if (mae.getExp() > 0) {
            // For example, 25 xp gives "+ 25 xp".
            String strExp = String.format("+ %d xp", mae.getExp());
            ObjTextSprite txtFloatingExp = new ObjTextSprite(strExp, expPaint);
            txtFloatingExp.setVisible(true);

            // Moves the label from the seat anchor to the anchor plus FLOATING_TEXT_OFFSET over
            // 1.5 seconds.
            ActionBase actionFloatingExp = new ActionMoveTo(
                playerPoints[seatIndex],
                playerPoints[seatIndex].add(GameResMgr.FLOATING_TEXT_OFFSET),
                1.5f);

            txtFloatingExp.runAction(actionFloatingExp);
            // Places the sprite at the action's start point.
            txtFloatingExp.setPosition(playerPoints[seatIndex]);
            txtFloatingExp.setPaintBG(roomHintBgPaint);
            txtFloatingExp.setPaddingBottom(15);
            txtFloatingExp.setPaddingTop(-15);
            textSprites.add(txtFloatingExp);
        }
    }

    /**
     * The three level-up methods rise from seat 4 by 110, 80 and 50 dp and then hold for 2, 1.5
     * and 1 s. Started together, they form three stacked rows that disappear one after another at
     * 2.5, 2.0 and 1.5 s.
     */
    public void playLevelUpAnim() {
        ActionSequeue actSequeue = new ActionSequeue();

        String strLevelUp = MyApplication.getInstance().getString(R.string.game_room_levelup_title);
        ObjTextSprite txtLevelUp = new ObjTextSprite(strLevelUp, levelUpPaint);
        txtLevelUp.setVisible(true);

        // A negative y offset moves the end point upward, because canvas y grows downward.
        Vector2 end = playerPoints[4].add(new Vector2(0, -DeviceUtil.dip2px(MyApplication.getInstance(), 110)));
        ActionBase actionMove = new ActionMoveTo(playerPoints[4], end, 0.5f);
        ActionBase actStill = new ActionStill(end, 2f);
        actSequeue.addAction(actionMove);
        actSequeue.addAction(actStill);

        txtLevelUp.runAction(actSequeue);
        txtLevelUp.setPosition(playerPoints[4]);
        textSprites.add(txtLevelUp);
    }

    public void playLevelUpLevelAnim(int level) {
        ActionSequeue actSequeue = new ActionSequeue();

        // The level number is passed as a format argument to the string resource.
        String strLevelUp = MyApplication.getInstance().getString(R.string.game_room_levelup_level, level);
        ObjTextSprite txtLevelUp = new ObjTextSprite(strLevelUp, levelUpPaint1);
        txtLevelUp.setVisible(true);

        Vector2 end = playerPoints[4].add(new Vector2(0, -DeviceUtil.dip2px(MyApplication.getInstance(), 80)));
        ActionBase actionMove = new ActionMoveTo(playerPoints[4], end, 0.5f);
        ActionBase actStill = new ActionStill(end, 1.5f);
        actSequeue.addAction(actionMove);
        actSequeue.addAction(actStill);

        txtLevelUp.runAction(actSequeue);
        txtLevelUp.setPosition(playerPoints[4]);
        textSprites.add(txtLevelUp);
    }

    public void playLevelUpChipsAnim(long chips) {
        ActionSequeue actSequeue = new ActionSequeue();

        // The chip count is passed as a format argument to the string resource.
        String strLevelUp = MyApplication.getInstance().getString(R.string.game_room_levelup_chips, chips);
        ObjTextSprite txtLevelUp = new ObjTextSprite(strLevelUp, levelUpPaint1);
        txtLevelUp.setVisible(true);

        Vector2 end = playerPoints[4].add(new Vector2(0, -DeviceUtil.dip2px(MyApplication.getInstance(), 50)));
        ActionBase actionMove = new ActionMoveTo(playerPoints[4], end, 0.5f);
        ActionBase actStill = new ActionStill(end, 1.0f);
        actSequeue.addAction(actionMove);
        actSequeue.addAction(actStill);

        txtLevelUp.runAction(actSequeue);
        txtLevelUp.setPosition(playerPoints[4]);
        textSprites.add(txtLevelUp);
    }

    /**
     * An out-of-range seat is ignored, as in addExp.
     */
    public void playWinAnim(int seatIndex) {
        if (seatIndex < 0 || seatIndex >= numSeats) {
            return;
        }

        ObjTextSprite txtWinner = new ObjTextSprite(MyApplication.getInstance().getString(R.string.game_room_winner), winnerPaint);
        // The outline paint is drawn with the gold fill so the label stays readable on any
        // background.
        txtWinner.setPaintStroke(winnerStrokePaint);        
        txtWinner.setVisible(true);

        ActionBase actionText = new ActionMoveTo(
            playerPoints[seatIndex],
            playerPoints[seatIndex].add(GameResMgr.FLOATING_TEXT_OFFSET),
            WINNER_TIME_LENGTH);

        txtWinner.runAction(actionText);
        txtWinner.setPosition(playerPoints[seatIndex]);

        textSprites.add(txtWinner);
    }

    /**
     * Blanks the room hint and shows the card-type name with the hint's paints, padding and
     * position, so it appears in the hint's place. The hint stays blank after this sprite expires
     * until showRoomHint sets it again.
     */
    public void showCardType(int cardType) {
        roomHint.setText("");

        String strCardType = CardUtil.getCardTypeString(cardType);
        ObjTextSprite txtCardType = new ObjTextSprite(strCardType, roomHintPaint);
        txtCardType.setPaddingX(3);
        txtCardType.setPaddingY(3);
        txtCardType.setPaintBG(roomHintBgPaint);
        txtCardType.setPosition(GameResMgr.roomHintPoint);
        txtCardType.setVisible(true);

        // Held for WIN_ANIM_STILL_TIME * 2 = 2 s, after which the sweep in doUpdate removes it.
        ActionBase actionText = new ActionStill(GameResMgr.winnerCardTypePoint, WIN_ANIM_STILL_TIME * 2);
        txtCardType.runAction(actionText);
        textSprites.add(txtCardType);
    }

    /**
     * Replaces the permanent hint text. An empty string leaves the hint with no visible text.
     */
    public void showRoomHint(String strHint) {
        roomHint.setText(strHint);
        roomHint.setVisible(true);
    }

}

/*
 * Draws the dealer bitmap centred on a position that an attached action can drive. runAction
 * registers this object as the action's listener and starts the action. doUpdate advances the
 * action, which reports back through onActionState: position changes copy the action's current
 * position, and the end state drops the action, so isAlive turns false. The index is only stored
 * and returned.
 */
package com.syvitia.pokerdeluxe.modules.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.syvitia.pokerdeluxe.GameResMgr;
import com.syvitia.pokerdeluxe.util.RenderUtil;

/**
 * 桌上的荷官
 *
 */
public class ObjDealer extends DrawableObject implements OnActionListener {
    /**
     * The dealer draws at VECTOR_ZERO until a position or an action sets it.
     */
    private Vector2 mPosition = GameResMgr.VECTOR_ZERO;
    private ActionBase mAction = null; //动作
    private int mIndex = -1; //索引
    private Bitmap bmpDealer;

    public ObjDealer() {
        //荷官图片
        bmpDealer = GameResMgr.getInstance().bmpDealerGirl;
    }

    public void setPosition(Vector2 position) {
        mPosition = position;
    }

    public Vector2 getPosition() {
        return mPosition;
    }
          
    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    public void runAction(ActionBase action) {
        mAction = action;
        // Passing null clears any current action and leaves the dealer still and not alive.
        if (mAction != null) {
            mAction.setOnActionListener(this);
            mAction.start();
        }
    }

    public boolean isAlive() {
        return (mAction != null);
    }

    @Override
    public void doUpdate(float dt) {
        if (mAction != null) {
            mAction.doUpdate(dt);
        }
    }

    @Override
    public void doDraw(Canvas canvas) {
        //画荷官
        RenderUtil.drawBitmapCenter(canvas, bmpDealer, mPosition.x, mPosition.y);
    }
    
    @Override
    public void onActionState(int id, ACTION_STATE status) {
        switch (status) {
        case AS_POSITION_CHANGED:
            // Follows the action each time it reports a new position.
            setPosition(mAction.getPosition());
            break;
        case AS_END:
            // Dropping the action stops further updates and ends isAlive.
            mAction = null;
            break;
        default:
            break;
        }
    }

}

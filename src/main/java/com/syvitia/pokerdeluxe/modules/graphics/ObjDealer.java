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
     * Stores the given reference, not a copy, here and in setPosition.
     */
    private Vector2 mPosition = GameResMgr.VECTOR_ZERO;
    /**
     * Non-null only while an action runs. isAlive reads this.
     */
    private ActionBase mActionIndex = null; //动作
    private int mIndex = -1; //索引
    private Bitmap chipsBg;

    public ObjDealer() {
        //荷官图片
        chipsBg = GameResMgr.getInstance().bmpDealerGirl;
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

    /**
     * Passing null only clears the current action.
     */
    public void runAction(ActionBase action) {
        mActionIndex = action;
        if (mActionIndex != null) {
            mActionIndex.setOnActionListener(this);
            mActionIndex.start();
        }
    }

    public boolean isAlive() {
        return (mActionIndex != null);
    }

    @Override
    public void doUpdate(float dt) {
        if (mActionIndex != null) {
            mActionIndex.doUpdate(dt);
        }
    }

    @Override
    public void doDraw(Canvas canvas) {
        //画荷官
        RenderUtil.drawBitmapCenter(canvas, chipsBg, mPosition.x, mPosition.y);
    }
    
    @Override
    public void onActionState(int id, ACTION_STATE status) {
        switch (status) {
        case AS_POSITION_CHANGED:
            setPosition(mActionIndex.getPosition());
            break;
        // Clearing the action here makes isAlive return false.
        case AS_END:
            mActionIndex = null;
            break;
        default:
            break;
        }
    }

}

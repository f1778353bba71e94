/*
 * Draws a text centred on a point, and can add a background box and an outline drawn underneath
 * the text. Nothing is drawn until setVisible(true) and only when the text is not empty. runAction
 * attaches an action that doUpdate advances; its position changes move the text, and its end
 * detaches it.
 */
package com.syvitia.pokerdeluxe.modules.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.syvitia.pokerdeluxe.GameResMgr;

/**
 * A text centred on its position, with an optional box behind it and an optional outline; an
 * action can move it.
 */
public class ObjTextSprite extends DrawableObject implements OnActionListener {
	private String text;
	private final Paint paint;
	private Paint paintBG;
	private Paint paintStroke;
	/**
	 * The text is drawn at the origin until a position is set or an action moves it.
	 */
	private Vector2 position = GameResMgr.VECTOR_ZERO;
	private boolean visible = false;
	// the box grows by these beyond the text bounds
	private int paddingX, paddingY, paddingTop, paddingBottom;
	private ActionBase action;
	private final Rect bounds = new Rect();

	public ObjTextSprite(String text, Paint paint) {
		this.text = text;
		this.paint = paint;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setPaintBG(Paint paintBG) {
		this.paintBG = paintBG;
	}

	public void setPaintStroke(Paint paintStroke) {
		this.paintStroke = paintStroke;
	}

	public void setPosition(Vector2 position) {
		this.position = position;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setPaddingX(int paddingX) {
		this.paddingX = paddingX;
	}

	public void setPaddingY(int paddingY) {
		this.paddingY = paddingY;
	}

	public void setPaddingTop(int paddingTop) {
		this.paddingTop = paddingTop;
	}

	public void setPaddingBottom(int paddingBottom) {
		this.paddingBottom = paddingBottom;
	}

	public void runAction(ActionBase action) {
		// The action is stored before start() because ActionMoveTo.start reports a position change
		// at once, and onActionState reads it from this field.
		this.action = action;
		action.setOnActionListener(this);
		action.start();
	}

	/**
	 * True while an action runs.
	 */
	public boolean isActive() {
		return action != null;
	}

	@Override
	public void doUpdate(float dt) {
		if (action != null) {
			action.doUpdate(dt);
		}
	}

	@Override
	public void doDraw(Canvas canvas) {
		if (!visible || TextUtils.isEmpty(text)) {
			return;
		}
		// getTextBounds measures relative to the baseline origin, so these bounds give the offset
		// from the drawing point to the visible text.
		paint.getTextBounds(text, 0, text.length(), bounds);
		// The offset puts the text's centre on position; for example, bounds 2..102 give
		// exactCenterX 52, so at position.x 200 the text is drawn from x 148 and covers 150 to
		// 250.
		float x = position.x - bounds.exactCenterX();
		float y = position.y - bounds.exactCenterY();
		if (paintBG != null) {
			// The box extends paddingX on each side and paddingY above and below, plus paddingTop
			// more at the top and paddingBottom more at the bottom.
			canvas.drawRect(x + bounds.left - paddingX, y + bounds.top - paddingY - paddingTop,
					x + bounds.right + paddingX, y + bounds.bottom + paddingY + paddingBottom, paintBG);
		}
		if (paintStroke != null) {
			// The outline is drawn first so that the fill text covers its inner half.
			canvas.drawText(text, x, y, paintStroke);
		}
		canvas.drawText(text, x, y, paint);
	}

	@Override
	public void onActionState(int id, ACTION_STATE status) {
		switch (status) {
		case AS_POSITION_CHANGED:
			position = action.getPosition();
			break;
		case AS_END:
			// Dropping the action makes isActive false and stops doUpdate from forwarding time;
			// the text stays at its last position.
			action = null;
			break;
		default:
			break;
		}
	}
}

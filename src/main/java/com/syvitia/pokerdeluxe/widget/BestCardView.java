/*
 * Draws up to five cards as rounded white faces with the rank above the suit, and fills places
 * past the end of the array with dark empty slots. All sizes come from style times the screen
 * density, so cards, gaps and text scale together.
 */
package com.syvitia.pokerdeluxe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Five card places side by side, holding the given cards from the left. A card code is
 * (suit << 4) | rank, rank 2..14, suit 0 spades, 1 hearts, 2 clubs, 3 diamonds.
 */
public class BestCardView extends View {

	private static final int PLACES = 5;
	private static final String[] RANKS = { "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A" };
	private static final String[] SUITS = { "\u2660", "\u2665", "\u2663", "\u2666" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final byte[] cards;
	private final float cardWidth, cardHeight, gap;

	/**
	 * style scales the cards; 1 is the profile size.
	 */
	public BestCardView(Context context, byte[] cards, int style) {
		super(context);
		this.cards = cards;
		// At style 1 and density 2, cards are 72 by 100 px, with an 8 px gap and 32 px text.
		float scale = style * getResources().getDisplayMetrics().density;
		cardWidth = 36 * scale;
		cardHeight = 50 * scale;
		gap = 4 * scale;
		paint.setTextSize(16 * scale);
		paint.setTypeface(HelveticaTextView.boldFace());
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width leaves room for five cards, each followed by a gap, so the last gap trails.
		// The height is one card.
		setMeasuredDimension(resolveSize((int) (PLACES * (cardWidth + gap)), widthMeasureSpec),
				resolveSize((int) cardHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < PLACES; i++) {
			float x = i * (cardWidth + gap);
			if (i >= cards.length) {
				// an empty place
				paint.setColor(0xFF455A64);
				// The corner radius is the same value as the gap.
				canvas.drawRoundRect(x, 0, x + cardWidth, cardHeight, gap, gap, paint);
				continue;
			}
			// The high nibble is the suit. For example, code 0x1E is suit 1 (hearts) with rank 14,
			// drawn as "A" from RANKS[12].
			int suit = (cards[i] >> 4) & 0x0F;
			paint.setColor(0xFFFFFFFF);
			canvas.drawRoundRect(x, 0, x + cardWidth, cardHeight, gap, gap, paint);
			// Odd suits (hearts and diamonds) are drawn red, the others near black.
			paint.setColor(suit % 2 == 1 ? 0xFFC62828 : 0xFF212121);
			canvas.drawText(RANKS[(cards[i] & 0x0F) - 2], x + cardWidth / 2, cardHeight * 0.42f, paint);
			canvas.drawText(SUITS[suit], x + cardWidth / 2, cardHeight * 0.85f, paint);
		}
	}
}

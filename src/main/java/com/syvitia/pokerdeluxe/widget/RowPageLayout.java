/*
 * Builds every cell from the adapter at once, and wires each click to report that cell's position.
 * Measuring uses the largest cell in each direction as the size for all cells. Layout places cell
 * i in column i / rows and row i % rows, spread over the whole space.
 */
package com.syvitia.pokerdeluxe.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Lays the adapter's views out in a fixed number of rows, filling one column after the other.
 * Each view is built once, when the adapter is set, and kept.
 */
public class RowPageLayout extends ViewGroup {

	public interface OnItemClickListener {
		void onItemClick(RowPageLayout parent, View view, int position);
	}

	private int rows = 1;
	private BaseAdapter adapter;
	private OnItemClickListener listener;

	public RowPageLayout(Context context) {
		super(context);
	}

	/**
	 * rows must be at least 1, because columns() and onLayout divide by it.
	 */
	public void setRowCount(int rows) {
		this.rows = rows;
		requestLayout();
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		// Cells are created with no view to reuse, and replace all previous children.
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View cell = adapter.getView(i, null, this);
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so one set after setAdapter still
					// receives clicks.
					if (listener != null) {
						listener.onItemClick(RowPageLayout.this, v, position);
					}
				}
			});
			addView(cell);
		}
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		listener = l;
	}

	private int columns() {
		// Columns round up: 7 cells in 3 rows make 3 columns.
		return (getChildCount() + rows - 1) / rows;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int cellWidth = 0, cellHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View cell = getChildAt(i);
			// Each cell is measured against the specs given to this layout, so one cell can claim
			// the whole space.
			measureChild(cell, widthMeasureSpec, heightMeasureSpec);
			cellWidth = Math.max(cellWidth, cell.getMeasuredWidth());
			cellHeight = Math.max(cellHeight, cell.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(columns() * cellWidth, widthMeasureSpec), resolveSize(rows * cellHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// a larger space is shared out evenly between the cells
		int columns = columns();
		for (int i = 0; i < getChildCount(); i++) {
			View cell = getChildAt(i);
			// Cells are spaced by the layout's own size, not by the cell size. With 7 cells, 3
			// rows and width 300, cell 4 goes to column 1 at x 100, in row 1.
			int x = i / rows * getWidth() / columns, y = i % rows * getHeight() / rows;
			cell.layout(x, y, x + cell.getMeasuredWidth(), y + cell.getMeasuredHeight());
		}
	}
}

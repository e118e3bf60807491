package stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView that shows each header of a StickyGridHeadersBaseAdapter on a row of its own, across all
 * columns, and keeps the header of the topmost section pinned at the top while it scrolls. Each
 * section starts on a new row. Item click listeners receive the flat item positions of the given
 * adapter; header and filler cells are not clickable.
 */
public class StickyGridHeadersGridView extends GridView {

	private HeaderAdapter mHeaderAdapter;
	private View mStickyHeader;
	private int mStickySection = -1;

	public StickyGridHeadersGridView(Context context) {
		super(context);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mHeaderAdapter != null) {
			mHeaderAdapter.release();
			mHeaderAdapter = null;
		}
		mStickyHeader = null;
		mStickySection = -1;
		if (adapter instanceof StickyGridHeadersBaseAdapter) {
			mHeaderAdapter = new HeaderAdapter((StickyGridHeadersBaseAdapter) adapter);
			super.setAdapter(mHeaderAdapter);
		} else {
			super.setAdapter(adapter);
		}
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int item = toItemPosition(position);
				if (item >= 0) {
					listener.onItemClick(parent, view, item, id);
				}
			}
		});
	}

	@Override
	public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
		super.setOnItemLongClickListener(listener == null ? null : new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				int item = toItemPosition(position);
				return item >= 0 && listener.onItemLongClick(parent, view, item, id);
			}
		});
	}

	/**
	 * Flat item position for a cell of the grid, or -1 for a header or filler cell.
	 */
	private int toItemPosition(int position) {
		return mHeaderAdapter == null ? position : mHeaderAdapter.locate(position).item;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The column count is known only now; the header rows depend on it.
		if (mHeaderAdapter != null && getNumColumns() > 0 && getNumColumns() != mHeaderAdapter.mNumColumns) {
			mHeaderAdapter.mNumColumns = getNumColumns();
			mHeaderAdapter.notifyDataSetChanged();
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderAdapter == null || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		Cell cell = mHeaderAdapter.locate(first);
		if (cell.section < 0 || (cell.kind == Cell.HEADER && getChildAt(0).getTop() >= getPaddingTop())) {
			// the section's own header is fully in view
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (cell.section != mStickySection || mStickyHeader == null) {
			mStickyHeader = mHeaderAdapter.mAdapter.getHeaderView(cell.section, mStickyHeader, this);
			mStickySection = cell.section;
		}
		mStickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mStickyHeader.layout(0, 0, width, mStickyHeader.getMeasuredHeight());
		// the next section's header pushes the pinned one up
		int top = getPaddingTop();
		for (int i = 1; i < getChildCount(); i++) {
			if (mHeaderAdapter.locate(first + i).kind == Cell.HEADER) {
				top = Math.min(top, getChildAt(i).getTop() - mStickyHeader.getMeasuredHeight());
				break;
			}
		}
		canvas.save();
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight());
		canvas.translate(getPaddingLeft(), top);
		mStickyHeader.draw(canvas);
		canvas.restore();
	}

	/** What one cell of the grid shows. */
	private static class Cell {
		static final int HEADER = 0;
		static final int ITEM = 1;
		static final int FILLER = 2;

		int kind = FILLER;
		int section = -1;
		int item = -1;
	}

	/**
	 * Lays the sections out on the grid: per section one row (the header, then fillers), the
	 * section's items, and fillers up to the end of the last row.
	 */
	private class HeaderAdapter extends BaseAdapter {
		final StickyGridHeadersBaseAdapter mAdapter;
		int mNumColumns = 1;
		private final DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				mStickySection = -1;
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		HeaderAdapter(StickyGridHeadersBaseAdapter adapter) {
			mAdapter = adapter;
			mAdapter.registerDataSetObserver(mObserver);
		}

		void release() {
			mAdapter.unregisterDataSetObserver(mObserver);
		}

		private int fillersAfter(int count) {
			return (mNumColumns - count % mNumColumns) % mNumColumns;
		}

		Cell locate(int position) {
			Cell cell = new Cell();
			int itemsBefore = 0;
			for (int section = 0; section < mAdapter.getNumHeaders(); section++) {
				int count = mAdapter.getCountForHeader(section);
				int size = mNumColumns + count + fillersAfter(count);
				if (position < size) {
					cell.section = section;
					if (position == 0) {
						cell.kind = Cell.HEADER;
					} else if (position >= mNumColumns && position < mNumColumns + count) {
						cell.kind = Cell.ITEM;
						cell.item = itemsBefore + position - mNumColumns;
					}
					return cell;
				}
				position -= size;
				itemsBefore += count;
			}
			return cell;
		}

		@Override
		public int getCount() {
			int total = 0;
			for (int section = 0; section < mAdapter.getNumHeaders(); section++) {
				int count = mAdapter.getCountForHeader(section);
				total += mNumColumns + count + fillersAfter(count);
			}
			return total;
		}

		@Override
		public Object getItem(int position) {
			Cell cell = locate(position);
			return cell.kind == Cell.ITEM ? mAdapter.getItem(cell.item) : null;
		}

		@Override
		public long getItemId(int position) {
			Cell cell = locate(position);
			return cell.kind == Cell.ITEM ? mAdapter.getItemId(cell.item) : -1;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			Cell cell = locate(position);
			return cell.kind == Cell.ITEM && mAdapter.isEnabled(cell.item);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			Cell cell = locate(position);
			if (cell.kind == Cell.ITEM) {
				return mAdapter.getItemViewType(cell.item);
			}
			return mAdapter.getViewTypeCount() + (cell.kind == Cell.HEADER ? 0 : 1);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Cell cell = locate(position);
			if (cell.kind == Cell.ITEM) {
				return mAdapter.getView(cell.item, convertView, parent);
			}
			if (cell.kind == Cell.FILLER) {
				return convertView instanceof FillerView ? convertView : new FillerView(getContext());
			}
			HeaderCell headerCell = convertView instanceof HeaderCell ? (HeaderCell) convertView
					: new HeaderCell(getContext());
			View old = headerCell.getChildCount() > 0 ? headerCell.getChildAt(0) : null;
			View header = mAdapter.getHeaderView(cell.section, old, headerCell);
			if (header != old) {
				headerCell.removeAllViews();
				headerCell.addView(header, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));
			}
			return headerCell;
		}
	}

	/** Holds a header and spans the whole row, over the fillers beside it. */
	private class HeaderCell extends FrameLayout {
		HeaderCell(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			StickyGridHeadersGridView grid = StickyGridHeadersGridView.this;
			int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
			if (width <= 0) {
				width = MeasureSpec.getSize(widthMeasureSpec);
			}
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/** An empty cell as tall as the cell before it in its row. */
	private class FillerView extends View {
		FillerView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int index = StickyGridHeadersGridView.this.indexOfChild(this);
			View before = index > 0 ? StickyGridHeadersGridView.this.getChildAt(index - 1) : null;
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), before == null ? 0 : before.getMeasuredHeight());
		}
	}
}

/*
 * Checks how StickyGridHeadersGridView lays out and reports clicks for a sectioned adapter in a
 * 3-column grid. The grid wraps the adapter so that each header fills a whole row and each
 * section's last row is padded with filler cells. Clicks on the wrapped cells are mapped back to
 * flat item positions, and header or filler cells produce no click.
 */
package stickygridheaders;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickyGridHeadersGridViewTest {

	/** Two rooms of 2 and 4 appliances, as AllDevicesFragment groups them. */
	private static class RoomsAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter {
		/**
		 * Section sizes; their sum, 2 + 4 = 6, must match getCount().
		 */
		final int[] counts = {2, 4};

		public int getCountForHeader(int header) {
			return counts[header];
		}

		public int getNumHeaders() {
			return counts.length;
		}

		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			TextView tv = new TextView(parent.getContext());
			tv.setText("room " + position);
			return tv;
		}

		public int getCount() {
			return 6;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = new TextView(parent.getContext());
			tv.setText("item " + position);
			// Gives each item row a fixed height so the layout has defined row positions.
			tv.setHeight(40);
			return tv;
		}
	}

	@Test
	public void headersTakeWholeRowsAndClicksGetFlatItemPositions() {
		StickyGridHeadersGridView grid = new StickyGridHeadersGridView(RuntimeEnvironment.getApplication());
		grid.setNumColumns(3);
		grid.setAdapter(new RoomsAdapter());
		final List<Integer> clicked = new ArrayList<Integer>();
		grid.setOnItemClickListener((parent, view, position, id) -> clicked.add(position));
		grid.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY));
		grid.layout(0, 0, 300, 1000);

		// room 0: header row, 2 items + 1 filler; room 1: header row, 3 items, 1 item + 2 fillers
		assertEquals(15, grid.getAdapter().getCount());
		// The header view spans the full 300 px width, not one column.
		assertEquals(300, grid.getChildAt(0).getWidth());
		// Cell 3, the first item of room 0, starts directly below the header row.
		assertEquals(grid.getChildAt(3).getTop(), grid.getChildAt(0).getBottom());
		for (int cell = 0; cell < 15; cell++) {
			grid.performItemClick(grid.getChildAt(cell), cell, cell);
		}
		// Clicking all 15 cells gives exactly the six item positions 0 to 5, in order; header and
		// filler cells add nothing.
		assertEquals(List.of(0, 1, 2, 3, 4, 5), clicked);
	}
}

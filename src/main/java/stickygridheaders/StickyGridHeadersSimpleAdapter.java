/*
 * Adapter contract for a grid that pairs each item position with a header id and a header view.
 */
package stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

interface StickyGridHeadersSimpleAdapter extends ListAdapter {

	long getHeaderId(int position);

	View getHeaderView(int position, View convertView, ViewGroup parent);
}

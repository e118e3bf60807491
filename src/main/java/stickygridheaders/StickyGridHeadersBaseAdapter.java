package stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Items grouped under headers: header 0 owns the first getCountForHeader(0) items, header 1 the
 * next getCountForHeader(1), and so on. Item positions stay flat indexes into the adapter.
 */
public interface StickyGridHeadersBaseAdapter extends ListAdapter {

	int getCountForHeader(int header);

	int getNumHeaders();

	View getHeaderView(int position, View convertView, ViewGroup parent);
}

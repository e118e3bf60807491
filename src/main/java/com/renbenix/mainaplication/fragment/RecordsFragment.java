/*
 * Shows every stored operation record in one RecyclerView, each row a time and a text, grouped
 * under sticky day headers drawn by StickyRecyclerHeadersDecoration. Records come from
 * AllRecordDB.selectRecord into recordModels, and both the row holder and the header holder index
 * that list by adapter position. getHeaderId turns each record's time into a day key, and the
 * decoration starts a new header wherever the key changes, so records of one day must be adjacent
 * in the list. onResume reloads the list and invalidates the cached headers before notifying the
 * adapter.
 */
package com.renbenix.mainaplication.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbenix.mainaplication.db.AllRecordDB;
import com.renbenix.mainaplication.db.models.RecordModel;
import com.renbenix.mainapp.hong.R;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.Calendar;
import java.util.List;

/**
 * Operation records of all devices, newest first, under a sticky header per day.
 */
public class RecordsFragment extends Fragment {

    /**
     * Replaced whole on each load; the adapter reads it live, so each reload must be followed by
     * notifyDataSetChanged.
     */
    private List<RecordModel> recordModels;
    private RecordsAdapter adapter;
    private StickyRecyclerHeadersDecoration decoration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code with no layout file; the RecyclerView itself is the returned root view.
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Loaded here as well as in onResume, so the adapter already has data when it is attached.
        recordModels = AllRecordDB.getInstance().selectRecord();
        adapter = new RecordsAdapter(inflater);
        // The decoration asks the adapter for header ids and header views; it is kept so onResume
        // can invalidate its cached headers.
        decoration = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        recordModels = AllRecordDB.getInstance().selectRecord();
        // Without this, cached header views keep the labels they were bound with before the
        // reload.
        decoration.invalidateHeaders();
        adapter.notifyDataSetChanged();
    }

    private class RecordHolder extends RecyclerView.ViewHolder {
        private final TextView time;
        private final TextView content;
        private final ImageView timeline;

        RecordHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.time);
            content = (TextView) itemView.findViewById(R.id.content);
            timeline = (ImageView) itemView.findViewById(R.id.timeline);
        }

        void bindData(int position) {
            RecordModel model = recordModels.get(position);
            // Room and name are joined by a space; content follows the name directly.
            content.setText(model.room + " " + model.name + model.content);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(model.time);
            // 24-hour time with a two-digit minute and an unpadded hour: hour 9 and minute 5 show
            // 9:05.
            time.setText(String.format("%d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
            // Only the first row gets the first-timeline marker; every other row, including the
            // first of a later day, gets the green one.
            timeline.setBackgroundResource(position == 0 ? R.drawable.ic_timeline_first : R.drawable.ic_timeline_green);
        }
    }

    private class DayHolder extends RecyclerView.ViewHolder {
        private final TextView day;
        private final TextView notice;

        DayHolder(View itemView) {
            super(itemView);
            day = (TextView) itemView.findViewById(R.id.list_item_tv);
            notice = (TextView) itemView.findViewById(R.id.notice);
        }

        /**
         * Month and day of the record, labelled 今天 or 昨天 when it is today or yesterday.
         */
        void bindData(int position) {
            Calendar today = Calendar.getInstance();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(recordModels.get(position).time);
            // Calendar months count from 0, hence the + 1: MONTH 2 with day 3 shows 3月3日.
            day.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");
            Calendar yesterday = Calendar.getInstance();
            // Stepping back one day of the year rolls over across years, so from day 1 it lands on
            // the last day of the year before.
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            if (sameDay(calendar, today)) {
                notice.setVisibility(View.VISIBLE);
                notice.setText("今天");
            } else if (sameDay(calendar, yesterday)) {
                notice.setVisibility(View.VISIBLE);
                notice.setText("昨天");
            } else {
                notice.setVisibility(View.GONE);
            }
        }
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        // Compares year and day of year in the default time zone, so two times on one date at
        // different hours count as the same day.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    private class RecordsAdapter extends RecyclerView.Adapter<RecordHolder> implements StickyRecyclerHeadersAdapter<DayHolder> {
        private final LayoutInflater inflater;

        RecordsAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row layout must contain the time, content and timeline views that RecordHolder
            // looks up.
            return new RecordHolder(inflater.inflate(R.layout.hong_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecordHolder holder, int position) {
            holder.bindData(position);
        }

        /**
         * One header per calendar day: year * 1000 + day of the year.
         */
        @Override
        public long getHeaderId(int position) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(recordModels.get(position).time);
            // Days of the year stay below 1000, so each day gets its own id: day 36 of year Y
            // gives Y × 1000 + 36.
            return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        }

        @Override
        public DayHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return new DayHolder(inflater.inflate(R.layout.hong_headview, parent, false));
        }

        @Override
        public void onBindHeaderViewHolder(DayHolder holder, int position) {
            // The decoration passes the position of a row under this header, so the label comes
            // from that record's date.
            holder.bindData(position);
        }

        @Override
        public int getItemCount() {
            // Every record is one row; headers are drawn by the decoration and are not counted
            // here.
            return recordModels.size();
        }
    }
}

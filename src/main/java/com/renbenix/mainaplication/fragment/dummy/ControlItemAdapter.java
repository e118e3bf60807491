/*
 * Binds a list of ValueBean rows into the shared list_item layout and turns taps into IonSelect
 * calls. onBindViewHolder fills in the name, status and icon and sets a click that goes to choose,
 * which works out the value to send. A mode row toggles without asking, and a HaierCommand row
 * opens a list dialog of its choices. Taps do nothing until a listener is set through
 * setOnSelectListen. The adapter never changes the beans itself, so the shown status only moves
 * when the caller updates the list and rebinds.
 */
package com.renbenix.mainaplication.fragment.dummy;

import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbenix.mainaplication.thirdpart.haier.HaierCommand;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ValueBean;
import com.renbenix.mainapp.hong.R;

import java.util.List;

/**
 * Rows of settable device values (name, icon, current status). Tapping a row offers its values:
 * a command lists its sub-command descriptions, a mode switches between "开启" and "关闭". The
 * chosen text goes to the listener with the row's name and position.
 */
public class ControlItemAdapter extends RecyclerView.Adapter<ControlItemAdapter.ViewHolder> {

    /**
     * Called with the row's name, the chosen value text and the adapter position at the time of
     * the click.
     */
    public interface IonSelect {
        void onSelect(String name, String value, int position);
    }

    private final LayoutInflater inflater;
    /**
     * Kept as passed, so rows and positions follow the caller's list.
     */
    private final List<ValueBean> values;
    private final AppCompatActivity activity;
    private IonSelect onSelect;

    public ControlItemAdapter(LayoutInflater inflater, List<ValueBean> values, AppCompatActivity activity) {
        this.inflater = inflater;
        this.values = values;
        this.activity = activity;
    }

    public void setOnSelectListen(IonSelect onSelect) {
        this.onSelect = onSelect;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ValueBean bean = values.get(position);
        holder.name.setText(bean.getName());
        holder.status.setText(bean.getCurrentStatus());
        // A drawable id of 0 means no icon; clearing the image keeps a recycled holder from
        // showing the previous row's icon.
        if (bean.getDrawable() != 0) {
            holder.image.setImageResource(bean.getDrawable());
        } else {
            holder.image.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the row is clicked, not captured at bind time, so it
                // stays right after rows move; while a row is being removed RecyclerView gives
                // NO_POSITION (-1).
                choose(bean, holder.getAdapterPosition());
            }
        });
    }

    private void choose(final ValueBean bean, final int position) {
        // Without a listener a tap does nothing, not even open the dialog.
        if (onSelect == null) {
            return;
        }
        // Mode is checked first, so a HaierCommand marked as mode toggles instead of opening its
        // list. Only the exact status "开启" sends "关闭"; any other status, null included, sends
        // "开启".
        if (bean.isMode()) {
            onSelect.onSelect(bean.getName(), "开启".equals(bean.getCurrentStatus()) ? "关闭" : "开启", position);
        } else if (bean instanceof HaierCommand) {
            final List<String> choices = ((HaierCommand) bean).getChooseList();
            // An empty choice list shows no dialog and sends nothing; rows that are neither mode
            // nor HaierCommand are ignored the same way.
            if (choices.size() > 0) {
                DialogInfo.showListDialog(activity, bean.getName(), choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes choices, the same list the dialog displayed, so the value
                        // sent is the tapped line's text.
                        onSelect.onSelect(bean.getName(), choices.get(which), position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    /**
     * Looks the three views up once per inflated row, so binding only sets their contents.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView status;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.list_item_image);
            name = (TextView) itemView.findViewById(R.id.list_item_tv);
            status = (TextView) itemView.findViewById(R.id.list_item_sub_tv);
        }
    }
}

/*
 * Binds TaskInfo entries to item_task rows and keeps a record of taps by position, so a tapped
 * row's button stays selected across rebinds until resetStates is called. Each bind sets the
 * button text from the task's state and disables the button for finished tasks. It also installs a
 * click handler that records the tap, selects the button at once and passes the row's position to
 * the listener.
 */
package com.taltedex.weather.task;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.R;

import java.util.List;

import taskdata.TaskInfo;

/**
 * TaskView's rows: each task's title, its points and a button that shows the task's state (done,
 * waiting for its download, or to do). A tap on a row goes to the listener.
 */
public class TaskItemAdapter extends RecyclerView.Adapter<TaskItemAdapter.TaskViewHolder> {

    public interface OnItemActionListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<TaskInfo> tasks;
    private OnItemActionListener listener;
    /** Rows tapped since the list was last refreshed: their button stays pressed. */
    private final SparseBooleanArray tapped = new SparseBooleanArray();

    public TaskItemAdapter(Context context, List<TaskInfo> tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Call this when the list's data changes. Taps are stored by position and would otherwise mark
     * whichever task moves into that slot.
     */
    public void resetStates() {
        tapped.clear();
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    @NonNull
    @Override
    public TaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TaskViewHolder(LayoutInflater.from(context).inflate(R.layout.item_task, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final TaskViewHolder holder, int position) {
        TaskInfo task = tasks.get(position);
        holder.title.setText(task.title);
        // Shows points with a plus sign, e.g. a score of 20 as "+20".
        holder.score.setText("+" + task.score);
        // Done is checked first, so a task that is both done and downloading shows as done.
        if (task.isDone()) {
            holder.gotoSignIn.setText(R.string.task_done);
        } else if (task.isDownloading()) {
            holder.gotoSignIn.setText("等待");
        } else {
            holder.gotoSignIn.setText(R.string.task_todo);
        }
        // Only the button is disabled for a finished task. The row itself stays clickable and
        // still reaches the listener.
        holder.gotoSignIn.setEnabled(!task.isDone());
        // Set from the stored taps on every bind, so a recycled row does not keep another
        // position's selection.
        holder.gotoSignIn.setSelected(tapped.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, as the row may have moved since it was
                // bound.
                int at = holder.getAdapterPosition();
                tapped.put(at, true);
                holder.gotoSignIn.setSelected(true);
                if (listener != null) {
                    listener.onItemClick(at);
                }
            }
        });
    }

    public static class TaskViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView score;
        TextView gotoSignIn;

        TaskViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.task_title);
            score = itemView.findViewById(R.id.task_score);
            gotoSignIn = itemView.findViewById(R.id.goto_sign_in);
        }
    }
}

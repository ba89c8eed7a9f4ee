/*
 * A RecyclerView adapter that gives each view holder its own ConflictGridPresenter and forwards
 * create, bind, recycle, attach and detach to that presenter and its Presenter.ViewHolder. Alarm
 * selections reported by any presenter are passed on to the single AdapterListener, if one is set.
 * The ConflictedData list is shared with the caller and is not copied. setMode writes a mode into
 * every item without redrawing, so callers follow it with notifyDataSetChanged.
 */
package tv.solvinia.mol3.alarm.conflict;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tv.solvinia.mol3.alarm.AlarmConflictItemView;
import tv.solvinia.mol3.alarm.AlarmItem;
import tv.solvinia.mol3.common.util.Clog;

public class AlarmConflictGridAdapter
        extends RecyclerView.Adapter<AlarmConflictGridAdapter.ViewHolder> {
    private final ArrayList<ConflictedData> mConflictedData;
    private final AlarmItem mStdAlarm;
    private AdapterListener mAdapterListener;

    public void setAdapterListener(AdapterListener listener) {
        mAdapterListener = listener;
    }

    /**
     * Pairs the RecyclerView holder with its presenter and the presenter's own holder.
     * mConflictedData is replaced on every bind, so it always matches the row currently shown.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ConflictGridPresenter mPresenter;
        final Presenter.ViewHolder mHolder;
        ConflictedData mConflictedData;
        public final ConflictGridPresenter getPresenter() {
            return mPresenter;
        }
        public final ConflictedData getConflictedData() {
            return mConflictedData;
        }
        ViewHolder(ConflictGridPresenter presenter, View itemView,
                Presenter.ViewHolder holder) {
            super(itemView);
            mPresenter = presenter;
            mHolder = holder;
        }
    }

    public AlarmConflictGridAdapter(AlarmItem stdAlarm,
                ArrayList<ConflictedData> conflictedData) {
        mStdAlarm = stdAlarm;
        mConflictedData = conflictedData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A new presenter is made for each holder, so per-row focus and selection state is never
        // shared between rows.
        ConflictGridPresenter presenter = new ConflictGridPresenter(mStdAlarm);
        Presenter.ViewHolder presenterHolder = presenter.onCreateViewHolder(parent);
        ViewHolder viewHolder = new ViewHolder(presenter, presenterHolder.view, presenterHolder);
        presenter.setOnAlarmItemViewSelectListener(new ConflictGridPresenter.OnAlarmItemViewSelectListener() {
            @Override
            public void onAlarmSelected(AlarmConflictItemView alarmItemView) {
                if (mAdapterListener != null) {
                    mAdapterListener.onAlarmItemViewSelected(alarmItemView);
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The data is stored before the presenter binds, so getConflictedData already returns the
        // current row during and after binding.
        holder.mConflictedData = mConflictedData.get(position);
        holder.mPresenter.onBindViewHolder(holder.mHolder, holder.getConflictedData());
    }

    @Override
    public void onViewRecycled(ViewHolder viewHolder) {
        viewHolder.mPresenter.onUnbindViewHolder(viewHolder.mHolder);
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        Clog.r("AlarmConflictGridAdapter","onViewAttachedToWindow");
        holder.mPresenter.onViewAttachedToWindow(holder.mHolder);
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        Clog.r("AlarmConflictGridAdapter","onViewDetachedFromWindow");
        holder.mPresenter.onViewDetachedFromWindow(holder.mHolder);
    }

    @Override
    public int getItemCount() {
        return mConflictedData.size();
    }

    /**
     * Mode values stored on each ConflictedData; the dialog switches between them.
     */
    public static final int SELECT_MODE = 0;
    public static final int CONFIRM_MODE = 1;

    /**
     * Only updates the data objects; rows change on screen only after the caller notifies the
     * adapter.
     */
    public void setMode(int mode) {
        for (int i = 0; i < mConflictedData.size(); i++) {
            mConflictedData.get(i).setMode(mode);
        }
    }

    /**
     * A class with an empty default method, so a listener that does nothing is harmless, and a
     * caller overrides only the callback it needs.
     */
    public static class AdapterListener {
        public void onAlarmItemViewSelected(AlarmConflictItemView alarmItemView) {

        }
    }
}

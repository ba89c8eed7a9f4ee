/*
 * Channel list adapter whose rows are EpgGridRowPresenter instances, each handed the adapter's
 * programme-selection listener when it is created.
 */
package tv.solvinia.mol3.live.gridepg;

import android.content.Context;
import android.view.ViewGroup;

import tv.solvinia.mol3.live.adapter.ChannelListAdapter;
import tv.solvinia.mol3.live.adapter.CustomPresenter;

public class EpgGridAdapter extends ChannelListAdapter {
    private static final String TAG = "EpgGridAdapter";
    private EpgGridAdapter.OnEpgSelectedListener mOnEpgSelectedListener;

    public EpgGridAdapter(Context context) {
        super(context);
    }

    @Override
    protected CustomPresenter newPresenter(ViewGroup parent, int viewType) {
        // The listener is copied in at creation time, so setOnEpgItemSelectedListener must run
        // before rows are created; later calls do not reach presenters that already exist, and an
        // unset listener passes null.
        EpgGridRowPresenter presenter = new EpgGridRowPresenter(parent);
        presenter.setOnEpgItemSelectedListener(mOnEpgSelectedListener);

        return presenter;
    }

    public void setOnEpgItemSelectedListener(EpgGridAdapter.OnEpgSelectedListener l) {
        mOnEpgSelectedListener = l;
    }

    public interface OnEpgSelectedListener {
        void onSelected(EpgGridItemView epgItemView);
    }

}

/*
 * A channel-list adapter whose presenters are EpgGridPresenter rows. It passes its one EPG
 * selection listener to each presenter it creates, so a selection in any of those rows reaches the
 * same callback.
 */
package tv.solvinia.mol3.live.adapter;

import android.content.Context;
import android.view.ViewGroup;

import tv.solvinia.mol3.live.view.EpgGridItemView;

public class EpgGridAdapter extends ChannelListAdapter {
    private static final String TAG = "EpgGridAdapter";

    private OnEpgSelectedListener mOnEpgSelectedListener;

    public EpgGridAdapter(Context context) {
        super(context);
    }

    /**
     * The listener is read at creation, so setOnEpgItemSelectedListener must be called before
     * presenters are made; a later call does not reach existing presenters.
     */
    @Override
    protected CustomPresenter newPresenter(ViewGroup parent) {
        EpgGridPresenter presenter = new EpgGridPresenter(parent);
        presenter.setOnEpgItemSelectedListener(mOnEpgSelectedListener);

        return presenter;
    }

    public void setOnEpgItemSelectedListener(OnEpgSelectedListener listener) {
        mOnEpgSelectedListener = listener;
    }

    public interface OnEpgSelectedListener {
        void onSelected(EpgGridItemView view);
    }
}

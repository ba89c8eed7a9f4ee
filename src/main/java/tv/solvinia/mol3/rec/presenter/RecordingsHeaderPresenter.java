/*
 * Renders each row header in the recordings browse view as a RecordingHeadView whose text is the
 * row's HeaderItem name. Unbinding does nothing.
 */
package tv.solvinia.mol3.rec.presenter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;

import tv.solvinia.mol3.rec.view.RecordingHeadView;

public class RecordingsHeaderPresenter extends RowHeaderPresenter {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        RecordingHeadView recordingHeadView =
                new RecordingHeadView(parent.getContext());

        return new ViewHolder(recordingHeadView);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        RecordingHeadView view = (RecordingHeadView) viewHolder.view;
        TextView textView = view.getTextView();
        view.getContext().getResources();
        // Assumes every item is a ListRow; any other item type throws ClassCastException here.
        String label = ((ListRow) item).getHeaderItem().getName();
        textView.setText(label);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }
}

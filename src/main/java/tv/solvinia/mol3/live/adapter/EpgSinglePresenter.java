/*
 * Binds Epg programme objects to EpgSingleEpgItemView rows in a leanback list. onCreateViewHolder
 * builds a bare row, and onBindViewHolder writes the start time, the live, catch-up and alarm
 * icons, the name and the description for each item.
 */
package tv.solvinia.mol3.live.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import tv.solvinia.mol3.alarm.AlarmItem;
import tv.solvinia.mol3.alarm.AlarmMgr;
import tv.solvinia.mol3.common.date.DatePattern;
import tv.solvinia.mol3.live.epg.Epg;
import tv.solvinia.mol3.real.R;

public class EpgSinglePresenter extends Presenter {

    private static final String TAG = EpgSinglePresenter.class.getSimpleName();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        EpgSingleEpgItemView fullEpgItemView = new EpgSingleEpgItemView(parent.getContext());
        return new ViewHolder(fullEpgItemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Items must be Epg instances, or this cast fails.
        Epg epg = (Epg) item;

        final EpgSingleEpgItemView itemView = (EpgSingleEpgItemView) viewHolder.view;
        itemView.setTimeText(DatePattern.buildTimeOnly(itemView.getContext()).format(epg.getStartTimeMs()));
        // The live state is judged against the clock at bind time only, so the icon changes only
        // when the row is bound again.
        boolean isPlaying = epg.isPlaying(System.currentTimeMillis());
        itemView.setLiveVisibility(isPlaying ? View.VISIBLE : View.GONE);
        itemView.setCatchUpVisibility(epg.isCatchup() ? View.VISIBLE : View.GONE);

        // -1 stands for "no alarm" and matches no case in the switch. Type 0 shows the remind
        // icon, type 1 shows the record icon, and any other type leaves the icon hidden.
        int remindType = -1;
        AlarmItem alarmItem = AlarmMgr.get().getAlarm(epg);
        if (alarmItem != null) {
            remindType = alarmItem.getAlarm().getType();
        }

        int remindVisibility = View.GONE;
        switch (remindType) {
            // remind
            case 0:
                itemView.setRemindImageResource(R.drawable.ic_remind);
                remindVisibility = View.VISIBLE;
                break;

            // record
            case 1:
                itemView.setRemindImageResource(R.drawable.selectable_ic_rec);
                remindVisibility = View.VISIBLE;
                break;
        }
        // Visibility is set on every bind, so a recycled row never keeps an icon from its previous
        // programme.
        itemView.setRemindVisibility(remindVisibility);

        itemView.setEpgName(epg.getName());
        itemView.setEpgDescription(epg.getDescription());
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }

}

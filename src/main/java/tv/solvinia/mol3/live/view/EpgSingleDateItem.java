package tv.solvinia.mol3.live.view;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One day of the single-channel EPG date list. It is made from a "yyyy-MM-dd" day in the
 * device's time zone (the form the EPG screens format start times in) and keeps that day's start
 * as timeMs; toString gives the day back.
 */
public class EpgSingleDateItem {
    private final String date;
    public final Long timeMs;
    private boolean selected;

    public EpgSingleDateItem(String date) {
        this.date = date;
        Long ms;
        try {
            ms = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            ms = 0L;
        }
        this.timeMs = ms;
    }

    /** Whether timeMs falls on this item's day in the device's time zone. */
    public boolean isSameDay(long timeMs) {
        return date.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timeMs)));
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return date;
    }
}

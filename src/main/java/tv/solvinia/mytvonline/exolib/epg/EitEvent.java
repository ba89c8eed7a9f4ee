package tv.solvinia.mytvonline.exolib.epg;

import java.util.Calendar;

/**
 * One programme event of a DVB EIT section.
 */
public class EitEvent {
    public int eventId;
    /** UTC start. */
    public Calendar startTime;
    /** Seconds. */
    public int duration;
    public int runStatus;
    public String language;
    public String title;
    public String synopsis;
    public String ratingContry;
    public int ratingValue;
}

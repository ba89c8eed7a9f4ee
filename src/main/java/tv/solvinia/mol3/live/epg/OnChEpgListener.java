/*
 * Callbacks for per-channel EPG requests: start and end, received programmes, available dates and
 * database updates, each a no-op by default.
 */
package tv.solvinia.mol3.live.epg;

import java.util.ArrayList;
import java.util.List;

import tv.solvinia.mol3.live.channel.Channel;

public interface OnChEpgListener {
    default void onReqStarted() {};
    default void onReqEnded() {};
    default void onReceived(Channel.Uid uid, String date, ArrayList<Epg> epgList) {};
    default void onDateReceived(int serverId, List<String> dateList) {};
    default void onDbUpdated(Channel.Uid uid, String date) {};
}

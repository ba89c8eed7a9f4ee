/*
 * Callbacks for a start request (target channel, group, previous channel) and a stop request.
 */
package tv.solvinia.mol3.live.manager;

import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.group.Group;

public interface OnChannelListener {

    void onStartRequested(Channel zapChannel, Group zapGroup, Channel chnFrom);

    void onStopRequested(Channel channel);
}

/*
 * Holds what one conflict row needs: the channel, the conflicting alarm, the start time used to
 * place it on the grid, and a mutable mode.
 */
package tv.solvinia.mol3.alarm.conflict;

import tv.solvinia.mol3.alarm.AlarmItem;
import tv.solvinia.mol3.live.channel.Channel;

public class ConflictedData {
	private final Channel channel;
	private final AlarmItem conflictedAlarm;
	private final long startTimeMsForGrid;
	/**
	 * Defaults to 0 and is handed unchanged to AlarmConflictItemView.initConflict.
	 */
	private int mode = 0;

	public ConflictedData(final Channel channel, final AlarmItem conflictedAlarm, final long startTimeMsForGrid) {
		this.channel = channel;
		this.conflictedAlarm = conflictedAlarm;
		this.startTimeMsForGrid = startTimeMsForGrid;
	}

	public Channel getChannel() {
		return channel;
	}

	public AlarmItem getConflictedAlarm() {
		return conflictedAlarm;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public long getStartTimeMsForGrid() {
		return startTimeMsForGrid;
	}
}

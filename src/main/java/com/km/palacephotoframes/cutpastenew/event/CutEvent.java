package com.km.palacephotoframes.cutpastenew.event;

/**
 * What the cut view reports while the user traces: the trace started or was cleared.
 */
public class CutEvent {
	public static final int TRACE_STARTED = 1;
	public static final int TRACE_CLEARED = 2;

	/**
	 * Meant to be TRACE_STARTED or TRACE_CLEARED; nothing checks the value.
	 */
	private final int type;

	public CutEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}

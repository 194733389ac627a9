package com.caldario.libs.media.mode;

/** Tracks drawn by moving; isRecord selects between live drawing and replay of parsed data. */
public abstract class TrackMove extends TrackBase {

	private static final long serialVersionUID = 1L;
	protected int color;
	protected boolean isRecord;

	@Override
	public void setRecord(boolean isRecord) {
		this.isRecord = isRecord;
	}

	@Override
	public void setColor(int color) {
		this.color = color;
	}

	@Override
	public void setWidth(float width) {
		TrackBase.width = width;
	}

	public static abstract class MoveMode {
		public static final int MOUSE_DOWN = 1;
		public static final int MOUSE_UP = 0;
		public static final int MOUSE_NONE = -1;
		public int mouseDown;
		public float x;
		public float y;
	}
}

package com.caldario.libs.media;

/** Marks a view that shows a track video (recording board or player). */
public interface CWTrackVideo {
}

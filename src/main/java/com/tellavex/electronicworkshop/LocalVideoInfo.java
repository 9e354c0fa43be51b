package com.tellavex.electronicworkshop;

/**
 * A single video saved for offline use (a VidDownload row); it carries the same fields as a
 * course video.
 */
public class LocalVideoInfo extends VideoDownloadInfo {
}

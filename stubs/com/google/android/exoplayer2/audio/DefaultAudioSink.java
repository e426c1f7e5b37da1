// Stand-in for ExoPlayer's DefaultAudioSink: releases an audio track and signals the release.
package com.google.android.exoplayer2.audio;

import android.media.AudioTrack;

import playback.ReleaseSignal;

public final class DefaultAudioSink {
    private DefaultAudioSink() {
    }

    public static void u(AudioTrack track, ReleaseSignal signal) {
        try {
            track.flush();
            track.release();
        } finally {
            signal.open();
        }
    }
}

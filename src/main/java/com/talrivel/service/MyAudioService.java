/*
 * Playback controls a player exposes: previous, next, pause, play, millisecond seek and replay.
 */
package com.talrivel.service;

public interface MyAudioService {
    void callLast();

    void callNext();

    void callPauseMusic();

    void callPlayMusic();

    void callSeekToPosition(int milliseconds);

    void callrePlayMusic();


}

/*
 * Drives one IjkMediaPlayer at a time through the mPrepared flag. setVideoPath releases the old
 * player and begins async preparation. Until preparation finishes, each control method only stores
 * its request. When preparation finishes, the callback applies the stored speed, notifies the
 * outer prepared listener, applies the stored seek, and resumes playback if start was the last
 * request. release resets the prepared and rendering flags, and stopPlayback also clears the play
 * request and the pending seek, so the next path begins fresh.
 */
package com.talrivel.ijkview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放控件: 用一个 IjkMediaPlayer 播放 setVideoPath 给的地址.
 * 准备好之前调用的 seekTo 和 start 先记下, 准备好后再执行; 监听在回调时才读取, 所以可以在 setVideoPath 之后设置.
 * 播放开始时通过 OnInfoListener 报告 MEDIA_INFO_VIDEO_RENDERING_START.
 */
public class IjkVideoView extends View {
    /**
     * This is the value passed as what to the info listener when playback is first seen running
     * after a path is opened.
     */
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    private IjkMediaPlayer mMediaPlayer;
    private boolean mPrepared;
    /**
     * This holds the last requested play state. start sets it, while pause, completion and
     * stopPlayback clear it. onPrepared reads it to decide whether to begin playing.
     */
    private boolean mTargetPlaying;
    /**
     * This makes the rendering-start event fire at most once per player; release clears it.
     */
    private boolean mRenderingStarted;
    /**
     * This is a pending seek in milliseconds, where 0 means none. A request to seek to 0 before
     * preparation therefore behaves as no seek, which already matches the start position.
     */
    private int mSeekWhenPrepared;
    private float mSpeed = 1f;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;

    public IjkVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /** 打开新的地址, 之前的播放器释放 */
    public void setVideoPath(String path) {
        release();
        // This clears any seek queued for the previous path so that it is not applied to the new
        // one. mTargetPlaying is kept, so a start called earlier still plays the new path.
        mSeekWhenPrepared = 0;
        mMediaPlayer = new IjkMediaPlayer();
        mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mPrepared = true;
                // This applies the speed stored by setPlaySpeed, which could not reach the player
                // before preparation.
                mMediaPlayer.setSpeed(mSpeed);
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
                // For example, seekTo(5000) before preparation stored 5000; it is applied here and
                // then reset to 0 so the seek is not repeated.
                if (mSeekWhenPrepared != 0) {
                    mMediaPlayer.seekTo(mSeekWhenPrepared);
                    mSeekWhenPrepared = 0;
                }
                if (mTargetPlaying) {
                    // This calls the view's own start rather than the player's, so the
                    // rendering-start check and event also run.
                    start();
                }
            }
        });
        mMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // When no listener is set this returns false, which tells the player the event was
                // not handled.
                return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
            }
        });
        mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Playback has ended, so clearing this keeps a later prepare from restarting
                // playback on its own.
                mTargetPlaying = false;
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mp);
                }
            }
        });
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            // An IOException from setDataSource is reported through the info listener with the IO
            // error code instead of being thrown. The player then stays unprepared, so the other
            // calls keep only storing requests.
            if (mOnInfoListener != null) {
                mOnInfoListener.onInfo(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_IO, 0);
            }
        }
    }

    public void start() {
        // The request is recorded first so that a call made before preparation still starts
        // playback from onPrepared.
        mTargetPlaying = true;
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.start();
            // The event is sent only once the player reports that it is running. If it is not
            // running yet, the event waits until start is called again.
            if (!mRenderingStarted && mMediaPlayer.isPlaying()) {
                mRenderingStarted = true;
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(mMediaPlayer, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            }
        }
    }

    public void pause() {
        mTargetPlaying = false;
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.pause();
        }
    }

    /** 准备好之前的跳转记下, 准备好后执行 */
    public void seekTo(int msec) {
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.seekTo(msec);
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        if (mMediaPlayer != null && mPrepared) {
            // The player returns milliseconds as a long, and the cast to int holds up to about
            // 24.8 days of media.
            return (int) mMediaPlayer.getCurrentPosition();
        }
        // Before preparation this returns the queued seek, or 0, so a progress display shows the
        // requested position.
        return mSeekWhenPrepared;
    }

    public int getDuration() {
        if (mMediaPlayer != null && mPrepared) {
            return (int) mMediaPlayer.getDuration();
        }
        return 0;
    }

    /** 倍速播放, 没准备好时记下 */
    public void setPlaySpeed(float speed) {
        // The speed is stored even when it is applied now, so a player prepared later for another
        // path reuses it.
        mSpeed = speed;
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.setSpeed(speed);
        }
    }

    public void stopPlayback() {
        release();
        mTargetPlaying = false;
        mSeekWhenPrepared = 0;
    }

    /**
     * Only the player, mPrepared and mRenderingStarted are reset here. setVideoPath and
     * stopPlayback each decide for themselves about the play request and the pending seek.
     */
    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        mRenderingStarted = false;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }
}

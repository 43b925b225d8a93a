/*
 * Plays short sound effects and streamed audio. The constructor loads three effect players from
 * raw resources once, play() starts one of them by enum value, and playAudio() builds a fresh
 * player for each URL after releasing the previous one. destroy() frees every player and is meant
 * to be the last call, since the released effect players stay in their fields.
 */
package com.talralix.pickit.common;

import android.content.Context;
import android.media.MediaPlayer;

import com.talralix.pickit.R;

public class SoundHelper {
    private MediaPlayer packOpenPlayer;
    private MediaPlayer slidePlayer;
    private MediaPlayer flipPlayer;
    /**
     * Holds only the latest streamed track; each playAudio call replaces it.
     */
    private MediaPlayer audioPlayer;

    public SoundHelper(Context context) {
        packOpenPlayer = MediaPlayer.create(context, R.raw.sound_pack_open);
        slidePlayer = MediaPlayer.create(context, R.raw.sound_card_slide);
        flipPlayer = MediaPlayer.create(context, R.raw.sound_card_flip);
    }

    /**
     * Frees up memory resources proactively
     */
    public void destroy() {
        // Release all player resources
        if (packOpenPlayer != null) {
            packOpenPlayer.release();
        }
        if (slidePlayer != null) {
            slidePlayer.release();
        }
        if (flipPlayer != null) {
            flipPlayer.release();
        }

        // Streamed audio is released too, so this one call frees everything the helper holds.
        killMediaPlayer();
    }

    public void killMediaPlayer() {
        if (audioPlayer != null) {
            try {
                audioPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plays a sound
     */
    public void play(SoundItem soundItem) {
        // Any exception from a player is printed and swallowed, so a sound that fails to start
        // never reaches the caller.
        try {
            switch (soundItem) {
                case OPEN: {
                    packOpenPlayer.start();
                } break;

                case SLIDE: {
                    slidePlayer.start();
                } break;

                case FLIP: {
                    flipPlayer.start();
                } break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playAudio(String audioUrl) {
        if (audioUrl == null) {
            return;
        }

        try {
            // Releasing the previous track first keeps at most one stream playing; prepare() is
            // synchronous, so this call blocks until the source is ready.
            killMediaPlayer();
            audioPlayer = new MediaPlayer();
            audioPlayer.setDataSource(audioUrl);
            audioPlayer.prepare();
            audioPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public enum SoundItem {
        OPEN, SLIDE, FLIP
    }
}

package app.driver.core.utils;

import android.media.MediaPlayer;

import kotlin.jvm.functions.Function0;

/**
 * Runs the given action once the clip has finished playing.
 */
public final class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
    public final Function0<?> action;

    public AudioCompletionListener(Function0<?> action) {
        this.action = action;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        action.invoke();
    }
}

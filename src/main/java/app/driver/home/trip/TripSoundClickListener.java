/*
 * Click handler that plays a bundled sound through MediaPlayer and disables the cv_start_end card
 * in the fragment's root view. It hands an inner Function0 to the completion listener so the card
 * is enabled again when playback ends. The sound is chosen from the ordinal of a fixed
 * GoUtils.AudioType value. A fragment that is not attached to a context throws instead of playing.
 */
package app.driver.home.trip;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import androidx.cardview.widget.CardView;

import app.driver.core.utils.AudioCompletionListener;
import app.driver.core.utils.GoUtils;
import com.solbevio.driver.R;
import com.solbevio.driver.screens.main.home.FragHome;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TripSoundClickListener implements View.OnClickListener {
    public final FragHome home;

    /**
     * Inner class so that invoke can reach the fragment through the enclosing listener; it only
     * re-enables the card and returns Unit.
     */
    public final class EnableStartEnd extends Lambda<Unit> implements Function0<Unit> {
        @Override // kotlin.jvm.functions.Function0
        public Unit invoke() {
            CardView cardView = (CardView) TripSoundClickListener.this.home.getRootView().findViewById(R.id.cv_start_end);
            Intrinsics.checkExpressionValueIsNotNull(cardView, "rootView.cv_start_end");
            cardView.setEnabled(true);
            return Unit.INSTANCE;
        }

        public EnableStartEnd() {
            super(0);
        }
    }

    @Override
    public final void onClick(View view) {
        // getContext is null while the fragment is detached, and that case reaches throwNpe in the
        // outer else branch.
        Context context = this.home.getContext();
        if (context != null) {
            Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
            GoUtils.AudioType audioType = GoUtils.AudioType.BOKEYA;
            EnableStartEnd enableStartEnd = new EnableStartEnd();
            if (context == null) {
                Intrinsics.checkParameterIsNotNull(null, "context");
                throw null;
            } else if (audioType != null) {
                // Ordinals 0 to 3 each map to one raw resource; any other ordinal keeps the
                // initial value, which is the same sound as ordinal 0.
                int ordinal = audioType.ordinal();
                int soundRes = R.raw.apnar_bokeya_porishod_korun;
                if (ordinal == 0) {
                    soundRes = R.raw.apnar_bokeya_porishod_korun;
                } else if (ordinal == 1) {
                    soundRes = R.raw.boyeka_dukkhito;
                } else if (ordinal == 2) {
                    soundRes = R.raw.trip_finished;
                } else if (ordinal == 3) {
                    soundRes = R.raw.trip_start;
                }
                // MediaPlayer.create returns null when the player cannot be created; then nothing
                // plays and no completion listener is attached.
                MediaPlayer player = MediaPlayer.create(context, soundRes);
                if (player != null) {
                    // Any exception from setup or playback is swallowed, so the card below is
                    // disabled either way.
                    try {
                        Log.d("GoUtils", "MediaPlayer playing.");
                        player.setLooping(false);
                        player.start();
                        player.setOnCompletionListener(new AudioCompletionListener(enableStartEnd));
                    } catch (Exception ignored) {
                    }
                }
                // Keep the start/end button disabled until the sound has finished
                CardView cardView = (CardView) this.home.getRootView().findViewById(R.id.cv_start_end);
                Intrinsics.checkExpressionValueIsNotNull(cardView, "rootView.cv_start_end");
                cardView.setEnabled(false);
            } else {
                Intrinsics.checkParameterIsNotNull(null, "audioType");
                throw null;
            }
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    public TripSoundClickListener(FragHome fragHome) {
        this.home = fragHome;
    }
}

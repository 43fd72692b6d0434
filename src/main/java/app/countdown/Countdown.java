/*
 * Counts up once a second on the handler of the thread that built it, starting from a given number
 * of seconds. Each tick adds one, splits the total into hours, minutes and seconds, and passes the
 * parts and a formatted text to the listener. The ticker reposts itself only while running is
 * true, so clearing that flag stops it after the current tick.
 */
package app.countdown;

import android.os.Handler;

public final class Countdown {
    public double elapsedSeconds;
    public boolean running;
    public final Handler handler = new Handler();
    public CountdownListener listener;

    public final Runnable ticker = new Runnable() {
        @Override
        public final void run() {
            ++elapsedSeconds;

            final TimeParts timeParts = companion.splitSeconds(elapsedSeconds);

            StringBuilder stringBuilder = new StringBuilder();

            // Hours appear only when non-zero, and minutes only when there are hours or minutes;
            // each is two-digit and followed by its unit label. For example, 65 seconds gives 01
            // and 05 for minutes and seconds, while 5 gives only 05.
            if (timeParts.hours != 0) {
                // Hours only when there are any.
                String hoursString = String.format("%02d", timeParts.hours);
                stringBuilder.append(hoursString).append(" ঘণ্টা ");
            }

            // Minutes once there are hours or minutes.
            if (timeParts.hours > 0 || timeParts.minutes != 0) {
                // Update minutes
                String minutesString = String.format("%02d", timeParts.minutes);
                stringBuilder.append(minutesString).append(" মিনিট").append(" ");
            }

            // Seconds are always shown.
            // Update seconds.
            String secondsString = String.format("%02d", timeParts.seconds);
            stringBuilder.append(secondsString).append(" সেকেন্ড");

            listener.onTick(timeParts, stringBuilder.toString());

            if (running) {
                running = true;
                handler.postDelayed(ticker, 1000);
            }
        }
    };

    public static final class TimeParts {
        public int hours = -1;
        public int minutes = -1;
        public int seconds = -1;
    }


    public Countdown(double elapsedSeconds, CountdownListener listener) {
        this.elapsedSeconds = elapsedSeconds;
        this.listener = listener;
    }

    public interface CountdownListener {
        void onTick(TimeParts timeParts, String timeString);
    }

    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Worked split of 3725.7: hours floor(1.03)=1, leaving 125.7; minutes 2, leaving 5.7;
         * seconds truncated to 5. The -1 defaults in TimeParts are always overwritten here.
         */
        public final TimeParts splitSeconds(double secs) {
            TimeParts timeParts = new TimeParts();

            timeParts.hours = (int) Math.floor(secs / 3600);
            secs -= timeParts.hours * 3600;

            timeParts.minutes = (int) Math.floor(secs / 60);
            secs -= timeParts.minutes * 60;

            timeParts.seconds = (int) secs;

            return timeParts;
        }
    }
}

/*
 * Checks model rules that need no backend: each test builds a model object, sets a few fields and
 * compares what its getters compute with fixed values. The Robolectric runner supplies the
 * application used for the colour lookup in the push flag test.
 */
package com.solbevio.driver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.solbevio.driver.model.Bill;
import com.solbevio.driver.model.CngFare;
import com.solbevio.driver.model.NominatimLocation;
import com.solbevio.driver.notification.FcmModel;
import com.solbevio.driver.util.BengaliNumerals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.countdown.Countdown;

/** The rules that the screens rest on: payable amounts, bill texts, fare split, names, time, flags. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Minimum 50 and threshold 200 are fixed so that only pocket and due change between cases.
     */
    static Bill bill(double pocket, double due) {
        Bill bill = new Bill();
        bill.setPocket(pocket);
        bill.setDue(due);
        bill.setPayMinimum(50.0);
        bill.setPayThreshold(200.0);
        return bill;
    }

    @Test
    public void payableAmountsLieBetweenTheMinimumAndWhatThePocketCovers() {
        // With a due of 30, below the minimum of 50, the least payable amount is the due itself;
        // with a due of 80 it is 50, even when the pocket holds only 20.
        assertEquals(30, bill(500, 30).getMinCanPayAmount());
        assertEquals(50, bill(500, 80).getMinCanPayAmount());
        assertEquals(50, bill(20, 80).getMinCanPayAmount());
        // The most payable amount is the smaller of due and pocket: 80 with a pocket of 500, 20
        // with a pocket of 20, and 0 with an empty pocket.
        assertEquals(80, bill(500, 80).getMaxCanPayAmount());
        assertEquals(20, bill(20, 80).getMaxCanPayAmount());
        assertEquals(0, bill(0, 80).getMaxCanPayAmount());
    }

    @Test
    public void billNotificationTextFollowsPocketAndDue() {
        // A pocket of 20 against a due of 80 gives the shortfall title; with a pocket of 500 the
        // title includes the due amount in Bengali digits.
        assertEquals("পকেটে যথেষ্ট পরিমাণ টাকা নেই", bill(20, 80).getNotificationTitleBody()[0]);
        assertEquals("\u0986\u09aa\u09a8\u09be\u09b0 \u09ac\u0995\u09c7\u09df\u09be\u0983 ৮০ টাকা", bill(500, 80).getNotificationTitleBody()[0]);
        Bill unknown = bill(500, 80);
        // With no threshold the title falls back to a third text.
        unknown.setPayThreshold(null);
        assertEquals("পকেট রিচার্জ করুন", unknown.getNotificationTitleBody()[0]);
    }

    @Test
    public void fareSplitsCommissionIntoTakaAndPoyshaInBengaliDigits() {
        CngFare fare = new CngFare();
        // A total commission of 15.25 splits into whole taka 15 and poysha 25, each given in
        // Bengali digits.
        fare.setTotalCommission(15.25f);
        assertEquals(Arrays.asList("১৫", "২৫"), fare.getTotalCommissionBN());
        // A rate of 0.1 is shown as a percentage, 10, followed by a space and a percent sign.
        fare.setCommissionRate(0.1f);
        assertEquals("১০ %", fare.getCommissionRateBN());
        // An unset waiting time gives a single zero digit.
        assertEquals("০", fare.getWaitingTimeBN());
        // Only the digits change; letters, the colon and the hyphen stay as they are.
        assertEquals("ID: ১০৪-৯", BengaliNumerals.toBengali("ID: 104-9"));
    }

    @Test
    public void placeNameKeepsItsFirstTwoParts() {
        // Without a display name the getter returns N/A.
        NominatimLocation location = new NominatimLocation();
        assertEquals("N/A", location.getDisplayName());
        location.setDisplayName("Farmgate, Tejgaon, Dhaka, Bangladesh");
        // Only the first two comma-separated parts are kept; a single part comes back unchanged.
        assertEquals("Farmgate, Tejgaon", location.getDisplayName());
        location.setDisplayName("Motijheel");
        assertEquals("Motijheel", location.getDisplayName());
    }

    @Test
    public void countdownSplitsSecondsIntoHoursMinutesAndSeconds() {
        // 3725.7 seconds is 3600 + 120 + 5 plus a fraction, so the parts are 1 hour, 2 minutes and
        // 5 seconds, with the fraction dropped.
        Countdown.TimeParts parts = Countdown.companion.splitSeconds(3725.7);
        assertArrayEquals(new int[]{1, 2, 5}, new int[]{parts.hours, parts.minutes, parts.seconds});
    }

    @Test
    public void pushFlagsMapToTheirActions() {
        FcmModel model = new FcmModel();
        // Null and unknown flags map to WEB, and an empty flag maps to APP like self; the cases
        // also cover inputs such as FB and Google Play Store that are not enum names.
        String[][] cases = {{null, "WEB"}, {"self", "APP"}, {"", "APP"}, {"FB", "FACEBOOK"}, {"Google Play Store", "PLAYSTORE"},
                {"gmail", "EMAIL"}, {"instagram", "INSTAGRAM"}, {"share", "SHARE"}, {"update", "UPDATE"}, {"other", "WEB"}};
        for (String[] c : cases) {
            model.setFlag(c[0]);
            // String.valueOf gives the null case the message null instead of throwing.
            assertEquals(String.valueOf(c[0]), c[1], model.getIntentFlagEnum().name());
        }
        // A colour string that cannot be parsed falls back to grey_80.
        model.setButtonColor("no such colour");
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.grey_80),
                FcmModel.Companion.getButtonBgColor(model, RuntimeEnvironment.getApplication()));
    }
}

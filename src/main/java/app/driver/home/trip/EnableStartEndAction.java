/*
 * Kotlin no-argument function that, when invoked, enables the cv_start_end card in the FragHome
 * root view again and returns Unit, so it can be passed wherever a Function0 is expected.
 */
package app.driver.home.trip;

import com.solbevio.driver.R;
import androidx.cardview.widget.CardView;

import com.solbevio.driver.screens.main.home.FragHome;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class EnableStartEndAction extends Lambda<Unit> implements Function0<Unit> {
    public final FragHome home;

    @Override // kotlin.jvm.functions.Function0
    public Unit invoke() {
        CardView cardView = this.home.getRootView().findViewById(R.id.cv_start_end);
        cardView.setEnabled(true);
        return Unit.INSTANCE;
    }

    public EnableStartEndAction(FragHome fragHome) {
        super(0);
        this.home = fragHome;
    }
}

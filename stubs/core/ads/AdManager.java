package core.ads;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not part of this project: it shows no ads. The banner
 * row stays empty and an interstitial completes at once.
 */
public class AdManager {
    public static final AdManager instance = new AdManager();

    public interface AdListener {
        void onComplete();
    }

    public static AdManager getInstance() {
        return instance;
    }

    public void init(Activity activity) {
    }

    public void showBanner(Activity activity, LinearLayout container) {
    }

    public void showInterstitial(Activity activity, AdListener listener) {
        listener.onComplete();
    }
}

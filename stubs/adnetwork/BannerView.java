package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad network's banner, which is not rebuilt here: loading it shows a plain
 * solid placeholder with the word "Ad".
 */
public class BannerView extends TextView {

  public BannerView(Context context) {
    super(context);
  }

  public void loadAd() {
    setText("Ad");
    setGravity(Gravity.CENTER);
    setTextColor(Color.WHITE);
    setBackgroundColor(Color.rgb(255, 143, 0));
    setHeight((int) (50 * getResources().getDisplayMetrics().density));
  }
}

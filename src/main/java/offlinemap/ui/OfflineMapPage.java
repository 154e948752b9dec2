package offlinemap.ui;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.amap.api.maps.offlinemap.OfflineMapActivity;

public abstract class OfflineMapPage {
	protected OfflineMapActivity activity = null;

	public final void setActivity(OfflineMapActivity activity) {
		this.activity = activity;
	}

	public abstract void setupView(View view);

	public abstract void refresh();

	public boolean isBackAllowed() {
		return true;
	}

	public final void showScreen() {
		this.activity.showScr();
	}

	public abstract RelativeLayout getRootLayout();

	/**
	 * Converts dp to pixels with densityDpi/DENSITY_DEFAULT and rounds to nearest, e.g. 10 dp at 240 dpi gives
	 * 15 px. Without an activity the value is not scaled.
	 */
	public final int dpToPx(float dp) {
		if (activity != null) {
			float density = activity.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
			return (int) (dp * density + 0.5F);
		}
		return (int) dp;
	}

	public abstract void release();
}

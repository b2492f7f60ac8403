/*
 * Declares a view holder for one ad that is also its click and touch listener. It exposes the ad's
 * info, config, container, template id and JSON data, and keeps named views split into clickable
 * and non-clickable maps filled through putView.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;

import org.json.JSONObject;

public interface AdViewHolder extends View.OnClickListener, View.OnTouchListener{
    AdInfo getAdInfo();
    View getAdView();
    AdConfig getConfig();
    FrameLayout getContainer();
    String getTemplateId();
    JSONObject getViewInfo();
    Map getAssetViews();
    JSONObject getExtras();
    Map getClickableViews();
    View getView(String name);
    Map getNonClickableViews();
    void putView(String name, View view, boolean clickable);
}

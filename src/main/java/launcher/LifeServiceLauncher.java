package launcher;

import android.app.Activity;

import com.taltedex.weather.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import services.LifeServiceItem;

/**
 * Opens a life service tapped on the mine tab in WebViewActivity, and keeps the recently used
 * ones: the service's id moves to the front of selectedIds (which the tab saves), and
 * selectedNames follows with those services' names, taken from items.
 */
public class LifeServiceLauncher {

    public static void launch(Activity activity, LifeServiceItem item, ArrayList<String> selectedIds,
                              List<LifeServiceItem> items, List<String> selectedNames) {
        selectedIds.remove(item.id);
        selectedIds.add(0, item.id);
        selectedNames.clear();
        for (String id : selectedIds) {
            for (LifeServiceItem service : items) {
                if (service.id.equals(id)) {
                    selectedNames.add(service.name);
                }
            }
        }
        WebViewActivity.start(activity, item.url);
    }
}

/*
 * Saves one located place in a private preferences file named "location": province, city names,
 * city id and float latitude and longitude, each under its own key and written asynchronously
 * through apply().
 */
package app.alarm;

import android.content.Context;
import android.content.SharedPreferences;

public class LocationPrefs {
    private SharedPreferences prefs = null;


    public LocationPrefs(Context context) {
        // Mode 0 keeps the file private to the app, and every instance opens the same file, so a
        // value written through one instance is read by any other.
        prefs = context.getSharedPreferences("location", 0);
    }

    public void setCityCn(String cityCN) {
        this.prefs.edit().putString("cityCN", cityCN).apply();
    }

    public void setCityId(String cityId) {
        this.prefs.edit().putString("cityId", cityId).apply();
    }

    public String getCityId() {
        if (this.prefs != null) {
            // The city id falls back to the string "0" when unset, while the name getters fall
            // back to null.
            return this.prefs.getString("cityId", "0");
        }
        return "0";
    }

    public void setProvince(String province) {
        this.prefs.edit().putString("province", province).apply();
    }

    public float getLatitude() {
        return prefs.getFloat("latitude", 0.0F);
    }

    public float getLongitude() {
        return prefs.getFloat("longitude", 0.0F);
    }

    public String getProvince() {
        return prefs.getString("province", null);
    }

    public void setLatitude(float latitude) {
        prefs.edit().putFloat("latitude", latitude).apply();
    }

    public String getCityCn() {
        return prefs.getString("cityCN", null);
    }

    public String getCity() {
        return prefs.getString("city", null);
    }

    public void clear() {
        // Removes every key in one edit; afterwards getCityId gives "0", the coordinates 0.0 and
        // the names null.
        prefs.edit().clear().apply();
    }

    public void setLongitude(float longitude) {
        prefs.edit().putFloat("longitude", longitude).apply();
    }

    public void setCity(String city) {
        prefs.edit().putString("city", city).apply();
    }
}

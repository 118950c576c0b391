/*
 * Returns only the single nearest table row, as five components without types, whereas the real
 * geocoding API lists several results with typed components.
 */
package standins;

import java.util.ArrayList;
import java.util.List;

/**
 * 反向地理编码 (maps.googleapis.com/maps/api/geocode/json) 的替身: 从 stubs/data/places.tsv 里挑最近的地点,
 * 回答街道、区、市、省、国家五个 address_components.
 */
final class GeocodeSite {

	// places.tsv 的列: 纬度, 经度, 然后五个 "long_name,short_name"
	private static final List<String[]> places = StandInServer.table("places.tsv");

	private GeocodeSite() {
	}

	static StandInServer.Reply answer(Recorded r) {
		if (!r.path.equals("/maps/api/geocode/json"))
			return null;
		double lat, lng;
		try {
			String[] latlng = r.params.get("latlng").split(",");
			lat = Double.parseDouble(latlng[0]);
			lng = Double.parseDouble(latlng[1]);
		} catch (RuntimeException e) {
			return StandInServer.json("{\"status\":\"INVALID_REQUEST\",\"results\":[]}");
		}
		String[] nearest = null;
		double best = Double.MAX_VALUE;
		for (String[] place : places) {
			double dLat = Double.parseDouble(place[0]) - lat;
			double dLng = (Double.parseDouble(place[1]) - lng) * Math.cos(Math.toRadians(lat));
			if (dLat * dLat + dLng * dLng < best) {
				best = dLat * dLat + dLng * dLng;
				nearest = place;
			}
		}
		List<String> components = new ArrayList<String>();
		for (int i = 2; i < 7; i++) {
			String[] names = nearest[i].split(",");
			components.add(StandInServer.object("long_name", names[0], "short_name", names[1]));
		}
		return StandInServer.json("{\"status\":\"OK\",\"results\":[{\"address_components\":[" + String.join(",", components) + "]}]}");
	}
}

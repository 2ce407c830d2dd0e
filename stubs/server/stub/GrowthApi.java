// Part of the stand-in for the app's API server (see StubServer.java).
package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Growth ratings: the school's and the family's items (growth_school_items, growth_family_items)
 * and their stars (1–5) stored per student, term and term number (sss_* rows at school, fss_* at home).
 */
class GrowthApi {

	/** The stored stars row of that item for the request's student, term and term number, or null. */
	static JSONObject star(StubServer s, String table, String p, JSONObject data, String itemId) {
		JSONArray rows = s.db.optJSONArray(table);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			if (row.optString(p + "_student").equals(data.optString("student"))
					&& row.optString(p + "_term").equals(data.optString("term"))
					&& row.optString(p + "_term_number").equals(data.optString("term_number"))
					&& row.optString(p + "_item_id").equals(itemId)) {
				return row;
			}
		}
		return null;
	}

	/** Every item with its stars (0 and no id when not rated yet): {items: [{show_items: [...]}]}. */
	static JSONObject show(StubServer s, String items, String stars, String p, JSONObject data) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray all = s.db.optJSONArray(items);
		for (int i = 0; i < all.length(); i++) {
			JSONObject item = all.optJSONObject(i);
			JSONObject row = star(s, stars, p, data, item.optString("gsi_id"));
			list.put(new JSONObject().put("gsi_id", item.optString("gsi_id"))
					.put("gsi_name", item.optString("gsi_name"))
					.put("gsi_parent_name", item.optString("gsi_parent_name"))
					.put(p + "_id", row == null ? "" : row.optString(p + "_id"))
					.put(p + "_star", row == null ? 0 : row.optInt(p + "_star"))
					.put(p + "_item_type", item.optInt("gsi_item_type")));
		}
		return new JSONObject().put("items", new JSONArray().put(new JSONObject().put("show_items", list)));
	}

	static void register(final StubServer s) {
		s.on("com.api.v1.grow.school.show.item.all.find",
				r -> show(s, "growth_school_items", "growth_school_stars", "sss", r.data));
		s.on("com.api.v1.grow.family.show.item.all.find",
				r -> show(s, "growth_family_items", "growth_family_stars", "fss", r.data));
		// {student, term, term_number, show: [{sss_item_id, sss_star, sss_item_type}]}: stores each star,
		// in the sss_* rows for a school item and in the fss_* rows for a home item (the app's one save call)
		s.on("com.api.v1.grow.school.show.item.modify", r -> {
			JSONArray show = r.data.optJSONArray("show");
			for (int i = 0; show != null && i < show.length(); i++) {
				JSONObject o = show.optJSONObject(i);
				String id = o.optString("sss_item_id");
				boolean school = s.find("growth_school_items", "gsi_id", id) != null;
				if (!school && s.find("growth_family_items", "gsi_id", id) == null) {
					throw new StubServer.Refusal("评价项不存在");
				}
				String p = school ? "sss" : "fss";
				String table = school ? "growth_school_stars" : "growth_family_stars";
				JSONObject row = star(s, table, p, r.data, id);
				if (row == null) {
					row = new JSONObject().put(p + "_id", s.newId()).put(p + "_student", r.data.optString("student"))
							.put(p + "_term", r.data.optString("term"))
							.put(p + "_term_number", r.data.optString("term_number"))
							.put(p + "_item_id", id);
					s.db.optJSONArray(table).put(row);
				}
				row.put(p + "_star", o.optInt("sss_star")).put(p + "_item_type", o.optInt("sss_item_type"));
			}
			return null;
		});
	}
}

package com.zalrilix.v2.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 说明：配置相关路径：归属地/漫游地配置文件、国家表、快递费
 */
class ConfigApi {

	/** 配置文件：短信中心与漫游 GLMS 都指向本替身 */
	static class GetProfile extends Api {
		private final int type;

		GetProfile(int type) {
			this.type = type;
		}

		@Override
		Object answer(JsonObject req, JsonObject data) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : state.profiles) {
				if (p.get("type").equals(type)) {
					list.add(State.map("mcc", p.get("mcc"), "mnc", p.get("mnc"), "smc_loc", state.host, "glms_loc", state.host));
				}
			}
			return State.map("version", state.profileVersion, "profiles", list);
		}
	}

	static class GetCountryInfo extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) {
			return State.map("version", state.countryVersion, "countries", state.countries);
		}
	}

	static class GetExpressPrice extends Api {
		@Override
		Object answer(JsonObject req, JsonObject data) {
			return State.map("expressPrices", state.expressPrices);
		}
	}
}

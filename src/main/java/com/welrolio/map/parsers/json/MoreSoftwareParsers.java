/*
 * Fills a MoreSoftwareDownload from an ad JSON object, reporting the ad's id to AdvertiseStatistic
 * before the remaining fields are read.
 */
package com.welrolio.map.parsers.json;

import com.welrolio.map.types.MoreSoftwareDownload;
import com.welrolio.project.advertise.AdvertiseStatistic;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreSoftwareParsers extends AbstractParser<MoreSoftwareDownload> {


		@Override
		public MoreSoftwareDownload parse(JSONObject json) throws JSONException {
			MoreSoftwareDownload moreSoftwareDownload = new MoreSoftwareDownload();
			// Only "ad_id" is known when the statistic call runs. If a later key such as
			// "ad_title" or "image" is missing, the call has already been made even though parse
			// then throws JSONException.
			String ad_id =json.getString("ad_id");
			AdvertiseStatistic.open(ad_id, "5", "open");
			moreSoftwareDownload.setAd_id(ad_id);
			String ad_content =json.getString("ad_content");
			moreSoftwareDownload.setAd_content(ad_content);
			String ad_title =json.getString("ad_title");
			moreSoftwareDownload.setAd_title(ad_title);
			String ad_url =json.getString("ad_url");
			moreSoftwareDownload.setAd_url(ad_url);
			String ad_remark =json.getString("ad_remark");
			moreSoftwareDownload.setAd_remark(ad_remark);
			// Both image sizes must be present in the nested "image" object, or getString throws
			// JSONException.
			String small = json.getJSONObject("image").getString("small");
			moreSoftwareDownload.setSmall(small);
			String big = json.getJSONObject("image").getString("big");
			moreSoftwareDownload.setBig(big);
			return moreSoftwareDownload;
		}

}

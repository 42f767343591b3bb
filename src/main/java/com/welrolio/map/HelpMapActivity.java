/*
 * Shows two fixed help texts for obtaining map data and reports page start and end to `Statistic`.
 */
package com.welrolio.map;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.welrolio.statistic.Statistic;

/**
 * 地图使用帮助
 */
public class HelpMapActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("使用帮助");
		setContentView(R.layout.helpmap);
		TextView tvView1=(TextView)findViewById(R.id.tView1);
		TextView tvView2=(TextView)findViewById(R.id.tView2);
		String strText = "1. 下载所需要的城市地图包(sqlite)和配置文件(xml): <br/>http://maps.example/download/maptiles/beijing.sqlite<br/>http://maps.example/download/maptiles/beijing.xml<br/>把上面两条链接后面的beijing分别替换成所需城市的拼音（注意：不能替换省份名称），然后用浏览器下载，其中xml文件打开后，在浏览器左上角文件菜单里点击“另存为”即可。如果替换不成功，请联系QQ：10000001 <br/>2. 把手机和电脑用数据线连接。<br/>3. 打开SD卡里面的welrolio_offline_map/maps文件夹。<br/>4. 把所需要的城市的配置文件拷贝进去。<br/>5.拔掉数据线，然后重新启动软件就可以使用了";
		// `Html.fromHtml` turns each `<br/>` in the help string into a line break. `tView1` is
		// given plain text instead.
		tvView2.setText(Html.fromHtml(strText));
		tvView1.setText("wi-fi环境下，直接通过手机下载地图包，下载完成即可使用。");
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Paired with `Statistic.pageEnd()` in `onPause`, so each visible period is counted once.
		Statistic.callPage(this.getClass().getName());
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Statistic.pageEnd();
	}

}

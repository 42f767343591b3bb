/*
 * Builds the list of pending downloads from server MapDate records, skipping packages the local
 * database already records. For each record the constructor may add a map package of type 0 and a
 * spot package of type 1, each named by the last part of its URL and marked paused. Callers read
 * the result through getList after construction.
 */
package com.welrolio.map.setting;

import android.content.Context;

import com.welrolio.map.db.DBHelper;
import com.welrolio.map.download.DownLoadService;
import com.welrolio.map.types.DownLoadContent;

import java.util.ArrayList;
import java.util.List;

public class DownloadContentList{
	
	private List<DownLoadContent> list = new ArrayList<DownLoadContent>();
	private List<MapDate> listResponse ;
	private int type;
	/**
	 * A null listResponse throws on size(). The parameter is not stored, so getListResponse
	 * returns null until setListResponse is called.
	 */
	public DownloadContentList(final List<MapDate> listResponse,
			Context context) {
		DBHelper dbHelper = new DBHelper(context);
		for (int i = 0; i < listResponse.size(); i++) {
			MapDate mapDate = listResponse.get(i);
			if(mapDate.getMapdownloadUrl()!=null&&mapDate.getMapfilesize()!=null&&!mapDate.getMapdownloadUrl().equals("")){
				
				
				String filePath  = mapDate.getMapdownloadUrl();
				// The file name is the text after the last slash: a URL ending in "/maps/city.zip"
				// gives "city.zip"; with no slash, lastIndexOf gives -1 and the whole string is
				// used.
				String fileName = filePath.substring(filePath.lastIndexOf('/') + 1);
				// Each package is checked against the database, so one already recorded is not
				// queued again.
				int foundFlag = dbHelper.getQuery(fileName);
				// 0: map package not downloaded yet
				if (foundFlag == 0) {
					DownLoadContent downLoadContent = new DownLoadContent();
					downLoadContent.setCityId(mapDate.getCityId());
					downLoadContent.setProvinceId(mapDate.getProvinceId());
					// Size is shown in whole megabytes by integer division: 5242880 bytes gives
					// 5MB and 1000000 gives 0MB. A size that is not an integer string makes
					// parseInt throw and ends the constructor.
					downLoadContent.setCityName(mapDate.getName()+"("+Integer.parseInt(mapDate.getMapfilesize())/(1024*1024)+"MB"+")");
					downLoadContent.setBounds(mapDate.getBounds());
					downLoadContent.setCenter(mapDate.getCenter());
					downLoadContent.setMinzoom(mapDate.getMinzoom());
					downLoadContent.setMaxzoom(mapDate.getMaxzoom());
					downLoadContent.setFilesize(mapDate.getMapfilesize());
					downLoadContent.setDownloadUrl(filePath);
					downLoadContent.setFinish(DownLoadService.PAUSED);
					downLoadContent.setPageName(fileName);
					downLoadContent.setType(0);
					list.add(downLoadContent);
				}
			}
			if(mapDate.getSpotfileDownloadUrl()!=null&&mapDate.getSpotfilesize()!=null&&!mapDate.getSpotfileDownloadUrl().trim().equals("")){
				//下载标注包
				DownLoadContent downLoadContent = new DownLoadContent();
				downLoadContent.setCityId(mapDate.getCityId());
				downLoadContent.setProvinceId(mapDate.getProvinceId());
				downLoadContent.setCityName(mapDate.getName()+"标注包"+"("+Integer.parseInt(mapDate.getSpotfilesize())/(1024*1024)+"MB"+")");
			
				downLoadContent.setMinzoom(mapDate.getProvinceName());
				downLoadContent.setBounds(mapDate.getBounds());
				downLoadContent.setCenter(mapDate.getCenter());
				downLoadContent.setMinzoom(mapDate.getMinzoom());
				downLoadContent.setMaxzoom(mapDate.getMaxzoom());
				downLoadContent.setFilesize(mapDate.getSpotfilesize());
				String filePath = mapDate.getSpotfileDownloadUrl();
				downLoadContent.setDownloadUrl(filePath);
				downLoadContent.setFinish(DownLoadService.PAUSED);
				String fileName = filePath.substring(filePath.lastIndexOf('/') + 1);
				downLoadContent.setPageName(fileName);
				type=1;
				downLoadContent.setType(type);
				// Unlike the map package, this entry is fully built before the database check, and
				// it is dropped if that file name is already recorded.
				if (dbHelper.getQuery(fileName) == 0) {
					list.add(downLoadContent);
				}
			}
		}
		
	
		
	}
    public List<DownLoadContent> getList() {
		return list;
	}
	
	public void setList(List<DownLoadContent> list) {
		this.list = list;
	}
	public List<MapDate> getListResponse() {
		return listResponse;
	}
	
	public void setListResponse(List<MapDate> listResponse) {
		this.listResponse = listResponse;
	}
}

/*
 * Reports ad exposure and open counts to a remote stats endpoint by posting form fields on a
 * background thread. The static show and open methods each build a new outer instance, wrap the
 * ids and one counter value in a PostStatistic thread, and start it, so the caller does not wait
 * on the network. The thread calls post, which sends aid, pid and whichever counter is non-null as
 * a UTF-8 form body. Results are only printed, and caught I/O errors become stack traces.
 */
package com.welrolio.project.advertise;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 统计广告曝光点击次数
 */
public class AdvertiseStatistic {

    /**
     * The inner thread reads this instance field through its enclosing object, so show and open
     * must create an AdvertiseStatistic first.
     */
    private final String url = "http://ads.example/index.php/Seven/advert/stats";

    /**
     * 
     * @param aId 广告ID
     * @param pId 广告所在的位置ID
     * @param show 曝光的相关值（为空的时候表示该项不用更新）
     */
    public static void show(String aId, String pId, String show){
        AdvertiseStatistic statistic=new AdvertiseStatistic();
        PostStatistic statisticTask = statistic.new PostStatistic(aId, pId, show,
                null);
        statisticTask.start();
    }
    
    /**
     * Passes null for show, so only the open value is sent alongside the ids.
     */
    public static void open(String aId, String pId, String open){
        AdvertiseStatistic statistic=new AdvertiseStatistic();
        PostStatistic statisticTask = statistic.new PostStatistic(aId, pId, null,
                open);
        statisticTask.start();
    }
    
    /**
     * A non-static inner class: every instance is tied to the outer object that supplies url.
     */
    class PostStatistic extends Thread{

        String aid;
        String pid;
        String show;
        String open;
        
        public PostStatistic(String aId, String pId, String show, String open){
           this.aid=aId;
           this.pid=pId;
           this.show=show;
           this.open=open;
        }
        
        @Override
        public void run() {
            post(url, aid, pid, show, open);
            // The thread was built without a Runnable, so this call has nothing further to run.
            super.run();
        }
        
    }
    
    private void post(String url, String aId, String pId, String show, String open) {
        try {

            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("aid", aId));
            params.add(new BasicNameValuePair("pid", pId));
            // Null omits the field entirely, while an empty string is still sent; for example
            // show("5","2","1") posts aid=5, pid=2, show=1.
            if(show!=null){
                params.add(new BasicNameValuePair("show", show));
            }
            if(open!=null){
                params.add(new BasicNameValuePair("open", open));
            }
            httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            // A new client is created for every post, and the body is read only on status 200.
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String result = EntityUtils.toString(httpResponse.getEntity());
                // Any body containing the character 1 takes this branch before the ad-0 check, so
                // "ad-10" prints ad-1.
                if (result.contains("1")) {
                    System.out.println("ad-1");
                } else if (result.contains("ad-0")){
                    System.out.println("失败");
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

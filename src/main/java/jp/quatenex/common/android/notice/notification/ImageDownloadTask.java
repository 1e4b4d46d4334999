/*
 * Downloads an image from a URL in the background. When bytes come back, it stores them with
 * NotificationPrefDBHelper.insertBannerImg under that URL and the notification id. doInBackground
 * returns null for an empty URL, a non-200 status, a missing entity or any exception, and
 * onPostExecute stores nothing in those cases.
 */
package jp.quatenex.common.android.notice.notification;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.commons.CustomAsyncTask;
import jp.quatenex.common.android.notice.commons.LogObject;
import jp.quatenex.common.android.notice.commons.StringUtils;
import jp.quatenex.common.android.notice.notification.db.NotificationPrefDBHelper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageDownloadTask extends CustomAsyncTask<Void, Void, byte[]>{
    private static LogObject log = new LogObject("LAN-NotificationTask");
    /**
     * Trimmed before the request but stored untrimmed, so the database key keeps any surrounding
     * spaces.
     */
    String imageUrl;
    long notiId;
    
    public ImageDownloadTask(String imageUrl, long notiId) {
        this.imageUrl= imageUrl;
        this.notiId = notiId;
        
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    
    @Override
    protected byte[] doInBackground(Void... params) {
        byte[] imgByte = null;
        log.debug("ImageDownloadTask start " + imageUrl);
        if (!StringUtils.isEmpty(imageUrl)) {
            DefaultHttpClient client = new DefaultHttpClient();
            HttpGet getRequest = new HttpGet(imageUrl.trim());
            try {
                 HttpResponse response = client.execute(getRequest);
     
                 // Only an exact 200 is accepted; any other status code leaves the result null.
                 if (response.getStatusLine().getStatusCode() == 200) {
                     HttpEntity entity = response.getEntity();
                     InputStream inputStream = null;
                     if (entity != null) {
                         try {
                             inputStream = entity.getContent();
                             ByteArrayOutputStream bao = new ByteArrayOutputStream();
                             // Read chunk size of 1 MB. The stream is copied in pieces, so a 2.5
                             // MB image takes at least three reads and no size limit applies.
                             byte[] buffer = new byte[1024 * 1024];
                             int readlen = -1;
                             while ((readlen = inputStream.read(buffer)) != -1) {
                                 bao.write(buffer, 0, readlen);
                             }
                             inputStream.close();
                             imgByte = bao.toByteArray();
                             
                             log.debug("ImageDownload Success " + imageUrl);
                         } finally {
                             if (inputStream != null) {
                                 inputStream.close(); 
                             }
                             // Lets the client release the resources held by the entity, including
                             // when reading fails.
                             entity.consumeContent();
                         }
                     }
                 }
             } catch (Exception e) {
                 // Errors are only logged; the task then returns null and nothing is written to
                 // the database.
                 log.error("ImageDownloadTask ", e);
             }
            
        }
        
       return imgByte;
    }

    @Override
    protected void onPostExecute(byte[] result) {
        if (result != null) {
            // The context is taken from LineNoticeConfig at this point, after the download has
            // finished.
            NotificationPrefDBHelper noticeDBHelper = new NotificationPrefDBHelper(LineNoticeConfig.getContext());
            noticeDBHelper.insertBannerImg(this.imageUrl, this.notiId, result);
        }
        super.onPostExecute(result);
    }




}

/*
 * Runs on the background worker thread of an IntentService whenever it is started, which
 * AlarmclockReceive does on each alarm. It POSTs a JSON body holding the app id to Base_url, reads
 * the whole reply as UTF-8 text and passes it to FcmAlarmUtilities.sendPushData. That call relies
 * on FcmAlarmUtilities.OPERATION having been set by setLocalAlarm in the same process.
 */
package com.qualarel.stfcmlibrary.receive;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.qualarel.stfcmlibrary.data.MetaHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmClockServer extends IntentService {

    /**
     * Public and not final, so other code can reassign it; each request reads its current value.
     */
    public static String Base_url = "https://api.service.example/appWeb/channel/pushMessage.do";

    public AlarmClockServer() {
        super("AlarmClockServer");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        JSONObject json =new JSONObject();
        try {
            // If the put throws, the trace is printed and the request still goes out with an empty
            // JSON object.
            json.put("appId", MetaHelper.getSTAppId(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("alarmclick","===="+json.toString());
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            URL url = new URL(Base_url);
            conn = (HttpURLConnection) url.openConnection(); /// 取得url连线对象
            conn.setRequestMethod("POST");
            // Connect and read each give up after 5000 ms and throw an IOException, which the
            // catch below prints.
            conn.setConnectTimeout(1000 * 5); //设置取得串流的等待时间现在时间为 5 秒钟
            conn.setReadTimeout(1000 * 5);
            conn.setDoOutput(true);
            conn.addRequestProperty("Content-Type",
                    "text/html;charset=UTF-8");
            // Starts the query
            byte[] params = json.toString().getBytes("UTF-8");
            os = conn.getOutputStream();
            os.write(params);
            is = conn.getInputStream();

            InputStreamReader reader = new InputStreamReader(is, "UTF-8");
            StringBuilder thestr = new StringBuilder();
            int c = 0;
            char[] readcha = new char[1024];
            // Reads at most 1024 chars per pass and appends only the c chars actually read, until
            // read returns -1 at end of stream.
            while ((c = reader.read(readcha, 0, 1024)) != -1) {
                String temp = new String(readcha, 0, c);
                thestr.append(temp);
            }

           FcmAlarmUtilities.sendPushData(thestr.toString());

            reader.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each close sits in its own try so that a stream left null or a failing close cannot
            // skip the rest of the cleanup.
            try{
                os.close();
            }catch (Exception e){}
            try{
                is.close();
            }catch (Exception e){}
            if (conn !=null){
                conn.disconnect();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Uploads locally recorded writing-time entries to the server one at a time on a background
 * thread, and marks each stored entry as synced or not from the server's reply. ReportWriteData
 * returns at once when the network is unavailable or the list is null or empty. Otherwise each
 * entry becomes a signed POST, and a successful reply updates that entry's issync flag through
 * WriteTimeInfo.UpdateElement. An empty reply or a nonzero code leaves the stored entry untouched.
 */
package com.cydavan.mztool.utility;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cydavan.mztool.base.CustumApplication;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.ReportWriteData;
import com.cydavan.mztool.bean.WriteTimeInfo;

import java.util.List;

public class ReportWriteDataHelp {
    private Context context = null;
    private CustumApplication application = null;

    public ReportWriteDataHelp(Context c)
    {
        context = c;
        // The application context must be a CustumApplication or this cast throws
        // ClassCastException; it supplies the base URL for every request.
        application = (CustumApplication) c.getApplicationContext();
    }

    public void ReportWriteData(final List<WriteTimeInfo> list, final int isfinish)
    {
            if (NetUtility.isNetworkAvailable(context) == false) {
                return;
            }
            if (list == null || list.size() == 0) {
                return;
            }

            // Each call starts a plain new Thread, so the caller never waits on the network; that
            // thread iterates the list it was given.
            new Thread() {
                public void run() {
                    for (WriteTimeInfo m : list) {
                        if (m == null)
                            continue;
                        // Entries with a word count of "0" are never sent, so their issync flag is
                        // never set here.
                        if (m.getWordcnt().equalsIgnoreCase("0") == true) {
                            continue;
                        }
                        JsonBean bean = new JsonBean();
                        bean.addjsonitem("loguuid", m.getUuid());
                        bean.addjsonitem("bookuuid", m.getBookuuid());
                        bean.addjsonitem("clienttype", "3");
                        bean.addjsonitem("writetime", m.getWritetime());
                        bean.addjsonitem("freetime", m.getFreetime());
                        bean.addjsonitem("writecnt", m.getWordcnt());
                        bean.addjsonitem("isfinish", String.valueOf(isfinish));
                        String postcontent = bean.getjsonstring();

                        // The op name "reportwritedata" and the JSON body go into SignUtility to
                        // build the query string, which is appended to the base URL after "data/".
                        String params = SignUtility.GetRequestParams(context,"reportwritedata",postcontent);
                        String urlname = application.GetBaseUrl(context) +"data/"+ params;
                        String retcontent = NetUtility.request_post(urlname, postcontent);

                        if(StringUtility.isNotNull(retcontent) == false)
                        {
                            continue;
                        }
                        JSONObject resultjson = JSONObject.parseObject(retcontent);
                        String code = resultjson.getString("code").toString();
                        String message = resultjson.getString("message").toString();
                        // Any code other than "0" skips the entry and leaves its stored flag as it
                        // was.
                        if (code.equalsIgnoreCase("0") == false) {
                            continue;
                        }
                        ReportWriteData reportwritedata = JSONObject.parseObject(resultjson.getString("data"), ReportWriteData.class);

                        // The entry is reloaded by uuid, so the update writes the stored copy
                        // rather than the list element. An issave of "false" in any letter case
                        // marks it "0", and any other value marks it "1".
                        WriteTimeInfo wtemp = WriteTimeInfo.getWriteTimeInfo(context,m.getUuid());
                        if(wtemp ==  null)
                        {
                            continue;
                        }
                        if (reportwritedata.getIssave().equalsIgnoreCase("false") == true) {
                            wtemp.setIssync("0");//未同步成功
                        } else {
                            wtemp.setIssync("1");
                        }
                        WriteTimeInfo.UpdateElement(context,wtemp);
                    }
                }
            }.start();
    }
}

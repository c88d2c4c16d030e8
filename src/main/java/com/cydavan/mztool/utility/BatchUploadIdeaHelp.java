/*
 * Uploads one batch of ideas and idea classes, with batch counters and the stored whole-sync time,
 * and reports the server's reply through a callback. batchupload wraps the lists and metadata in
 * BatchUpLoadInfo, serializes it, signs it with SignUtility and posts it to the base URL plus
 * "idea/" plus the signed path on a new thread. A reply code of "0" has its data parsed into
 * BatchUploadIdeaDataInfo and passed to success. A non-"0" code, unparsable JSON or a missing code
 * all go to error. Only an empty reply produces no callback. Both callbacks run on the worker
 * thread.
 */
package com.cydavan.mztool.utility;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cydavan.mztool.App;
import com.cydavan.mztool.Interface.BatchUploadIdeaCallBack;
import com.cydavan.mztool.bean.idea.BatchUpLoadInfo;
import com.cydavan.mztool.bean.idea.BatchUploadIdeaDataInfo;
import com.cydavan.mztool.bean.idea.IdeaClassInfo;
import com.cydavan.mztool.bean.idea.IdeaInfo;
import com.cydavan.mztool.bean.idea.IdeaUserInfo;

import java.util.List;

public class BatchUploadIdeaHelp {
    private Context context;
    private App app=null;
    private BatchUploadIdeaCallBack callBack=null;
    public BatchUploadIdeaHelp(Context context,BatchUploadIdeaCallBack callBack){
        this.context=context;
        this.callBack=callBack;
        app=(App)this.context.getApplicationContext();
    }

    public void batchupload(final List<IdeaInfo> ideaInfoList,
                            final List<IdeaClassInfo> ideaClassInfoList,
                            String batchTotalCount,
                            String batchOrder,
                            String isWholeSync){

        // Reads the stored user info so the batch carries its whole-sync time.
        IdeaUserInfo ideaUserInfo=IdeaUserInfo.getIdeaUserInfo(this.context);

        BatchUpLoadInfo batchUpLoadInfo=new BatchUpLoadInfo();
        batchUpLoadInfo.setContentlist(ideaInfoList);
        batchUpLoadInfo.setClasslist(ideaClassInfoList);
        batchUpLoadInfo.setBatchwholesynctime(ideaUserInfo.getWholesynctime());
        // The batch total, order and whole-sync flag are passed through as strings without checks.
        batchUpLoadInfo.setBatchtotalcount(batchTotalCount);
        batchUpLoadInfo.setBatchorder(batchOrder);
        batchUpLoadInfo.setIswholesync(isWholeSync);
        final String json= JSONObject.toJSONString(batchUpLoadInfo);
        String method="batchuploadideadata";
        String sign= SignUtility.GetRequestParams(this.context,method,json);
        String baseurl=app.GetBaseUrl(this.context);
        final String requesturl=baseurl+"idea/"+sign;
        new Thread() {
            @Override
            public void run() {
                super.run();
                String jsonresults = null;


                jsonresults = NetUtility.request_post(requesturl,json);

                if (StringUtility.isNotNull(jsonresults)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = JSONObject.parseObject(jsonresults);
                    } catch (RuntimeException e) {
                        // A parse failure is not a silent return here; it leaves jsonObject null,
                        // so the code below reports error(null).
                        jsonObject = null;
                    }
                    String code = jsonObject == null ? null : jsonObject.getString("code");
                    String errorcode = code;
                    // Calling equalsIgnoreCase on the literal keeps a null code from throwing and
                    // sends it to the error branch.
                    if ("0".equalsIgnoreCase(code)) {
                        // The data is read as a JSON string and parsed a second time into the
                        // result type.
                        Object data = jsonObject.getString("data");
                        BatchUploadIdeaDataInfo batchUploadIdeaDataInfo = JSONObject.parseObject(data.toString(), BatchUploadIdeaDataInfo.class);
                        callBack.success(batchUploadIdeaDataInfo);
                    }else{
                        callBack.error(errorcode);
                    }
                }
            }

        }.start();

    }
}

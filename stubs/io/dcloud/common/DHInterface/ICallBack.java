// Stand-in for the DCloud uniMP SDK: a result callback (code 1 = success).
package io.dcloud.common.DHInterface;

public interface ICallBack {
    Object onCallBack(int code, Object data);
}

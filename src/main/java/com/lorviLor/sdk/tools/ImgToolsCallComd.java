/*
 * Handles head image generation. For SDKCOMND_TYPE_HEADIMG, exeSDKFun registers this handler under
 * "img" with the owning SDK and opens its image-type dialog with the bean's type, limit flag and
 * size. The SDK later calls callBack with the generated file path, which is reported as success
 * with the path stored under the param key "imgPath".
 */
package com.lorviLor.sdk.tools;

import com.lorviLor.sdk.SDKManager;
import com.lorviLor.sdk.SDKSup;
import com.lorviLor.sdk.bean.SDKBean;
import com.lorviLor.sdk.bean.SDKImgBean;
import com.lorviLor.sdk.bean.SDKRequestBean;
import com.lorviLor.sdk.callCommand.CallSDKCommandBase;

import java.util.HashMap;

public class ImgToolsCallComd extends CallSDKCommandBase {
    public ImgToolsCallComd(SDKSup sdk) {
        super(sdk);
    }

    private MakeHeadImgTools getSDKImgTools(){
        // Throws ClassCastException if the SDK passed to the constructor is not a
        // MakeHeadImgTools.
        return (MakeHeadImgTools)getSdk();
    }

    @Override
    public boolean exeSDKFun(int commandType, SDKBean executorBean) {
        switch (commandType){
            case SDKManager.SDKCOMND_TYPE_HEADIMG: // 生成头像
                makeHeadImg((SDKImgBean)executorBean);
                break;

        }
        // Returns true for every command type, including types the switch ignores.
        return true;
    }
    private void makeHeadImg(SDKImgBean sdkImgBean) {
        // Only the value 1 enables the limit; for example, 0 or 2 both give false.
        boolean isLimit = sdkImgBean.getIsLimit()==1;
        int type = sdkImgBean.getType();
        int width = sdkImgBean.getImgWidth();
        int height = sdkImgBean.getImgHeight();
        getSDKImgTools().regCallCommd("img", ImgToolsCallComd.this);
        getSDKImgTools().showHeadImgTypeDialog(type,isLimit,width,height);
    }

    /**
     *@param imgPath 为生成的图片的路径
     */
    public void callBack(String imgPath){
        SDKRequestBean requestBean = new SDKRequestBean();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("imgPath",imgPath);
        requestBean.setParam(param);
        getReqListener().onSuccess(requestBean);
    }
}

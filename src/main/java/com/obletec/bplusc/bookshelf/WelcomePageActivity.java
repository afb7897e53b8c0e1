/*
 * Shows a full-screen splash image and posts a message to WelcomeHandler after two seconds. The
 * image comes from the cached BootLogoBean for the current enterprise: the second image once its
 * scheduled time has passed and its file exists, otherwise the first image if its file exists,
 * otherwise a bundled default. Each decoded bitmap is kept in currentBitmap so onDestroy can
 * recycle it. onCreate also sets result 1, prompts LocalMainActivity to continue its setup, and
 * exits the process if LocalMainActivity has no instance.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bootlogo.BootLogoBean;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.FileUtil;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtil;
import com.evnoto.client.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 一期本地化欢迎页
 */
public class WelcomePageActivity extends CMActivity {
    
    public final String tag = "WelcomePageActivity";
    
    Context context;
    
    /**展示背景页的rootview*/
    private View rootView;
    
    /**记录当前欢迎页Bitmap用于在onDestroy中回收，没有回收可能会导致OOM*/
    private Bitmap currentBitmap;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Logger.d("xrx", "[" + "WelcomePageActivity" + "] onCreate");
        
        // Without a live LocalMainActivity the activity finishes and the whole process exits,
        // since later steps use that instance.
        if (LocalMainActivity.getInstance() == null) {
            Logger.e("xr", "[" + "WelcomePageActivity" + "] LocalMainActivity mInstance is null,exit!");
            finish();
            System.exit(0);
        }
        context = this;
        
        //设置欢迎界面
        rootView = new ImageView(this);
        
        if (rootView == null)
        {
            rootView = new View(this);
        }
        // The bean is stored under a key suffixed with the enterprise id, so each enterprise has
        // its own logo.
        BootLogoBean bootLogoBean = (BootLogoBean) AppPrefs.getObject("boot_logo_bean_" + AppPrefs.getEnterprisedId());
        if (bootLogoBean == null) {
            rootView.setBackgroundDrawable(defaultBackground());
        }else {
            BitmapDrawable bd = null;
            // The second image is used only when its URL is set, the time in extraInfo has passed
            // and its file exists locally; the first image needs only a URL and an existing file.
            if(!StringUtil.isEmpty(bootLogoBean.getSecondImageUrl()) && isTimeReached(bootLogoBean.getExtraInfo()) 
                    && FileUtil.fileExists(resolveLogoPath(bootLogoBean.getSecondImageUrl()))){
                bd = loadBackground(resolveLogoPath(bootLogoBean.getSecondImageUrl()));
            }else if(!StringUtil.isEmpty(bootLogoBean.getImageUrl()) && FileUtil.fileExists(resolveLogoPath(bootLogoBean.getImageUrl()))){
                bd = loadBackground(resolveLogoPath(bootLogoBean.getImageUrl()));
            }else {
                bd = defaultBackground();
            }
            // A decode that produced no bitmap falls back to the default image.
            if(bd.getBitmap()==null){
                rootView.setBackgroundDrawable(defaultBackground());
            }else {
                rootView.setBackgroundDrawable(bd);
            }
        }
        
        setContentView(rootView);
        
        Logger.d("xrx", "[" + tag + "] startWelcomeCountDownTimer");
        Handler handler = new WelcomeHandler(this);
        Logger.d("xrr", "[WelcomePageActivity] handleMessage 1 sendEmptyMessageDelayed");
        // Message 0 reaches WelcomeHandler after 2000 ms.
        handler.sendEmptyMessageDelayed(0, 2 * 1000);
        
        setResult(1);
        try {
            // If LocalMainActivity's uiHandler exists it receives message tabCount after 100 ms;
            // otherwise initView2 is called directly. Any exception is only printed.
            Handler uiHandler = LocalMainActivity.getInstance().uiHandler;
            if (null != uiHandler) {
                uiHandler.sendEmptyMessageDelayed(LocalMainActivity.tabCount, 100);
            } else {
                Logger.d("xr", "[" + tag + "] initLocalMainActivityData handler = null");
                LocalMainActivity.getInstance().initView2();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关联下载LOGO路径
     */
	private static String resolveLogoPath(String logoFileUrl) {
		// Returns null for an empty URL or when no file name can be derived; otherwise the images
		// directory joined with the file name.
		String logoFileName = null;
		String logoFilePath = null;
		if (!StringUtil.isEmpty(logoFileUrl)) {
			logoFileName = StorageUtil.getImageFileName(logoFileUrl);
			if (logoFileName != null) {
				logoFilePath = StorageUtil.getImagesDir() + logoFileName;
			}
		}
		return logoFilePath;
	}
	
	/**
	 * 查看指定时间是否已到
	 */
	private static boolean isTimeReached(String extraInfo) {
		// extraInfo must match yyyy-MM-dd HH:mm:ss; a null or unparseable value counts as not
		// reached, and the exact moment counts as reached because of the >= test.
		boolean isTimeReached = false;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date toTime = null;
		try {
			toTime = df.parse(extraInfo);
			Date nowTime = new Date();
			if (nowTime.getTime() >= toTime.getTime()) {
				isTimeReached = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isTimeReached;
	}
    
    /**
     * 获取默认背景页
     */
    private BitmapDrawable defaultBackground(){
        // Screens narrower than 480 px decode the default image with argument 2, others with 1;
        // the bitmap is kept for recycling.
        int queryDimension = ErrorMessages.getScreenWidth();
        if(queryDimension < 480){
            currentBitmap =  BitmapUtil.decodeResourceCompressed(R.drawable.offline_loading_bg, 2);
        }else{
            currentBitmap =  BitmapUtil.decodeResourceCompressed(R.drawable.offline_loading_bg, 1);
        }
        return new BitmapDrawable(getResources(),currentBitmap);
    }
    
    /**
     * 根据路径载入背景图片
     */
    private BitmapDrawable loadBackground(String path){
        ErrorMessages.getScreenWidth();
        // Decodes the file scaled to the screen width and height and keeps it for recycling.
        currentBitmap =  BitmapUtil.decodeFileScaled(path,ErrorMessages.getScreenWidth(),
        		ErrorMessages.getScreenHeight());
        return new BitmapDrawable(getResources(),currentBitmap);
    }
    
    @Override
    public void onDestroy() {
        Logger.d("xrx", "[" + "WelcomePageActivity" + "] onDestroy");
        rootView = null;
        // Recycles the bitmap only if it is not already recycled; the reference is cleared either
        // way.
        if(currentBitmap!=null&&!currentBitmap.isRecycled()){
            currentBitmap.recycle();
        }
        currentBitmap=null;
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}

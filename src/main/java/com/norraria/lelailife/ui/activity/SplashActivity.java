/*
 * Shows a full-screen splash image while it prepares startup state. It copies a bundled HTML asset
 * into local storage under an MD5-derived name if that file is absent, restores the stored
 * community and the last logged-in user with their addresses, and asks the application to load its
 * config and location. It then takes one of three routes: forward an external-link intent,
 * relaunch the last entry of the inherited clses list, or seed the city database and, after a
 * 2-second delay, open either the guide screen or the main screen. Which screen it opens depends
 * on the version flag that initView reads.
 */
package com.norraria.lelailife.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapDecodeUtil;
import com.norraria.lelailife.db.AddressDBAction;
import com.norraria.lelailife.db.CityDB;
import com.norraria.lelailife.db.UserDBAction;
import com.norraria.lelailife.entity.CommnumityItemBean;
import com.norraria.lelailife.entity.ProvinceBean;
import com.norraria.lelailife.entity.UserInfo;
import com.norraria.lelailife.factory.CommunityFactory;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.security.MD5Util;
import com.norraria.lelailife.util.FileUtil;
import com.norraria.lelailife.util.IntentUtil;
import com.norraria.lelailife.util.JsonTool;
import com.norraria.lelailife.util.Utils;
import com.norraria.lelailife.util.ValueStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class SplashActivity extends NorrariaLifeActivity {

    private ImageView imageView4Splash;
    private boolean isFirstUseVersion = true;
    private boolean hasSelectArea = false;
    private Bitmap bitmap;
    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );

        // 记录是否有刷新操作
        // APP 启动只会执行一次
        ((NorrariaLifeApplication) getApplication () ).hadUpdateCarMap = new HashMap<> ();

        setContentView ( R.layout.single_image_fullscrean );

        //初始化assetsHash文件夹
        if ( !(FileUtil.checkFileExit ( NorrariaLifeApplication.appContext , MD5Util.MD5String ("http://assets.shop.example/assets/cart/valid_1.html?v=40" )))){
            // The copy's target name is the MD5 of the same versioned URL used in the existence
            // check above, so both calls must use an identical string or the copy runs again on
            // every launch; a copy failure is only logged and startup continues.
            try {
                FileUtil.copyAssertFile ( NorrariaLifeApplication.instance , "valid_1.html" , MD5Util.MD5String ("http://assets.shop.example/assets/cart/valid_1.html?v=40" ));
            }  catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 本地是否有选中的社区 -- 第一次加载会查看本地保存的社区
        CommunityFactory.selectCommnumityItemBean =  CommnumityItemBean.getStoreCommunity ();
        // 检查用户是否登入
        UserInfo lastLoginUser =  UserDBAction.getUserDBAction ( this ).getCurrentUser ();
        // With no stored user, UserFactory.currentUser is left as it was; otherwise the user's
        // addresses are loaded by user id and attached before any other screen opens.
        if ( lastLoginUser!= null ){
            UserFactory.currentUser = lastLoginUser ;
            UserFactory.currentUser.setAddressInfos ( AddressDBAction.getAddressDBAction (this).getAllAddressInfos (UserFactory.currentUser.getId ()) );
        }

        //预加载检查更新接口和定位信息。
        ((NorrariaLifeApplication)getApplication()).getAppConfig ();
        ((NorrariaLifeApplication)getApplication()).getLocation (false);

        //处理外链跳转
        Intent intent = getIntent ();
        // A non-null result from Utils.fromWeb means the launch came from a link; the original
        // intent is kept in the inherited urlIntent field, the app is started through IntentUtil,
        // and the splash closes without waiting.
        Intent intentTo = Utils.fromWeb ( this , intent );
        if ( intentTo != null ) {
            urlIntent = intent;
            IntentUtil.startNorrariaAPP ( this );
            finish ();
        } else if ( clses != null && clses.size () > 0 ) {
            // When the inherited clses list has entries, its last class is opened directly and the
            // splash delay is skipped; a null or empty list falls through to the normal splash
            // path.
            Intent intent4Act = new Intent ( this , clses.get ( clses.size () - 1 ) );
            startActivity ( intent4Act );
            finish ();
        } else {
            //加载城市数据
            initDataSaveCity ();
            // Message 1 is handled by the handler below after 2000 ms; onBackPressed is empty, so
            // the user cannot leave the splash before then.
            handler.sendEmptyMessageDelayed ( 1 , 2000 );
        }
    }

    /**
     * 初始化城市。数据库中还没有城市数据时，从assets读取并在后台线程写入
     */
    private void initDataSaveCity(){
        // City data is parsed from assets on the UI thread, but only the database insert runs on a
        // background thread; the delayed navigation does not wait for that insert to finish.
        if ( ! CityDB.isExitCity ( NorrariaLifeApplication.appContext ) ){
            //读取 assets/city.txt 文件
            final ArrayList<ProvinceBean> list = JsonTool.getListProvinceBean ( Utils.getFromAssets ( "city.txt" ) );

            new Thread (new Runnable() {
                @Override
                public void run() {
                    CityDB.insertCity (NorrariaLifeApplication.appContext,list); //保存数据
                }
            }).start();
        }
    }

    /**
     * Only what == 1 triggers navigation; it starts the intent from getNextIntent and finishes the
     * splash, and any other message is ignored.
     */
    private Handler handler = new Handler () {
        @Override
        public void handleMessage ( Message msg ) {
            super.handleMessage ( msg );
            switch ( msg.what ) {
                case 1 :
                    startActivity ( getNextIntent () );
                    finish ();
                    break;
                default :
                    break;
            }
        }
    };

    private Intent getNextIntent () {
        // The flag defaults to true when the "version3.0" key has never been stored, so a first
        // launch goes to the guide screen and later launches go to MainActivity.
        return isFirstUseVersion ? new Intent ( SplashActivity.this , AnimationGuideActivity.class ) : new Intent ( SplashActivity.this , MainActivity.class );
    }


    @Override
    public void initData () {

    }

    @Override
    public void initView () {
        /** *************** 判断是否是第一次使用这个版本 ***************** */
        isFirstUseVersion = ValueStorage.getBoolean ( "version3.0" , true );
        // 显示splash图
        imageView4Splash = (ImageView) findViewById ( R.id.single_image_fullscrean );
        // FIT_XY stretches the image to the view's size without keeping its aspect ratio.
        imageView4Splash.setScaleType ( ImageView.ScaleType.FIT_XY );
        try {
            // If decoding fails, the error is only logged and the view stays empty; bitmap then
            // stays null, and onDestroy skips recycling.
            bitmap =  BitmapDecodeUtil.decodeResIdBitmap ( this , R.drawable.splash_image );
            imageView4Splash.setImageBitmap(bitmap);
        }  catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty so the back key does nothing while the splash is showing.
     */
    @Override
    public void onBackPressed () {

    }

    @Override
    protected void onDestroy () {
        super.onDestroy ();
        // The decoded bitmap is freed here, and the null and isRecycled checks make this step
        // harmless when decoding failed.
        if ( ( bitmap != null ) && !bitmap.isRecycled () ) {
            bitmap.recycle ();
            bitmap = null ;
        }
    }
}

/*
 * Splash screen that sets up JPush and clears the image cache in initData, then opens HomeActivity
 * after a two-second delay and closes itself. The push alias is the encoded device id, the same tk
 * value SettingActivity sends on logout.
 */
package com.obberex.haocheedai.activity;

import android.content.Intent;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.obberex.haocheedai.R;
import com.obberex.haocheedai.common.Config;
import com.obberex.haocheedai.common.LogUtil;
import com.obberex.haocheedai.common.AppUtils;
import com.obberex.haocheedai.view.image.ImageUtils;

import java.util.Set;

public class WelcomeActivity extends BaseActivity {

    private ImageView logoImage;

    @Override
    protected final void initData() {
        // JPush debug logging is switched on only when Config.environment is TEST.
        JPushInterface.setDebugMode(Config.environment == Config.Enviroment.TEST); // 测试环境下开启日志
        JPushInterface.init(this); // 初始化 JPush

        LogUtil.logError("tk = " + AppUtils.getEncodedDeviceId(context));
        // Tags are passed as null so only the alias is set, and the callback only logs the result
        // code.
        JPushInterface.setAliasAndTags(getApplicationContext(), AppUtils.getEncodedDeviceId(context), null, new TagAliasCallback() {

            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                LogUtil.logError("set tk code = " + code);
            }
        });

        ImageUtils.clearImageCache();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected final void initViews() {
        logoImage = (ImageView) findViewById(R.id.wlecome_logo);

        // The delay is posted on the logo view, so the switch to HomeActivity runs on the main
        // thread 2000 ms later.
        logoImage.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(WelcomeActivity.this, HomeActivity.class);
                startActivity(intent);
                closeActivity();
            }
        }, 2000);
    }
}

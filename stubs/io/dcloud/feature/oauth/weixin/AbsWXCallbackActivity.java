// Stand-in for the uni-app host's WeChat sign-in callback activity; the sign-in service is not rebuilt.
package io.dcloud.feature.oauth.weixin;

import android.app.Activity;

public class AbsWXCallbackActivity extends Activity {
}

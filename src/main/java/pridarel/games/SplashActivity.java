/*
 * Shows a splash layout, waits about five seconds on a background thread, then starts AppActivity
 * and finishes itself. A static reference to the splash instance decides whether this creation
 * runs the launch-time third-party setup or, when the game already has a context, just forwards
 * the intent and closes. Resume, pause, new-intent and activity-result callbacks are passed on to
 * ThirdPartyHelper, and the immersive flags are reapplied on create, resume and focus change.
 */
package pridarel.games;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.pridarel.thirdparty.ThirdPartyHelper;

import org.cocos2dx.lib.Cocos2dxReflectionHelper;

import pridarel.buyu.game.huawei.R;

public class SplashActivity extends Activity {


	/**
	 * Splash duration in milliseconds.
	 */
	private static final int sleepTime = 5000;		// 启动界面暂停时间

	private static final String TAG = "SplashActivity";
	/**
	 * Holds the splash instance that ran the launch setup; getActivity exposes it to other code.
	 */
	private static Activity mActivity;

	public static Activity getActivity() {
		return mActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		View view = View.inflate(this, R.layout.wl_activity_splash, null);
		// 设置启动图。
		setContentView(view);
		super.onCreate(savedInstanceState);

		hideVirtualButton();
		// The fresh-launch path runs when no splash is recorded, this same instance is recorded,
		// or AppActivity has no context yet; otherwise the game is already running, so the intent
		// is handed over and this duplicate splash closes.
		if (null == mActivity || mActivity.equals(this) || (AppActivity.getContext() == null)) {
			//没有启动过游戏才执行以下方法
			ThirdPartyHelper.onLaunchCreate(this);
			mActivity = SplashActivity.this;
		} else {
			ThirdPartyHelper.onNewIntent(getIntent());
			finish();
		}


	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ThirdPartyHelper.onNewIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();

		new Thread(
				// 匿名线程类
				new Runnable() {
					public void run() {
						long start = System.currentTimeMillis();
						// Measured right after start, so costTime is about 0 and leftTime is about
						// 5000 ms.
						long costTime = System.currentTimeMillis() - start;
						// 还需要睡眠的时间
						long leftTime = sleepTime - costTime;
						if (leftTime > 0) {
							try {
								Thread.sleep(leftTime);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}// 睡眠若干秒 显示欢迎界面（闪屏）
						}
						// Runs on the worker thread after the sleep, even when the sleep was
						// interrupted.
						enterGame();
						// 完成主界面的转换 从欢迎界面跳到主界面
					}
				}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ThirdPartyHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();

		hideVirtualButton();
		ThirdPartyHelper.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ThirdPartyHelper.onPause(this);
	}

	private void enterGame() {

		Intent intent = new Intent(SplashActivity.this, AppActivity.class);
		// 进入主界面
		startActivity(intent);
		finish();
	}




	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		hideVirtualButton();
	}

	/**
	 * 隐藏虚拟按键
	 */
	protected void hideVirtualButton() {

		// API 19 is where SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists. The flag values are read by name
		// through reflection and combined with bitwise OR before being applied to the decor view.
		if (Build.VERSION.SDK_INT >= 19) {
			// for new api versions.
			try {
				int flags = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
				flags |= (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN");
				flags |=  (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_HIDE_NAVIGATION");
				flags |=  (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_FULLSCREEN");
				flags |=   (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_IMMERSIVE_STICKY");
				flags |=  (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_STABLE");
				Cocos2dxReflectionHelper.invokeInstanceMethod(getWindow().getDecorView(),
						"setSystemUiVisibility",
						new Class[]{Integer.TYPE},
						new Object[]{flags});
			} catch (NullPointerException e) {
				Log.e(TAG, "hideVirtualButton", e);
			}
		}
	}
}

/*
 * Hosts the Unity player inside a frame layout, covers it with a splash view until HideSplash
 * removes it, and connects a native text field and hardware keys to the Unity object named
 * UACommunication through UnitySendMessage. onCreate wires the field's listeners and creates the
 * static manager instances that later lifecycle methods and callbacks read. It also starts Mobile
 * Ads and asks the User Messaging Platform for consent status, which may lead loadForm to show a
 * consent form. The isInput flag is shared by OpenInput, CloseInput and the back key, so the field
 * cannot be opened again until it is closed. While isLog is true, quick double taps toggle LogUtil
 * debug output.
 */
package endless.nightmare.weird.hospital.horror.scary.free.android;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.syvitor.ad.AdManager;
import com.syvitor.analytics.AnalyticsManager;
import com.syvitor.common.CommonManager;
import com.syvitor.observer.BrightnessObserver;
import com.syvitor.oneSignal.OneSignalManager;
import com.syvitor.pay.IAPManager;
import com.syvitor.util.BrightnessUtil;
import com.syvitor.util.LogUtil;
import com.syvitor.util.TextEditTextView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.unity3d.player.UnityPlayer;

public class MainActivity extends UnityPlayerActivity {
    private String TAG = "MainActivity";


    private FrameLayout mLayoutContainer = null;
    /**
     * count, firstClick and secondClick hold the double-tap state used by dispatchTouchEvent;
     * count only reaches 1 or 2 before it is reset to 0 or 1.
     */
    private int count =0;//设置前台点击次数
    private long firstClick=0;//设置第一次单击的时间
    private long secondClick=0;//设置第二次单击的时间
    /**
     * Window in milliseconds compared against secondClick - firstClick; a gap of exactly 1000
     * counts as too slow.
     */
    private final int totalTime = 1000; //设置连击的间隔时间
    /**
     * Cleared by HideSplash, after which touches no longer toggle logging.
     */
    public boolean isLog =true;
    private BrightnessObserver brightnessObserver;//屏幕亮度监听
    /**
     * Created while the activity is constructed, so it posts to the main thread's looper; both the
     * brightness observer and HideSplash use it.
     */
    private Handler handler = new Handler();
    /**
     * Set only inside OpenInput's UI runnable; CloseInput hides the keyboard only when it is
     * non-null.
     */
    InputMethodManager imm = null;

    private TextEditTextView et_cdk;
    private Button btn_cdk;
    /**
     * True from OpenInput until CloseInput; it turns repeated OpenInput calls into no-ops and
     * decides whether the back key also closes the field.
     */
    boolean isInput = false;

    /**
     * Kept as a field so the consent callbacks and loadForm can read the current consent status.
     */
    private ConsentInformation consentInformation;
    private ConsentForm consentForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls; the container later receives both
        // the Unity player and the splash.
        setContentView(R.layout.activity_main);
        mLayoutContainer = findViewById(R.id.main_layout_container);

        et_cdk = findViewById(R.id.et_cdk);
        btn_cdk = findViewById(R.id.btn_cdk);

        // These listeners forward text changes to Unity and close the field on done or send
        // actions or on the pre-IME key callback.
        et_cdk.addTextChangedListener(textWatcher);
        et_cdk.setOnEditorActionListener(textAction);
        et_cdk.SetOnKeyPreImeListener(textKey);
        btn_cdk.setOnClickListener(view -> {
            CloseInput();
        });

        // Each manager's static Instance is assigned here with this activity. Later calls such as
        // SetBrightness, GetUID, StartAdTimer and OnDestroy read these fields, so they must exist
        // before the observer, the consent setup and onResume.
        BrightnessUtil.Instance = new BrightnessUtil(this);
        CommonManager.Instance = new CommonManager(this);
        AnalyticsManager.Instance = new AnalyticsManager(this);
        AdManager.Instance = new AdManager(this);
        IAPManager.Instance = new IAPManager(this);
        OneSignalManager.Instance = new OneSignalManager(this);

        // The window's brightness follows the system setting while the activity lives.
        brightnessObserver = new BrightnessObserver(handler, this, () -> CommonManager.Instance.SetBrightness());
        brightnessObserver.Register(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS));

        // The completion callback only logs; nothing here waits for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d("ump------MainActivity", "onInitializationComplete");

            }
        });


        // GetUID needs CommonManager.Instance, which is set above.
        String deviceId = CommonManager.Instance.GetUID();
        // DEBUG_GEOGRAPHY_DISABLED leaves the device's real geography in effect, while the hashed
        // id from GetUID is registered as a test device.
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_DISABLED)
                .addTestDeviceHashedId(deviceId)
                .build();

        ConsentRequestParameters  params = new ConsentRequestParameters
                .Builder()
                .setConsentDebugSettings(debugSettings)
                .build();
        Log.d("ump----------------", deviceId + "---> deviceId");

        // The consent update runs on every onCreate. On success with a form available, loadForm
        // decides whether to show it; on failure only the error code and message are logged.
        consentInformation = UserMessagingPlatform.getConsentInformation(this);

        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        Log.d("ump----------", "onConsentInfoUpdateSuccess");
                        Log.d("ump----------", "isConsentFormAvailable----" + consentInformation.isConsentFormAvailable());
                        if (consentInformation.isConsentFormAvailable()) {
                            loadForm();
                            Log.d("ump----------", "consentInformation.isConsentFormAvailable");
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        Log.d("ump----------", "onConsentInfoUpdateFailure" + "---code=>" + formError.getErrorCode() + "---message=" + formError.getMessage());
                    }
                });

        // Puts the Unity player at index 0 and the splash above it at index 1.
        SetSplashLayoutEnable(true);
    }

    /**
     * With true, adds the inherited mUnityPlayer at index 0 and the splash layout at index 1, both
     * filling the container, so the splash covers the game; this branch runs on the calling
     * thread. With false, removes the view at index 1 on the UI thread, so the true call must have
     * run first and the splash must still be the second child.
     */
    public void SetSplashLayoutEnable(boolean isEnable) {
        LogUtil.d(TAG,"SetSplashLayoutEnable   isEnable = " + isEnable);
        if (isEnable) {
            LogUtil.d(TAG,"SetSplashLayoutEnable  开启闪屏");
            // Inflated with a null parent because addView supplies the layout params.
            View splash = LayoutInflater.from(MainActivity.this).inflate(R.layout.activity_sniper_terror, null);
            mLayoutContainer.addView(mUnityPlayer, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mLayoutContainer.addView(splash, 1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            LogUtil.d(TAG,"SetSplashLayoutEnable  移除闪屏");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLayoutContainer.removeViewAt(1);
                }
            });
        }
    }

    /**
     * Posts to the main-thread handler, so the splash removal and the isLog change happen on the
     * UI thread; after it runs, dispatchTouchEvent stops counting taps.
     */
    public void HideSplash() {
        LogUtil.d(TAG,"HideSplash  隐藏闪屏");
        handler.post(new Runnable() {
            @Override
            public void run() {
                SetSplashLayoutEnable(false);

                isLog = false;
            }
        });
    }

    /**
     * Returns true for every key code, so no key falls through to the superclass handler. The
     * audio manager is fetched again on each call.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            {
                // Unity is told about the back press first; the input field is closed only if
                // OpenInput left it open.
                UnityPlayer.UnitySendMessage("UACommunication", "Back", "");
                if (isInput)
                    CloseInput();
                return true;
            }
            case KeyEvent.KEYCODE_VOLUME_UP:     //控制声音大小：
            {
                if (mAudioManager != null) {
                    // Moves the music stream by one step and shows the system volume UI.
                    mAudioManager.adjustStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_RAISE,
                            AudioManager.FLAG_SHOW_UI);
                }
                return true;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                if (mAudioManager != null) {
                    mAudioManager.adjustStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_LOWER,
                            AudioManager.FLAG_SHOW_UI);
                }
                return true;
            }

            default:
                break;

        }
        return true;
    }

    /**
     * Counts only ACTION_DOWN events while isLog is true, and every event is still passed on to
     * super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isLog && MotionEvent.ACTION_DOWN == event.getAction()) {
            count++;
            if (1 == count) {
                firstClick = System.currentTimeMillis();
            }
            else if(2 == count) {
                    secondClick = System.currentTimeMillis();
                    // Example: taps at 5000 ms and 5600 ms differ by 600 < 1000, so debug logging
                    // turns on and count returns to 0; taps at 5000 and 6200 differ by 1200, so
                    // logging turns off and the 6200 tap becomes the new first tap with count 1.
                    if(secondClick- firstClick<totalTime){
                        count = 0;
                        firstClick = 0;
                        LogUtil.SetIsDebug(true);
                        Log.d("","开启Log日志");
                    }
                    else{
                        LogUtil.SetIsDebug(false);
                        Log.d("","关闭Log日志");
                        // The slow second tap becomes the start of a new pair instead of being
                        // discarded.
                        firstClick=secondClick;
                        count = 1;
                    }
                    secondClick = 0;
            }
        }
        return super.dispatchTouchEvent(event);
    }


    /**
     * isInput is checked and set on the calling thread before the UI work is handed to
     * runOnUiThread. When called off the UI thread, Unity may receive OnInputShowChange "true"
     * before the field appears.
     */
    public void OpenInput(final String text) {
        LogUtil.v(TAG, "OpenInput获取CDK: " + text + ",isInput =" + isInput);
        if (isInput)
            return;
        isInput = true;
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                btn_cdk.setVisibility(View.VISIBLE);
                // setText triggers the text watcher, so the preset text is also sent to Unity as
                // OnInputValueChange.
                et_cdk.setText(text);
                et_cdk.setVisibility(View.VISIBLE);
                et_cdk.setFocusable(true);
                // The field gets focus before showSoftInput, which needs a focused view to show
                // the keyboard.
                et_cdk.requestFocus();
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                if (imm != null) {
                    imm.showSoftInput(et_cdk, 0);
                    imm.getInputMethodList();
                }
            }
        });

        UnityPlayer.UnitySendMessage("UACommunication", "OnInputShowChange", "true");
    }
    /**
     * Does not check isInput, so each call sends OnInputShowChange "false" even when the field is
     * already closed. It changes views directly, so it relies on being called on the UI thread, as
     * the listeners and onKeyDown here are.
     */
    public void CloseInput() {
        LogUtil.v(TAG, "CloseInput关闭输入框");
        isInput = false;

        if (et_cdk != null)
        {
            btn_cdk.setVisibility(View.GONE);
            et_cdk.clearFocus();
            et_cdk.setVisibility(View.GONE);
        }

        // imm is set only once OpenInput's runnable has run, so the keyboard hide is skipped
        // before any OpenInput.
        if (imm != null)
            imm.hideSoftInputFromWindow(et_cdk.getWindowToken(), 0);

        UnityPlayer.UnitySendMessage("UACommunication", "OnInputShowChange", "false");
    }
    /**
     * Only afterTextChanged reaches Unity, carrying the full current text after each edit; the
     * other two callbacks only log.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            LogUtil.v(TAG,"beforeTextChanged输入文本之前的状态  s="+ s.toString());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LogUtil.v(TAG,"onTextChanged输入文本中的状态  s=" + s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            LogUtil.v(TAG,"afterTextChanged输入文本后的状态  s=" + s.toString());
            UnityPlayer.UnitySendMessage("UACommunication", "OnInputValueChange", s.toString());
        }
    };
    /**
     * After closing the field it returns false, so the action is not consumed and the field's
     * default handling still runs.
     */
    TextView.OnEditorActionListener textAction = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            LogUtil.v(TAG,"onEditorAction软键盘按键监听 actionId: " + actionId);
            if (actionId == EditorInfo.IME_ACTION_DONE) {	// 隐藏软键盘
                CloseInput();
            }
            else if (actionId == EditorInfo.IME_ACTION_SEND) {
                CloseInput();
            }
            return false;
        }
    };
    /**
     * Called through TextEditTextView's pre-IME key hook; it closes the field the same way the
     * back key does.
     */
    TextEditTextView.OnMyKeyPreImeListener textKey = new TextEditTextView.OnMyKeyPreImeListener() {
        @Override
        public void onKeyPreIme() {
            LogUtil.v(TAG,"onKeyPreIme关闭输入框监听");
            CloseInput();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // Adjust.onResume pairs with Adjust.onPause in onPause. StartAdTimer runs on every resume,
        // including the first one after onCreate, which needs AdManager.Instance to exist already.
        super.onResume();
        Adjust.onResume();
        AdManager.Instance.StartAdTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Adjust.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the ad manager, then unregisters the brightness observer that onCreate
        // registered.
        AdManager.Instance.OnDestroy();

        if (brightnessObserver != null)
            brightnessObserver.Unregister();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // reapply the brightness after returning from request code 2
        if (requestCode == 2)
        {
            CommonManager.Instance.SetBrightness();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
    }


    /**
     * Loads a fresh form on each call and keeps it in consentForm, showing it only while the
     * status is REQUIRED. After a dismissal it calls itself again, so a new form is loaded. The
     * cycle ends once the status is no longer REQUIRED and the loaded form is only stored. Load
     * failures are only logged.
     */
    public void loadForm(){
        Log.d("ump----------", "loadForm");
        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        MainActivity.this.consentForm = consentForm;
                        Log.d("ump----------", "getConsentStatus()1---" + consentInformation.getConsentStatus());
                        if(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            consentForm.show(
                                    MainActivity.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                Log.d("ump----------", "getConsentStatus()2---" + consentInformation.getConsentStatus());
                                            // The OBTAINED check only logs; loadForm runs after
                                            // every dismissal whatever the outcome.
                                            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                                                Log.d("ump----------", "onConsentFormDismissed");
                                            }
                                            loadForm();
                                        }
                                    });
                        }

                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // Handle the error
                        Log.d("ump----------", "onConsentFormLoadFailure" + "---code=>" + formError.getErrorCode() + "---message=" + formError.getMessage());
                    }
                });
    }

}

/*
 * Hosts the cocos2d-x game: it loads the native library, builds the GL surface, and links Android
 * lifecycle events, input dialogs, photo picks, ads and analytics to native code. Each call into
 * native code is queued onto the GL thread with SlideUtil.mGLView.queueEvent and is dropped when
 * that view is null. onActivityResult parks a picked photo path in a static field, and the next
 * window focus gain delivers it in place of the usual resume call. The static helpers rely on
 * onCreate having set m_activity and mTracker.
 */
package slide.wordFrenzy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class GameActivity extends Cocos2dxActivity {
	public static GameActivity m_activity; // main instance
	private static final int REQUEST_CODE_RESOLVE_ERR = 9000;
	private static String m_imagePath = null;
	private static boolean m_ignoreSetText = false;
	
	    /* Load External Native Library */
	    static {
	        // Runs once when the class loads, so the native methods declared below are bound
	        // before any activity code calls them.
	        System.loadLibrary("game");
		}
	
    /* Called when the activity is first created */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SlideUtil.InitApp(this);
        // The static helpers such as ShowInputBox use m_activity without a null check, so it must
        // be set here before they run.
        m_activity = this;
        Cocos2dxHelper.init(this, this);

        setContentView(R.layout.main);

        SlideUtil.mGLView = findViewById(R.id.game_gl_surfaceview);
        // Requests an OpenGL ES 2 context, which has to happen before the renderer is attached on
        // the next line.
        SlideUtil.mGLView.setEGLContextClientVersion(2);
        SlideUtil.mGLView.setCocos2dxRenderer(new Cocos2dxRenderer());

        Chartboost.startWithAppId(this,
                "YOUR_CHARTBOOST_APP_ID",
                "YOUR_CHARTBOOST_APP_SIGNATURE");
        // Preloads the "Default" interstitial so ShowInterstitial has one ready to display.
        Chartboost.cacheInterstitial("Default");

        // Analytics.
        mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
    }

    /**
     * Static so native code can call it, but it must not run before onCreate has created mTracker.
     */
    public static void AnalyticsRecordView(String view_) {
    	mTracker.setScreenName(view_);
    	mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Every event goes in the "gameplay" category; LaunchPurchase sends actions of the form
     * "Buy_<sku>" through here.
     */
    public static void AnalyticsRecordEvent(String event_) {
    	mTracker.send(new HitBuilders.EventBuilder()
    			.setCategory("gameplay")
    			.setAction(event_)
    			.build());
    }

    private static Tracker mTracker;
    @Override
    public void onStart() {
      super.onStart();
      Chartboost.onStart(this);
    }

    @Override
    public void onResume() {
      super.onResume();
      Chartboost.onResume(this);
    }

	/**
	 * Clears the notification and resumes native code, both on the GL thread. It is called from
	 * onWindowFocusChanged rather than onResume, so the native resume waits until the window
	 * actually has focus.
	 */
	public static void CPlusOnResumeSafe() {
        if(SlideUtil.mGLView != null) {
        	SlideUtil.mGLView.queueEvent(new Runnable() {
        		@Override
        		public void run() {
        			SlideUtil.CancelNotification();
    				CPlusOnResume();
    			}
        	});
        }
	}
	
    @Override
    protected void onPause() {
        super.onPause();
        
        // The pause is queued on the GL thread rather than run here on the UI thread.
        if(SlideUtil.mGLView != null) {
        	SlideUtil.mGLView.queueEvent(new Runnable() {
        		@Override
        		public void run() {
    				CPlusOnPause();
    			}
        	});
        }
        
        Chartboost.onPause(this);
    }

    @Override
    public void onBackPressed() {
      // If an interstitial is on screen, close it. Otherwise continue as normal.
      if (Chartboost.onBackPressed())
          return;
      else
          super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	// When focus returns with a pending photo path, the photo is delivered instead of the
    	// resume call. Losing focus does nothing.
    	if(hasFocus) {
	    	if(m_imagePath != null) {
	    		CPlusGrabbedPhotoCallbackSafe();
	    	} else {
	    		CPlusOnResumeSafe();
	    	}
    	}
    }

    public static void CPlusGrabbedPhotoCallbackSafe() {
        // Copies and then clears the static path before queuing, so the runnable keeps this value
        // and the next focus gain takes the resume path.
        final String path = m_imagePath;
        m_imagePath = null;
        if(SlideUtil.mGLView != null) {
        	SlideUtil.mGLView.queueEvent(new Runnable() {
        		@Override
        		public void run() {
        			GrabbedPhotoCallback(path);
    			}
        	});
        }
	}
	
    @Override
    public void onStop() {
      super.onStop();
      Chartboost.onStop(this);
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key-down events are consumed here and not passed to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK) {  
        	return true;
        }
    	return super.onKeyDown(keyCode, event);
	}
	
    @Override
    protected void onActivityResult(int requestCode_, int resultCode_, Intent data_) {
        // Pass on the activity result to the helper for handling
        if (!InAppBillingManager.handleActivityResult(requestCode_, resultCode_, data_)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode_, resultCode_, data_);
            // Reached only when the billing helper did not claim the request. A cancelled pick or
            // any other request code leaves m_imagePath unchanged.
            if (resultCode_ == RESULT_OK && (requestCode_ == Globals.REQUEST_ALBUM || requestCode_ == Globals.REQUEST_CAMERA)) {
                // Taken by the photo callback route when the window regains focus.
                m_imagePath = SlideUtil.GetPathFromUri(this, data_.getData());
            }
        }
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		InAppBillingManager.Destroy();
		
        Chartboost.onDestroy(this);

		// Ends the whole process after cleanup, so static state such as m_activity, the image path
		// and the billing helper starts fresh on the next launch.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * Callable from any thread: the dialog is built on the UI thread, and the text entered on OK
	 * goes back to native code on the GL thread through DialogOKSafe. Cancel sends nothing, and
	 * exceptions thrown while posting are ignored.
	 */
	public static void ShowInputBox(final String title_, final String message_, final String value_) {
		try{
			m_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final EditText editText = new EditText(m_activity);
					editText.setText(value_);                                                          
					editText.selectAll();
					AlertDialog.Builder alert = new AlertDialog.Builder(m_activity)
					.setTitle(title_)
					.setView(editText)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							DialogOKSafe(""+editText.getText());
						}
					})
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});

					// An empty message leaves the dialog with only the title and the prefilled,
					// fully selected text field.
					if(message_.length() >= 1) {
						alert.setMessage(message_);
					}
					
				    final AlertDialog dialog = alert.create();
				    
					editText.setOnFocusChangeListener(new View.OnFocusChangeListener() { 
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								// Forces the soft keyboard to show as soon as the field gains
								// focus, so the player can type at once.
								dialog.getWindow().setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
							}
						} 
					}); 
						
					// Move dialog to top of screen.
					WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                    wmlp.gravity = Gravity.TOP;
                    // The offset from the top is 16% of the display height. For example, 1920 px
                    // gives (int)307.2 = 307 px.
                    wmlp.y = (int)(0.16*Globals.DisplayMetrics.heightPixels);
                    dialog.show();
				}
			});
		}catch (Exception e) {
		}
	}
	
	public static native void DialogOK(String keyboardText_);
	public static void DialogOKSafe(final String keyboardText_) {
        if(SlideUtil.mGLView != null) {
			SlideUtil.mGLView.queueEvent(new Runnable() {
				@Override
				public void run() {
					DialogOK(keyboardText_);
				}
			});
        }
	}
	
	public static void ShowInterstitial() {
		Chartboost.showInterstitial("Default");
		// Requests the next interstitial right after showing one, so a later call has one cached.
		Chartboost.cacheInterstitial("Default");
	}
	
	public static native void CPlusOnPause();
	public static native void CPlusOnResume();
	public static native void GrabbedPhotoCallback(String path_);
}

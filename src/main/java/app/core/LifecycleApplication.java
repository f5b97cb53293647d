/*
 * Abstract Application base that tracks, across all activities, whether the app is in the
 * foreground. It gives subclasses no-op hooks for foreground and background transitions and for
 * saving and restoring app-wide state in activity bundles. One set of lifecycle callbacks,
 * registered in onCreate after BuildUtils.init, updates a static count of resumed activities and a
 * static background flag, then calls the hooks. Because started precedes resumed and paused
 * precedes stopped, switching from activity A to B reports no transition. A pauses (count 0), B
 * starts while inBackground is false, B resumes (count 1), and then A stops with count 1.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import util.BuildUtils;

public abstract class LifecycleApplication extends Application{

    /** Counter of the the number of activities currently in the resumed state. */
    private static int resumedActivityCount = 0;
    
    /** Whether we've backgrounded the app or not. */
    private static boolean inBackground = true;

    /**
     * Set once a bundle carrying the saved marker has been restored. While it is false, every
     * created activity is checked for a marker.
     */
    private boolean restored = false;
    
    public LifecycleApplication() {}
    
    @Override public void onCreate() {
        super.onCreate();

        BuildUtils.init(getApplicationContext());

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // && binds tighter than ||. The test passes either when no activity is resumed and
                // the app is backgrounded, or whenever nothing has been restored yet.
                if(resumedActivityCount == 0 && inBackground || restored == false) {
                    AppLogger.logError("NKApplication", "NKApplication onActivityCreated - activity=" + activity.getClass() + ", savedInstanceState=" + savedInstanceState + ", savedInstanceState.containsKey(NKAPPLICATION_SAVED)=" + (savedInstanceState != null && savedInstanceState.containsKey("NKAPPLICATION_SAVED")));
                    if(savedInstanceState != null && savedInstanceState.containsKey("NKAPPLICATION_SAVED")) {
                        onRestoreState(savedInstanceState);
                        restored = true;
                    }
                }
            }
            
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                // App state is written only when no activity is resumed. The marker key lets
                // onActivityCreated tell these bundles apart from ordinary activity bundles.
                if(resumedActivityCount == 0) {
                    onSaveState(outState);
                    outState.putBoolean("NKAPPLICATION_SAVED", true);
                }
            }
            
            @Override public void onActivityDestroyed(Activity activity) {
            }
            
            @Override public void onActivityStopped(Activity activity) {
                if(resumedActivityCount == 0) {
                    inBackground = true;
                    onAppBackgrounded(activity);
                }
                
                onAnyActivityStopped(activity);
            }
            
            @Override public void onActivityStarted(Activity activity) {
                // On a cold start inBackground begins true and the count is 0, so the first
                // started activity triggers onAppForegrounded.
                if(resumedActivityCount == 0 && inBackground) {
                    inBackground = false;
                    onAppForegrounded(activity);
                }

                onAnyActivityStarted(activity);
            }
            
            @Override public void onActivityResumed(Activity activity) {
                resumedActivityCount++;
                onAnyActivityResumed(activity);
            }
            
            @Override public void onActivityPaused(Activity activity) {
                resumedActivityCount--;
            }
        });
        
    }

    protected void onRestoreState(Bundle savedInstanceState) {}

    protected void onSaveState(Bundle outState) {}

    protected void onAppForegrounded(Activity activity) {
    }

    protected void onAppBackgrounded(Activity activity) {
    }

    protected void onAnyActivityStarted(Activity activity) {
    }
    
    protected void onAnyActivityStopped(Activity activity) {
    }

    protected void onAnyActivityResumed(Activity activity) {
    }
}

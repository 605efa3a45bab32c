/*
 * Keeps the signed-in user's account flags in public static fields and mirrors them to one private
 * SharedPreferences file, alongside counters and one-shot flags for prompts, the free-day window
 * and trial notices. loadSession fills the statics from storage, and saveUser, saveUserQuick and
 * saveSession write them back, each through a synchronous commit. getAppStatus combines the static
 * sign-in flags with getFreeDaysStatus, which in turn consults shouldShowNewTrial, to yield a
 * status code. The rate and prompt helpers gate on the same build checks and flags. Because the
 * statics start as false or null, loadSession or a save call must run before they are read.
 */
package com.ralvimex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.ralvimex.model.Event;
import com.ralvimex.model.User;
import com.ralvimex.ui2.AppUtils;

import java.util.Calendar;
import java.util.HashMap;

public class UserSession {

    /**
     * Holds the last value read or written under the random_cost key, which is an empty string
     * when nothing is stored.
     */
    public static String randomCost;
    /**
     * Mirrors is_doing_cimb_login. loadSession, refreshDoingCimbLogin and isLoginInProgress
     * refresh it from storage, and setDoingBrokerLogin sets it.
     */
    public static boolean isDoingCimbLogin;
    /**
     * saveUser and saveSession persist this flag, but saveUserQuick clears it only in memory, so a
     * later loadSession brings back the stored value.
     */
    public static boolean needUpdate;
    public static boolean signedIn;
    public static String userId;
    public static String username;
    public static String password;
    public static String resourceUri;
    /**
     * Both saveUser and saveUserQuick set this to true whatever the User holds, so only
     * saveSession can store false.
     */
    public static boolean premiumUser;
    public static boolean cimbLinked;
    public static boolean trialAvailable;
    public static boolean startedTrial;
    public static boolean cimbVerified;

    /**
     * Reads each account key into the statics. Missing keys give null for userId, username and
     * password, an empty string for resourceUri and randomCost, and false for every flag.
     */
    public static void loadSession(Context c){
    	SharedPreferences prefs = c.getSharedPreferences("iBillioPrefs", Context.MODE_PRIVATE);
    	userId = prefs.getString("userid", null);
    	username = prefs.getString("username", null);
    	password = prefs.getString("password", null);
    	resourceUri = prefs.getString("resource_uri", "");
    	signedIn = prefs.getBoolean("signed_in", false);
    	premiumUser = prefs.getBoolean("premium_user", false);
    	cimbLinked = prefs.getBoolean("cimb_linked", false);
    	trialAvailable = prefs.getBoolean("trial_available", false);
    	startedTrial = prefs.getBoolean("started_trial", false);
    	needUpdate = prefs.getBoolean("need_update", false);
    	randomCost = prefs.getString("random_cost", "");
    	cimbVerified = prefs.getBoolean("cimb_verified", false);
        isDoingCimbLogin = prefs.getBoolean("is_doing_cimb_login", false);
    }

    /**
     * Stores a full login from a User. signedIn and premiumUser both become true regardless of the
     * user's fields, while random_cost and is_doing_cimb_login are left untouched.
     */
    public static void saveUser(Context c, User user) {
    	SharedPreferences prefs = c.getSharedPreferences("iBillioPrefs", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("signed_in", true);
        editor.putBoolean("premium_user", true);
        editor.putString("userid", user.getUser_id());
        editor.putString("username", user.getUsername());
        editor.putString("password", user.getPassword());
        editor.putString("resource_uri", user.getResource_uri());
        editor.putBoolean("cimb_linked", user.getCimb_linked());
        editor.putBoolean("trial_available", user.getTrial_available());
        editor.putBoolean("cimb_verified", user.isCimb_verified());
        editor.putBoolean("started_trial", user.getStarted_trial());
        // need_update comes from the static field rather than the User, so it keeps whatever value
        // was loaded or set earlier.
        editor.putBoolean("need_update", needUpdate);
        // commit writes synchronously on the calling thread, and the static fields below are only
        // updated after it returns.
        editor.commit();

        userId = user.getUser_id();
        username = user.getUsername();
        password = user.getPassword();
        resourceUri = user.getResource_uri();
        signedIn = true;
        premiumUser = true;
        cimbLinked = user.getCimb_linked();
        trialAvailable = user.getTrial_available();
        startedTrial = user.getStarted_trial();
        cimbVerified = user.isCimb_verified();
    }

    /**
     * Writes the current statics back under the same keys loadSession reads, except random_cost
     * and is_doing_cimb_login, which have their own setters.
     */
    public static void saveSession(Context c) {
    	SharedPreferences prefs = c.getSharedPreferences("iBillioPrefs", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("signed_in", signedIn);
        editor.putBoolean("premium_user", premiumUser);
        editor.putString("userid", userId);
        editor.putString("username", username);
        editor.putString("password", password);
        editor.putString("resource_uri", resourceUri);
        editor.putBoolean("cimb_linked", cimbLinked);
        editor.putBoolean("trial_available", trialAvailable);
        editor.putBoolean("started_trial", startedTrial);
        editor.putBoolean("need_update", needUpdate);
        editor.putBoolean("cimb_verified", cimbVerified);
        editor.commit();
    }

    /**
     * Stores only the id and the flags. username, password, resource_uri and started_trial keep
     * their previous values in both storage and memory.
     */
    public static void saveUserQuick(Context c, User user) {
        SharedPreferences prefs = c.getSharedPreferences("iBillioPrefs", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("signed_in", true);
        editor.putBoolean("premium_user", true);
        editor.putString("userid", user.getUser_id());
        editor.putBoolean("cimb_linked", user.getCimb_linked());
        editor.putBoolean("trial_available", user.getTrial_available());
        editor.putBoolean("cimb_verified", user.isCimb_verified());
        editor.commit();

        userId = user.getUser_id();
        signedIn = true;
        premiumUser = true;
        cimbLinked = user.getCimb_linked();
        trialAvailable = user.getTrial_available();
        // needUpdate is cleared here only in memory; need_update is not written, so loadSession
        // restores the stored value.
        needUpdate = false;
        cimbVerified = user.isCimb_verified();
    }

    /**
     * Returns 1 unless the build is regional and neither China nor Japan. On such a build, a
     * signed-in user with a trial available or with cimbVerified also gets 1, and everyone else
     * gets getFreeDaysStatus: 0, 1, 2 or 3.
     */
    public static int getAppStatus(){
        int status = 1;
        if(!AppUtils.isChinaBuild(RalviMexApp.getAppContext()) && !AppUtils.isJapanBuild(RalviMexApp.getAppContext())){
            if(AppUtils.isRegionalPackage(RalviMexApp.getAppContext())){
                if( (trialAvailable && signedIn) || (signedIn && cimbVerified) ){
                    status = 1;
                }else{
                  status = getFreeDaysStatus(RalviMexApp.getAppContext());
                    // The expire event fires only once, because has_tracked_expire is set right
                    // after tracking and later status-0 results then skip this block.
                    if(status == 0 && !hasTrackedExpire(RalviMexApp.getAppContext())){
                        Event expireApp = new Event(RalviMexApp.getAppContext(), 1, "App", "App expire", "", "app_expire", new HashMap<>(), 1.0);
                        expireApp.track();
                        setHasTrackedExpire(RalviMexApp.getAppContext(), true);
                    }
                }
            }
        }
        return status;
    }
    
    /**
     * Commits before updating the static, so getRandomCost and loadSession see the same string.
     */
    public static void setRandomCost(String newRandomCost){
        SharedPreferences prefs = RalviMexApp.getAppContext().getSharedPreferences("iBillioPrefs", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString("random_cost", newRandomCost);
        editor.commit();
        randomCost = newRandomCost;
    }
    
    /**
     * Rereads storage on every call and overwrites the static with it, so the result reflects the
     * last committed value.
     */
    public static String getRandomCost(){
        SharedPreferences prefs = RalviMexApp.getAppContext().getSharedPreferences("iBillioPrefs", Context.MODE_PRIVATE);
        randomCost = prefs.getString("random_cost", "");
        return randomCost;
    }

    /**
     * Besides the flag, stamps time_start with the current epoch millis on every call, whether
     * setting or clearing. newValue must not be null, because putBoolean unboxes it.
     */
    public static void setDoingBrokerLogin(Boolean newValue){
        SharedPreferences prefs = RalviMexApp.getAppContext().getSharedPreferences("iBillioPrefs", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("is_doing_cimb_login", newValue);
        editor.putLong("time_start", Calendar.getInstance().getTimeInMillis() );
        editor.commit();
        isDoingCimbLogin = newValue;
    }

    public static void refreshDoingCimbLogin(){
        SharedPreferences prefs = RalviMexApp.getAppContext().getSharedPreferences("iBillioPrefs", Context.MODE_PRIVATE);
        isDoingCimbLogin = prefs.getBoolean("is_doing_cimb_login", false);
    }

    /**
     * Does the same read as refreshDoingCimbLogin and also returns the refreshed flag.
     */
    public static boolean isLoginInProgress(){
        SharedPreferences prefs = RalviMexApp.getAppContext().getSharedPreferences("iBillioPrefs", Context.MODE_PRIVATE);
        isDoingCimbLogin = prefs.getBoolean("is_doing_cimb_login", false);
        return isDoingCimbLogin;
    }

    /**
     * 15 is the countdown start when the key was never written, and -1 is the value stored by
     * disableTimesToShowRate.
     */
    public static int getTimesToShowRate(Context c){
        SharedPreferences prefs = c.getSharedPreferences("iBillioPrefs", Context.MODE_PRIVATE);
        return prefs.getInt("times_to_show_rate", 15);
    }

    /**
     * Counts down by one per call only while the stored value is above zero, the build is neither
     * China nor Japan, and the package is either non-regional or the user is signed in with
     * cimbVerified. From the default 15, fifteen qualifying calls reach 0, and later calls leave
     * it at 0. A disabled -1 never changes. The returned value is the count after any decrement.
     */
    public static int decrementTimesToShowRate(Context c){
        SharedPreferences prefs = c.getSharedPreferences("iBillioPrefs",  Context.MODE_PRIVATE);
        int timesToShowRate = prefs.getInt("times_to_show_rate", 15);
        if(!AppUtils.isChinaBuild(c) && !AppUtils.isJapanBuild(c) ){
            if(timesToShowRate > 0 && ( !AppUtils.isRegionalPackage(c)  || (signedIn && cimbVerified) )){
                timesToShowRate--;
                Editor editor = prefs.edit();
                editor.putInt("times_to_show_rate", timesToShowRate);
                editor.commit();
            }
        }
        return timesToShowRate;
    }

    /**
     * Returns true only when the count is exactly 0, so a positive count or the disabled -1 both
     * give false. The regional gate matches the decrement's.
     */
    public static boolean shouldShowRate(Context c){
        Log.d("DEBUG_MSG2", "CHECK HAS To show");
        return getTimesToShowRate(c) == 0 && ( !AppUtils.isRegionalPackage(c) || (signedIn && cimbVerified) );
    }

    /**
     * Restarts the countdown from 15, and this also re-enables it after disableTimesToShowRate.
     */
    public static void resetTimesToShowRate(Context c){
        SharedPreferences prefs = c.getSharedPreferences("iBillioPrefs", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putInt("times_to_show_rate", 15);
        editor.commit();
    }

    public static void disableTimesToShowRate(Context c){
        SharedPreferences prefs = c.getSharedPreferences("iBillioPrefs", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putInt("times_to_show_rate", -1);
        editor.commit();
    }

    /**
     * Any stored nonzero int counts as answered, while 0 or a missing key counts as not answered.
     */
    public static boolean isAnsweredCimbClient(Context c){
        SharedPreferences prefs = c.getSharedPreferences("iBillioPrefs", Context.MODE_PRIVATE);
        int isAnswered = prefs.getInt("is_answered_cimb_client", 0);
        return isAnswered != 0;
    }

    public static void setAnsweredCimbClient(Context c, int isAnswered){
        SharedPreferences prefs = c.getSharedPreferences("iBillioPrefs", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putInt("is_answered_cimb_client", isAnswered);
        editor.commit();
    }

    public static int getAnsweredCimbClient(Context c){
        SharedPreferences prefs = c.getSharedPreferences("iBillioPrefs", Context.MODE_PRIVATE);
        return prefs.getInt("is_answered_cimb_client", 0);
    }

    public static void setHasTrackedExpire(Context c, boolean hasTracked){
        SharedPreferences prefs = c.getSharedPreferences("iBillioPrefs", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("has_tracked_expire", hasTracked);
        editor.commit();
    }

    public static boolean hasTrackedExpire(Context c){
        SharedPreferences prefs = c.getSharedPreferences("iBillioPrefs", Context.MODE_PRIVATE);
        return prefs.getBoolean("has_tracked_expire", false);
    }

    /**
     * Returns 1 by default. It returns 0 once more than 30 whole days have passed since the
     * recorded start, and 2 from 15 to 30 days while has_advice_free_availables_days is still
     * false. It returns 3 under 15 days when shouldShowNewTrial is true. China and Japan builds
     * skip all of this and get 1.
     */
    public static int getFreeDaysStatus(Context c){
        int toRet = 1;

        SharedPreferences prefs = c.getSharedPreferences("iBillioPrefs", Context.MODE_PRIVATE);
        long dateStartUsingFreeDays = prefs.getLong("date_start_using_free_days", -1);
        boolean hasAdviseFreeDays = prefs.getBoolean("has_advice_free_availables_days", false);

        Calendar cal = Calendar.getInstance();

        if(AppUtils.isChinaBuild(c) || AppUtils.isJapanBuild(c)){

        }else{
            // The first call records the current time as the window start and returns 1, and later
            // calls measure from that stored time.
            if(dateStartUsingFreeDays == -1){
                long now = cal.getTimeInMillis();
                Editor editor =prefs.edit();
                editor.putLong("date_start_using_free_days", now);
                editor.commit();
            }else{
                long dateNow = cal.getTimeInMillis();

                // Integer division truncates to whole days. For example, 30 days and 23 hours
                // gives 30, which is not above 30, so the 15-to-30 branch applies, while 31 days
                // gives status 0.
                long dayDiff = (dateNow - dateStartUsingFreeDays) / (1000 * 60 * 60 * 24);

                if(dayDiff > 30){
                    toRet = 0;
                }else if(dayDiff >= 15){
                    if(!hasAdviseFreeDays){
                        toRet = 2;
                    }
                }else{
                    if(shouldShowNewTrial(c)){
                        toRet = 3;
                    }
                }

            }
        }

        return toRet;
    }

    public static void setHasAdvisedFreeDays(Context c, boolean value){
        SharedPreferences prefs = c.getSharedPreferences("iBillioPrefs", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("has_advice_free_availables_days", value);
        editor.commit();
    }

    /**
     * Returns false when start_using_app_date is missing (-1). Otherwise it returns true once 7
     * whole days have passed and has_showed_new_trial is still false, and
     * setHasShowedNewTrial(true) stops that.
     */
    public static boolean shouldShowNewTrial(Context c){
        SharedPreferences prefs = c.getSharedPreferences("iBillioPrefs", Context.MODE_PRIVATE);
        long startUsingDate = prefs.getLong("start_using_app_date", -1);
        if(startUsingDate != -1){

            Calendar cal = Calendar.getInstance();
            long dayDiff = (cal.getTimeInMillis() - startUsingDate) / (1000 * 60 * 60 * 24);

            return dayDiff >= 7 && !hasShowedNewTrial(c);
        }else{
            return false;
        }
    }

    public static boolean hasShowedNewTrial(Context c){
        SharedPreferences prefs = c.getSharedPreferences("iBillioPrefs", Context.MODE_PRIVATE);
        return prefs.getBoolean("has_showed_new_trial", false);
    }

    public static void setHasShowedNewTrial(Context c, boolean value){
        SharedPreferences prefs = c.getSharedPreferences("iBillioPrefs", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("has_showed_new_trial", value);
        editor.commit();
    }

    public static boolean hasShowedNewPortMsg(Context c){
        SharedPreferences prefs = c.getSharedPreferences("iBillioPrefs", Context.MODE_PRIVATE);
        return prefs.getBoolean("has_showed_new_port_msg", false);
    }

    public static void setHasShowedNewPortMsg(Context c, boolean value){
        SharedPreferences prefs = c.getSharedPreferences("iBillioPrefs", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("has_showed_new_port_msg", value);
        editor.commit();
    }

    public static boolean hasShowedAddStockMsg(Context c){
        SharedPreferences prefs = c.getSharedPreferences("iBillioPrefs", Context.MODE_PRIVATE);
        return prefs.getBoolean("has_showed_add_stock_msg", false);
    }

    public static void setHasShowedAddStockMsg(Context c, boolean value){
        SharedPreferences prefs = c.getSharedPreferences("iBillioPrefs", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("has_showed_add_stock_msg", value);
        editor.commit();
    }

    /**
     * Increments only stored values from 0 to 4, so the count stops at 5. China and Japan builds
     * never increment and just get the stored value back.
     */
    public static int incrementApsOpen(Context c){
        SharedPreferences prefs = c.getSharedPreferences("iBillioPrefs",  Context.MODE_PRIVATE);
        int apsOpen = prefs.getInt("aps_open", 0);
        if(!AppUtils.isJapanBuild(RalviMexApp.getAppContext()) && !AppUtils.isChinaBuild(RalviMexApp.getAppContext())){
            if(apsOpen <= 4){
                apsOpen++;
                Editor editor = prefs.edit();
                editor.putInt("aps_open", apsOpen);
                editor.commit();
            }
        }

        return apsOpen;
    }

    public static int getApsOpen(Context c){
        SharedPreferences prefs = c.getSharedPreferences("iBillioPrefs",  Context.MODE_PRIVATE);
        return prefs.getInt("aps_open", 0);
    }

    /**
     * Returns true only while the count is exactly 3, which is after the third counted open and
     * before the fourth, on a regional build that is neither China nor Japan.
     */
    public static boolean shouldShowApsPrompt(Context c){
        return !AppUtils.isJapanBuild(RalviMexApp.getAppContext()) && !AppUtils.isChinaBuild(RalviMexApp.getAppContext()) && AppUtils.isRegionalPackage(c) && getApsOpen(c) == 3;
    }

}

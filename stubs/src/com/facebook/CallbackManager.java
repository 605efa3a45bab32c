/*
 * Stand-in for the Facebook SDK's com.facebook.CallbackManager: Facebook sign-in can't be reached
 * from here and the stand-in LoginManager answers its callback itself, so no activity result is
 * ever Facebook's.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}

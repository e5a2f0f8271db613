/*
 * Shows the splash layout for 1600 ms, then routes by the stored login state. Logged-in users go
 * to the dashboard if a flat has been added, or to AddFlatActivity if not; everyone else goes to
 * InputUserIDActivity. finish removes the splash from the back stack.
 */
package tech.dravalin.societyappresident.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import tech.dravalin.societyappresident.R;
import tech.dravalin.societyappresident.adapter.DatabaseAdapter;
import tech.dravalin.societyappresident.helper.SharedPref;

public class SplashScreen extends Activity {

    private static int SPLASH_TIME_OUT = 1600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        new DatabaseAdapter( SplashScreen.this );
        SharedPref sharedPref = new SharedPref(this);

        // A Handler created on the main thread posts the redirect back to that thread after the
        // delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent nextActivity;

                if ( sharedPref.isLoggedIn() ) {

                    if (sharedPref.isFlatAdded())
                      nextActivity = new Intent(SplashScreen.this, DashboardActivity.class);
                    else
                        nextActivity = new Intent(SplashScreen.this, AddFlatActivity.class);

                } else {
                    nextActivity = new Intent(SplashScreen.this, InputUserIDActivity.class);
                }
                startActivity(nextActivity);
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}

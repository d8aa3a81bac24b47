/*
 * Splash screen that picks between the main screen and the agreement screen from two saved
 * preferences. With onclick equal to "2" and privacy_policy_version at 3 or more, it waits one
 * second on a Timer, then opens MainActivity and finishes. Otherwise it opens xieyi with a policy
 * page URL and finishes at once.
 */
package calletor.com.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import java.util.Timer;
import java.util.TimerTask;

import calletor.com.R;
import calletor.com.utils.SecurityGuard;

public class fir extends Activity{
    SharedPreferences prefs;
    Timer timer=new Timer();
    /**
     * Runs on the Timer's own thread one second after onCreate schedules it; it is scheduled at
     * most once per instance.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Intent intent=new Intent();
            intent.setClass(fir.this,MainActivity.class);
            startActivity(intent);
            fir.this.finish();
        }
    };
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 无title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Set only after requestWindowFeature, which Android requires to be called before
        // setContentView.
        setContentView(R.layout.two);
        SecurityGuard.checkEnvironment(this);
        prefs=getSharedPreferences("data",MODE_PRIVATE);
        // Missing keys default to an empty string and 0, so a first launch always goes to xieyi.
        String onclick=prefs.getString("onclick","");
        int privacy_policy_version=prefs.getInt("privacy_policy_version",0);
        // Both must hold: a stored version of 2 sends the user to xieyi again even when onclick is
        // "2".
        if(onclick.equals("2")&&privacy_policy_version>=3){
            timer.schedule(task, 1000);
        }else{
            Intent intent = new Intent();
            intent.setClass(fir.this, xieyi.class);
            intent.putExtra("url","https://www.example/ysdg.html");
            startActivityForResult(intent,100);
            finish();
        }
    }

    /** Leaving before the second is up stops the timer, so MainActivity is not opened after all. */
    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }
}

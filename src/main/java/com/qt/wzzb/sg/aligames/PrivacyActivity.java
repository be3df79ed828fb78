/*
 * Shows the privacy screen before the game. Agreeing stores the agreement flag through SPDataUtils
 * and opens MainActivity; rejecting finishes the activity and ends the process.
 */
package com.qt.wzzb.sg.aligames;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qt.wzzb.sg.aligames.utils.SPDataUtils;

public class PrivacyActivity extends Activity {

    /**
     * Value saved through SPDataUtils when the player agrees.
     */
    private final int AGREE_PRIVACY = 1;
    TextView agree;
    TextView reject;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        agree = findViewById(R.id.agree);
        reject = findViewById(R.id.reject);
        // Listeners are wired after findViewById, so both views must exist in activity_privacy.
        onClick();
    }
    public void onClick(){
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flag is saved before MainActivity starts, and this activity is finished so
                // back does not return to it.
                SPDataUtils.getInstance().saveAgreePrivacyData(AGREE_PRIVACY);
                Intent intent = new Intent(PrivacyActivity.this, MainActivity.class);
                startActivity(intent);
                PrivacyActivity.this.finish();
            }
        });
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacyActivity.this.finish();
                // Ends the whole process, not just this screen.
                System.exit(0);

            }
        });

    }
}

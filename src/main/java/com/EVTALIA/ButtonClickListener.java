/*
 * Routes clicks from the demo activity's buttons by view id: a score query whose result goes to
 * ScoreQueryCallback, opening ScoreActivity, showing an interstitial, or the score wall. Ids that
 * match no case, such as the no-net and leave-message buttons, do nothing.
 */
package com.EVTALIA;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.EVTALIA.conne.SetScoreWall;
import com.EVTALIA.insert.GetInsert;
import com.EVTALIA.score.GetScoreWall;
import com.EVTALIA.score.ScoreActivity;
import com.EVTALIA.score.ScoreManager;
import com.apicloud.A6971764064414.R;

class ButtonClickListener implements View.OnClickListener {

    /**
     * Read by ScoreQueryCallback to reach the activity's text view.
     */
    final TestActivity activity;


    ButtonClickListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.string.mc_copy_success://查询积分
                new ScoreManager(activity).queryScore(new ScoreQueryCallback(this));
                break;
            case R.string.mc_dialog_camera:
            {
                Intent intent = new Intent(activity, ScoreActivity.class);
                activity.startActivity(intent);
                break;
            }

            case R.string.mc_dialog_photo://展示插屏
                new GetInsert(activity).create();
                break;
            case R.string.mc_dialog_title: {
                // The returned flag is shown as a toast, and the wall is fetched only when it is
                // true.
                boolean wallOn = new SetScoreWall().ScoreWallManager(activity);
                Toast.makeText(activity, "" + wallOn, Toast.LENGTH_SHORT).show();
                if (wallOn) {
                    new GetScoreWall().get(activity);
                }
                break;
            }
        }
    }

}

/*
 * Receives a queried points total and shows it in the owning activity's text view, followed by a
 * short toast.
 */
package com.EVTALIA;

import android.widget.Toast;

import com.EVTALIA.score.ScoreManagers;

class ScoreQueryCallback implements ScoreManagers {

    final ButtonClickListener parent;

    ScoreQueryCallback(ButtonClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void query(double points) {
        parent.activity.chatText.setText("积分:" + points);
        Toast.makeText(parent.activity, "query", Toast.LENGTH_SHORT).show();
    }
}
